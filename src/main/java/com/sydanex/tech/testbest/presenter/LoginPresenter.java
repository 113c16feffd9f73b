/*
 * Handles the login screen: email-and-password login, loginWX login by code, enabling the login
 * button, and the forgot-password dialog flow. Outcomes reach the view through onLoginResultStatus
 * and showDialog. Network work goes through the interactor, and its callbacks check mView, which
 * onDestroy clears together with mContext.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.interactor.LoginInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.ILoginView;

public class LoginPresenter implements IBasePresenter {

	private Context 		mContext;
	private ILoginView 		mView;
	private LoginInteractor mInteractor;
	
	public LoginPresenter(Context context, ILoginView view) {
		mContext = context;
		mView = view;
		mInteractor = new LoginInteractor();
	}

	/**
	 * 登录
	 */
	public void login(String userName, String password) {
		// The email format is checked before any request, so a malformed address only shows a
		// dialog and never shows the loading indicator.
		boolean verificationEmail = Utils.verifyEmail(userName);
		if (!verificationEmail) {
			mView.showDialog(null, mContext.getString(R.string.login_input_email_invalid), null,
					mContext.getString(R.string.dialog_btn_ok), false);
		} else {
			mView.showLoading("");
			mInteractor.login(userName, password, new RequestListener<UserInfo>() {

				@Override
				public void onSuccess(UserInfo data, Object tag) {
					if (mView != null) {
						// The second flag is false for email login; loginWX passes the negated
						// callback tag there instead.
						mView.onLoginResultStatus(true, false);
					}
				}

				@Override
				public void onError(TestBestException error, Object tag) {
					if (mView != null) {
						mView.onLoginResultStatus(false, false);
						mView.showDialog(mContext.getString(R.string.login_fail_dialog_title),
								mContext.getString(R.string.login_fail_dialog_msg), null, mContext
										.getString(R.string.dialog_btn_ok), false);
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * 微信登录
	 */
	public void loginWX(String code) {
		mView.showLoading("");
		mInteractor.loginWX(code, new RequestListener<UserInfo>() {

			@Override
			public void onSuccess(UserInfo data, Object tag) {
				if (mView != null) {
					// The tag must be a Boolean here; its negation becomes the second flag passed
					// to the view.
					mView.onLoginResultStatus(true, !(Boolean) tag);
				}
			}

			@Override
			public void onError(TestBestException error, Object tag) {
				if (mView != null) {
					// Failure reports false for both flags and shows a fixed failure message; the
					// exception text is not shown.
					mView.onLoginResultStatus(false, false);
					mView.showDialog(mContext.getString(R.string.login_fail_dialog_title),
							mContext.getString(R.string.login_fail_dialog_msg), null, mContext
									.getString(R.string.dialog_btn_ok), false);
				}
			}
		});
	}

	/**
	 * 验证
	 */
	public void verifyInput(String email, String passWord) {
		boolean verificationInputData = false;
		// The button is enabled only when both fields are non-empty; no email format check happens
		// here.
		if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(passWord)) {
			verificationInputData = true;
		}
		mView.setLoginBtnEable(verificationInputData);
	}

	/**
	 * 重置密码
	 */
	public void forgotPassword(String email) {
		// An empty address and a malformed address get separate messages; only a valid address
		// reaches the confirmation dialog, which is the one dialog here passing true as the last
		// argument.
		if (StringUtils.isNull(email)) {
			mView.showDialog(null, mContext.getString(R.string.login_input_email_empty), null, mContext
					.getString(R.string.dialog_btn_ok), false);
		} else {
			if (!Utils.verifyEmail(email)) {
				mView.showDialog(null, mContext.getString(R.string.login_input_email_invalid), null, mContext
						.getString(R.string.dialog_btn_ok), false);
			} else {
				// The address is substituted into the message text, and this dialog offers reset
				// and cancel buttons.
				mView.showDialog(null, mContext.getString(R.string.login_input_email_dialog_msg, email), mContext
						.getString(R.string.reset_password), mContext.getString(R.string.dialog_btn_cancel), true);
			}
		}
	}
	
	public void executeForgotPassword(String email) {
	}
	
	/**
	 * 重置密码
	 */
	public void passwordReset(String email) {
		// No loading indicator is shown; only failures reach the view, with the exception message
		// shown as it is.
		mInteractor.passwordReset(email, new RequestListener<Void>() {
			
			@Override
			public void onError(TestBestException error, Object tag) {
				if (mView != null) {
					mView.showDialog(null, error.getMessage(), mContext.getString(R.string.dialog_btn_ok), null);
				}
			}
			
			// Success is left to the listener's default handling.
			public void onSuccess(Void data, Object tag) {
				super.onSuccess(data, tag);
			};
		});
	}

	@Override
	public void onDestroy() {
		mView = null;
		mContext = null;
	}
}
