/*
 * Validates and submits edits to the user's profile. isModifyUser checks the name and email
 * fields. doModifyUser checks the optional password pair, writes the values into the given
 * UserInfo and sends it through the interactor. Each failed check shows one dialog and stops at
 * the first problem. The result comes back through the callback, which calls modifySuccess on the
 * view; onDestroy clears mView and mContext.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.interactor.ModifyUserinfoInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.IModifyUserView;

public class ModifyUserPresenter implements IBasePresenter {

	private Context mContext;
	private IModifyUserView mView;
	private ModifyUserinfoInteractor mInteractor;

	public ModifyUserPresenter(Context context, IModifyUserView view) {
		mContext = context;
		mView = view;
		mInteractor = new ModifyUserinfoInteractor();
	}

	/**
	 * 检测用户修改信息
	 */
	public boolean isModifyUser(String firstName, String lastName, String userName) {
		// Checks run in the order first name, last name, email presence, email format, and only
		// the first failing one is reported; e.g. empty first and last names show just the
		// first-name prompt.
		boolean isModifyUser = true;
		if (TextUtils.isEmpty(firstName)) {
			isModifyUser = false;
			mView.showDialog(null, mContext.getString(R.string.register_enter_first_name_prompt), mContext.getString(R.string.dialog_btn_ok), null);
		} else if (TextUtils.isEmpty(lastName)) {
			isModifyUser = false;
			mView.showDialog(null, mContext.getString(R.string.register_enter_last_name_prompt), mContext.getString(R.string.dialog_btn_ok), null);
		} else if (TextUtils.isEmpty(userName)) {
			isModifyUser = false;
			mView.showDialog(null, mContext.getString(R.string.register_enter_email_prompt), mContext.getString(R.string.dialog_btn_ok), null);
		} else if (!Utils.verifyEmail(userName)) {// 邮箱格式错误
			isModifyUser = false;
			// This dialog passes the OK text as the last argument, unlike the dialogs above it.
			mView.showDialog(null, mContext.getString(R.string.login_input_email_invalid), null, mContext.getString(R.string.dialog_btn_ok));
		}
		return isModifyUser;
	}
	
	/**
	 * 用户修改信息
	 */
	public boolean doModifyUser(final String firstName, final String lastName, final String userName, String password, String confirmPassWord, UserInfo userInfo) {
		boolean isModify = false;
		// Password checks apply only when either field is non-empty; with both empty, the password
		// step is skipped.
		if (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(confirmPassWord)) {
			// Fewer than 6 characters fails; e.g. "abc12" (5 characters) shows the too-short
			// prompt and returns false.
			if (password.length() < 6) {
				mView.showDialog(null, mContext.getString(R.string.register_enter_password_too_short), mContext.getString(R.string.dialog_btn_ok), null);
				return isModify;
			} else {
				userInfo.setPassWord(password);
				// The match is checked after the length, so a short password reports its length
				// first.
				if (!password.equals(confirmPassWord)) {
					mView.showDialog(null, mContext.getString(R.string.register_enter_password_confirm_password_prompt), mContext.getString(R.string.dialog_btn_ok), null);
					return isModify;
				}
			}
		}
		userInfo.setFirst_name(firstName);
		userInfo.setLast_name(lastName);
		userInfo.setEmail(userName);
		// The password is written again after the checks, so UserInfo always ends up holding
		// whatever password was passed in.
		userInfo.setPassWord(password);
		
		mView.showLoading("", false);
		mInteractor.modifyUserinfo(userInfo, new RequestListener<UserInfo>() {
			
			@Override
			public void onError(TestBestException error, Object tag) {
				if (mView != null) {
					mView.dismissLoading();
					String errorMessage = error.getMessage();
					if (TextUtils.isEmpty(errorMessage)) {
						errorMessage = mContext.getString(R.string.net_work_error);
					}
					mView.showDialog(null, errorMessage, mContext.getString(R.string.dialog_btn_ok), null);
				}
			}

			@Override
			public void onSuccess(UserInfo data, Object tag) {
				if (mView != null) {
					mView.dismissLoading();
					// The fields come from the UserInfo returned by the server, not from the local
					// object.
					mView.modifySuccess(data.getFirst_name(), data.getLast_name(), data.getEmail(), data.getPassWord());
				}
			}
		});
		// Returns false on every path, including when the request is sent; the real outcome
		// arrives later through the callback.
		return isModify;
	}
	
	@Override
	public void onDestroy() {
		mView = null;
		mContext = null;
	}
}
