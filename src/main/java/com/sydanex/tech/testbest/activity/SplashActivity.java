package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.IBasePresenter;

/**
 * Launcher. A signed-in user (a stored user with a token) goes straight on to the dashboard;
 * anyone else chooses Sign in or Register. The "ad" handed on is null, as the app has no ad
 * source.
 */
public class SplashActivity extends BaseActivity<IBasePresenter> implements View.OnClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        UserInfo user = MyApplication.getApplication().getCurrentUser();
        // A stored user without a token counts as signed out and is shown the two buttons.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            // Finished so that Back from the dashboard does not return to the splash.
            ActivityHelper.startMainActivity(this, null);
            finish();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.splash_sign_in_btn).setOnClickListener(this);
        findViewById(R.id.splash_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_sign_in_btn:
                FlurryAgent.logEvent("click_page_splash_sign_in");
                ActivityHelper.startLoginActivity(this, null);
                // LoginActivity finishes itself on success, so the splash must not stay below it.
                finish();
                break;
            case R.id.splash_register_btn:
                FlurryAgent.logEvent("click_page_splash_register");
                // The splash stays below registration and closes only when it answers 100, handled
                // below.
                ActivityHelper.startRegisterActivity(this, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity answers 100 after a successful registration and goes on to the guide.
        if (resultCode == 100) {
            // Any other result leaves the splash open for another choice.
            finish();
        }
    }
}
