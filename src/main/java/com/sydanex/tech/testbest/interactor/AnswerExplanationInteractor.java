/*
 * Interactor with no requests of its own; cancelRequest does nothing.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

public class AnswerExplanationInteractor implements IBaseInteractor{


    @Override
    public void cancelRequest(Context context) {

    }
}
