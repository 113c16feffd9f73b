package com.sydanex.tech.testbest.interactor;

import android.content.Context;

/**
 * Nothing to request here: the answers of a practice test are uploaded by UpLoadAnswerService.
 */
public class TestCompleteInteractor implements IBaseInteractor {

    /**
     * No request is ever started here, so there is nothing to cancel.
     */
    @Override
    public void cancelRequest(Context context) {

    }
}
