/*
 * Checks the fields of a registration form and submits the account through a RegisterInteractor,
 * reporting each problem as a dialog on the view. Names and credentials are gathered in two steps:
 * setNameInfo stores the names in fields, and executeRegisterDone later sends them with the email
 * and password in one request. onDestroy clears the view reference, and both request callbacks
 * check it, so a reply that arrives after teardown is dropped.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.interactor.RegisterInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.IRegisterView;

public class RegisterPresenter implements IBasePresenter {

    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mPassword;
    private RegisterInteractor mInteractor;
    private Context mContext;
    private IRegisterView mView;

    public RegisterPresenter(Context context, IRegisterView iRegisterView) {
        mContext = context;
        mView = iRegisterView;
        mInteractor = new RegisterInteractor();
    }

    /**
     * First name is checked before last name, and only the first empty one is prompted. Returns
     * true only when both are non-empty.
     */
    public boolean verifyName(String firstNmae, String lastName) {
        boolean result = false;
        if (TextUtils.isEmpty(firstNmae)) {
            mView.showDialog(mContext.getString(R.string.register_enter_first_name_prompt),
                    mContext.getString(R.string.dialog_btn_ok), null);
        } else if (TextUtils.isEmpty(lastName)) {
            mView.showDialog(mContext.getString(R.string.register_enter_last_name_prompt),
                    mContext.getString(R.string.dialog_btn_ok), null);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one message at a
     * time. The email format is tested last, so a malformed email with a five-character password
     * reports the password length.
     */
    public boolean verifyEmailAndPwParams(String email, String pw, String rpw) {
        boolean result = false;
        if (TextUtils.isEmpty(email)) {
            mView.showDialog(mContext.getString(R.string.register_enter_email_prompt), mContext.getString(R.string.dialog_btn_ok), null);
        } else if (TextUtils.isEmpty(pw)) {
            mView.showDialog(mContext.getString(R.string.register_enter_password_prompt), mContext.getString(R.string.dialog_btn_ok), null);
        } else if (pw.length() < 6) {
            mView.showDialog(mContext.getString(R.string.register_enter_password_too_short), mContext.getString(R.string.dialog_btn_ok), null);
        } else if (TextUtils.isEmpty(rpw)) {
            mView.showDialog(mContext.getString(R.string.register_enter_confirm_password_prompt), mContext.getString(R.string.dialog_btn_ok), null);
        } else if (!pw.equals(rpw)) {
            mView.showDialog(mContext.getString(R.string.register_enter_password_confirm_password_prompt), mContext.getString(R.string.dialog_btn_ok), null);
        } else if (!Utils.verifyEmail(email)) {
            mView.showDialog(mContext.getString(R.string.login_input_email_invalid), null, mContext.getString(R.string.dialog_btn_ok));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Names are kept in fields because they are collected before the email and password, and
     * executeRegisterDone reads them from here.
     */
    public void setNameInfo(String firstName, String lastName) {
        mFirstName = firstName;
        mLastName = lastName;
    }

    /**
     * Call setNameInfo first, or the names sent are null.
     */
    public void executeRegisterDone(String email, String password) {
        mEmail = email;
        mPassword = password;
        mView.showLoading("");
        mInteractor.registerAccount(mFirstName, mLastName, mEmail, mPassword, new RequestListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, Object tag) {
                if (mView != null) {
                    mView.onRegisterResultStatus(true);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                if (mView != null) {
                    mView.onRegisterResultStatus(false);
                    // The view receives the false status first. A server message is then shown in
                    // a dialog; without one, a generic failure toast is used instead.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        mView.showDialog(e.getMessage(), mContext.getString(R.string.dialog_btn_ok), null);
                    } else {
                        mView.showToast(mContext.getString(R.string.register_fail));
                    }

                }
            }
        });
    }


    @Override
    public void onDestroy() {
        mView = null;
    }
}
