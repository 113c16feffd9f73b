/*
 * Presenter with no state or requests, so onDestroy releases nothing.
 */
package com.sydanex.tech.testbest.presenter;

public class AnswerExplanationPresenter implements IBasePresenter {

    @Override
    public void onDestroy() {

    }
}
