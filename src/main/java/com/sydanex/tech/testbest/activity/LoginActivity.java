/*
 * Runs the sign-in screen. Every edit to either field asks the presenter to re-check the email and
 * password pair, and the presenter enables the sign-in button through setLoginBtnEable. The
 * buttons route to presenter login, forgot-password and registration, or send a WeChat auth
 * request. A WeChat result either arrives as a "code" extra passed to loginWX, or as a
 * "wechat_login_sucessful" broadcast that closes the screen. After a successful login, the
 * optional "ad" extra goes to the guide screen for new users and to the main screen otherwise.
 */
package com.sydanex.tech.testbest.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.ADEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.LoginPresenter;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.KeyboardUtil;
import com.sydanex.tech.testbest.view.ILoginView;
import com.sydanex.tech.testbest.widget.InputEditLayout;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView, View.OnClickListener {

    /**
     * Enabled in initView and disabled in onDestroy.
     */
    private KeyboardUtil mKeyboardUtil;

    private View mSignInBtn;

    private View mForgotPwBtn;

    private View mRegister;

    private InputEditLayout mEmailEdit;

    private InputEditLayout mPasswordEdit;

    private RelativeLayout contentLayout;

    /**
     * Registered in initView and unregistered in onDestroy, so it only lives as long as this
     * activity.
     */
    private WechatLoginReciver mReciver;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LoginPresenter(this, this);
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findViewById(R.id.login_content);
        mKeyboardUtil = new KeyboardUtil(this);
        mKeyboardUtil.enable();
        mReciver = new WechatLoginReciver();
        IntentFilter i = new IntentFilter();
        i.addAction("wechat_login_sucessful");
        registerReceiver(mReciver, i);
        mSignInBtn = findViewById(R.id.login_btn);
        // Stays disabled until the presenter's input check enables it.
        mSignInBtn.setEnabled(false);
        mForgotPwBtn = findViewById(R.id.login_forgot_password_btn);
        mRegister = findViewById(R.id.login_register_btn);
        mEmailEdit = (InputEditLayout) findViewById(R.id.login_enter_email);
        mPasswordEdit = (InputEditLayout) findViewById(R.id.login_enter_password);
        // Minimum height is the display height taken from AndroidUtilities.displaySize.
        contentLayout.setMinimumHeight(AndroidUtilities.displaySize.y);
        // A launch intent carrying a non-empty "code" extra starts a WeChat login right away, with
        // no input from the fields.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("code"))) {
            mPresenter.loginWX(getIntent().getStringExtra("code"));
        }
    }

    @Override
    protected void initData() {
        // Asks about external storage read and write permissions. The if branch is empty, so only
        // the permission callbacks below react to the outcome.
        List<String> premissions = new ArrayList<>(2);
        premissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        premissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (premissionIsGrant(premissions)) {

        }
    }

    @Override
    protected void onRequestPermissionsSuccess() {
    }

    @Override
    protected void onRequestPermissionsReject() {
        // Rejecting the storage permissions closes the sign-in screen.
        finish();
    }

    @Override
    protected void initListener() {
        mSignInBtn.setOnClickListener(this);
        mForgotPwBtn.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        findViewById(R.id.activity_login_wechat_login).setOnClickListener(this);
        mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields are read on each change, so the button state always reflects the
                // current pair of values.
                mPresenter.verifyInput(mEmailEdit.getText().toString(), mPasswordEdit.getText().toString());
            }
        });

        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPresenter.verifyInput(mEmailEdit.getText().toString(), mPasswordEdit.getText().toString());
            }
        });
    }

    @Override
    public void showDialog(String title, String msg, String button1, String button2, final boolean isForgotPw) {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(title).setMessage(msg).setPositiveButton(button1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                // Only a forgot-password dialog triggers a reset, using the trimmed email text,
                // when its positive button is pressed.
                if (isForgotPw) {//如果是忘记密码，调用重置密码接口
                    mPresenter.passwordReset(mEmailEdit.getText().trim());
                }
            }
        }).setNegativeButton(button2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void setLoginBtnEable(boolean eable) {
        mSignInBtn.setEnabled(eable);
    }


    /**
     * On failure this only dismisses loading. On success the "ad" extra, which may be null, is
     * read from the launch intent and forwarded.
     */
    @Override
    public void onLoginResultStatus(boolean isSuccess, boolean isNewUser) {
        if (isSuccess) {//登录成功
            ADEntity ad = null;
            Intent intent = getIntent();
            if (intent != null) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    ad = (ADEntity) b.getSerializable("ad");
                }
            }
            if (isNewUser) {//新用户
                ActivityHelper.startGuideActivity(this, ad);
                finish();
            } else {//老用户
                ActivityHelper.startMainActivity(this, ad);
                finish();
            }
        }
        // Runs in both cases, including after finish() on success.
        dismissLoading();
    }

    @Override
    public void initializeDatas(Void t) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn://登录按钮
                KeyboardUtil.hideKeyboard(LoginActivity.this);
                mPresenter.login(mEmailEdit.getText().toString(), mPasswordEdit.getText().toString());
                FlurryAgent.logEvent("click_page_sign_in_sign_in");
                break;
            case R.id.login_register_btn:
                // Same "ad" extraction as in onLoginResultStatus, so registration receives the
                // same optional entity.
                ADEntity ad = null;
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        ad = (ADEntity) b.getSerializable("ad");
                    }
                }
                ActivityHelper.startRegisterActivity(this, ad);
                FlurryAgent.logEvent("click_page_sign_in_register");
                break;
            case R.id.login_forgot_password_btn:
                mPresenter.forgotPassword(mEmailEdit.getText().toString());
                FlurryAgent.logEvent("click_page_sign_in_forgot_password");
                break;
            case R.id.activity_login_wechat_login:
                // Requests the snsapi_userinfo scope through the application's WeChat API
                // instance.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                MyApplication.getApplication().getIWXApi().sendReq(req);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mKeyboardUtil.disable();
        if (mReciver != null) {
            unregisterReceiver(mReciver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning result code 100 closes this screen, whatever the request
        // code.
        if (resultCode == 100) {
            finish();
        }
    }

    /**
     * Closes the sign-in screen when the broadcast action matches the one registered in initView.
     */
    public class WechatLoginReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("wechat_login_sucessful")) {
                    finish();
                }
            }
        }
    }

}
