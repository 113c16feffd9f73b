/*
 * Fetches a practice test by test id and category through the interactor and passes the result
 * straight to the view. A failure ends the view's loading state and shows a dialog with the error
 * message, or the generic network error text when the message is empty. onDestroy leaves the view
 * in place, so responses still reach it afterwards.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.interactor.GradedReadingListeningInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IReadingListeningView;

public class GradedReadingListeningPresenter implements IBasePresenter{

    private Context mContext;

    private IReadingListeningView mView;

    private GradedReadingListeningInteractor mInteractor;

    public GradedReadingListeningPresenter(Context context, IReadingListeningView view){

        this.mContext = context;
        this.mView = view;
        this.mInteractor = new GradedReadingListeningInteractor();
    }

    public void getDadata(String testid, String category){

        mInteractor.getData(null, testid, category, new RequestListener<PracticeTestEntity>() {
            @Override
            public void onSuccess(PracticeTestEntity data, Object tag) {
                super.onSuccess(data, tag);

                // Only the view's presence is checked; a null result is still passed to
                // initializeDatas.
                if (mView != null) {
                    mView.initializeDatas(data);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                super.onError(e, tag);

                if (mView != null) {
                    mView.dismissLoading();

                    String error = e.getMessage();
                    if (TextUtils.isEmpty(error)) {
                        error = mContext.getString(R.string.net_work_error);
                    }
                    mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
