/*
 * Loads the user's account balance and reports the use of a credit through one interactor, handing
 * the account data or error to the view. Each request shows loading first, and every callback
 * dismisses it unless the view has been cleared. onDestroy clears only the view, so callbacks
 * check mView before touching the view or mContext. A credit report also passes a status code to
 * the view: 1 on success, or a code parsed from the error tag on failure.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.BalanceEntity;
import com.sydanex.tech.testbest.interactor.UserAccountBalanceInteracter;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IUserAccountBalanceView;

public class UserAccountBalancePresenter implements IBasePresenter {

    private Context mContext;
    private IUserAccountBalanceView mView;
    private UserAccountBalanceInteracter mInteractor;

    public UserAccountBalancePresenter(Context context, IUserAccountBalanceView view) {
        this.mContext = context;
        this.mView = view;
        mInteractor = new UserAccountBalanceInteracter();
    }

    @Override
    public void onDestroy() {
        this.mView = null;
    }

    /**
     * Must be called before onDestroy, because showLoading is called without a null check.
     */
    public void getUserBalance() {

        // A response that arrives after onDestroy finds mView null and is dropped.
        mView.showLoading("");
        mInteractor.getUserBalance(new RequestListener<BalanceEntity>() {
            @Override
            public void onSuccess(BalanceEntity data, Object tag) {
                super.onSuccess(data, tag);
                if (mView == null) return;
                mView.dismissLoading();
                if (data != null) {
                    // Only the account is passed here. The credit report uses the three-argument
                    // form with a status.
                    mView.initializeDatas(data.getAccount());
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                super.onError(e, tag);
                if (mView == null) return;
                mView.dismissLoading();
                String error = e.getMessage();
                if (TextUtils.isEmpty(error)) {
                    error = mContext.getString(R.string.net_work_error);
                }
                mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
            }
        });

    }

    /**
     * The three ids are forwarded unchanged to the interactor, and the response refreshes the
     * account in the view.
     */
    public void reportUseCredit(String question_grade_id, String question_set_id, String uuid) {
        mView.showLoading("");
        mInteractor.reportCreditUse(question_grade_id, question_set_id, uuid, new RequestListener<BalanceEntity>() {

            @Override
            public void onSuccess(BalanceEntity data, Object tag) {
                super.onSuccess(data, tag);
                if (mView == null) return;
                mView.dismissLoading();
                if (data != null) {
                    mView.initializeDatas(data.getAccount(), 1, "");
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                super.onError(e, tag);
                if (mView == null) return;
                mView.dismissLoading();
                // A tag that parses as an integer is treated as a status code. For example, tag
                // "-306" gives initializeDatas(null, -306, message) and no dialog, while any other
                // numeric status also shows the message in a dialog.
                if (tag != null) {
                    try {
                        int status = Integer.parseInt(tag.toString());

                            mView.initializeDatas(null, status, e.getMessage());

                            if(status != -306){
                                mView.showDialog(null, e.getMessage(), mContext.getString(R.string.dialog_btn_ok), null);
                            }
                        return;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
                // The fallback shows the network error text when the message is empty or null.
                String error = e.getMessage();
                if (TextUtils.isEmpty(error)) {
                    error = mContext.getString(R.string.net_work_error);
                }
                mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
            }
        });
    }
}
