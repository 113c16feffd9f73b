/*
 * Requests question details for a graded-results view through the interactor. The success callback
 * only forwards to the base listener, so neither the view nor mDetailEntity receives the result.
 * onDestroy detaches the view.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;

import com.sydanex.tech.testbest.entity.QuestionDetailEntity;
import com.sydanex.tech.testbest.interactor.GradedResultsInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IGradedReultsView;

public class GradedResultsPresenter implements IBasePresenter{

    private Context mContext;
    private IGradedReultsView mView;
    private GradedResultsInteractor mInteractor;

    private QuestionDetailEntity mDetailEntity;

    public GradedResultsPresenter(Context context, IGradedReultsView view){

        this.mContext = context;
        this.mView = view;
        this.mInteractor = new GradedResultsInteractor();
    }

    /**
     * 读取问题的详细内容
     */
    public void loadQuestionDetail(){
        // The request takes no question id, and errors fall to RequestListener's own handling
        // because onError is not overridden.
        mInteractor.getQuestionDtail(new RequestListener<QuestionDetailEntity>() {
            @Override
            public void onSuccess(QuestionDetailEntity data, Object tag) {
                super.onSuccess(data, tag);
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
