/*
 * Registration screen that hosts LoginCaptureFragment in its container. Fragment callbacks pass
 * the entered data to the RegisterPresenter, which reports the result through
 * onRegisterResultStatus. On success it opens the guide screen, passes on any "ad" extra it was
 * started with, sets result 100 and finishes.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.ADEntity;
import com.sydanex.tech.testbest.fragment.LoginCaptureFragment;
import com.sydanex.tech.testbest.fragment.NameCaptureFragment;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.RegisterPresenter;
import com.sydanex.tech.testbest.view.IRegisterView;
import com.sydanex.tech.testbest.widget.MaterialDialog;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements IRegisterView, NameCaptureFragment.OnNextClickedListener, LoginCaptureFragment.OnDoneClickedListener{

    private MaterialDialog mDialog;
    /**
     * Created with the activity so initPresenter can hand it the presenter before onCreated places
     * it in the container.
     */
    private LoginCaptureFragment mLoginCaptureFragment = new LoginCaptureFragment();



    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreated() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mLoginCaptureFragment)
                .commit();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new RegisterPresenter(this, this);
        mLoginCaptureFragment.setPresenter(mPresenter);
    }

    @Override
    protected void initView() {
        showTitleBar(true,true,false);
        mCenterTitle.setText(R.string.join_register);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * The loading indicator is dismissed whatever the result; a failure simply leaves the user on
     * this screen.
     */
    @Override
    public void onRegisterResultStatus(boolean isSuccess) {
        dismissLoading();
        if (isSuccess) {
            startGuideActivity();
        }
    }

    @Override
    public void startGuideActivity() {

        ADEntity adEntity = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // The "ad" extra is optional; without it a null entity is passed to the guide
                // screen.
                adEntity = (ADEntity) b.getSerializable("ad");
            }
        }
        ActivityHelper.startGuideActivity(this, adEntity);
        // Result code 100 tells the caller that registration finished.
        setResult(100);
        finish();
    }


    /**
     * A new fragment is added on top of the current one and put on the back stack, so Back returns
     * to the previous step. Only the first name goes into its "name" argument.
     */
    @Override
    public void onNextClicked(String firstNmae, String lastName) {
        mLoginCaptureFragment = new LoginCaptureFragment();
        Bundle b = new Bundle();
        b.putString("name", firstNmae);
        mLoginCaptureFragment.setArguments(b);

        mLoginCaptureFragment.setPresenter(mPresenter);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, mLoginCaptureFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDoneClicked(String email, String passwd, String nickname) {
        // The nickname is stored as the name with an empty second part before registration runs.
        mPresenter.setNameInfo(nickname, "");
        mPresenter.executeRegisterDone(email, passwd);
    }


    @Override
    public void showDialog(String msg, String positiveText,String negativeText) {
        // One dialog is created on first use and reused for later messages; both buttons only
        // dismiss it.
        if (mDialog == null) {
            mDialog = new MaterialDialog(this);
        }
        mDialog.setMessage(msg).setPositiveButton(positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }).setNegativeButton(negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }).show();
    }

	@Override
	public void initializeDatas(Void data) {
	}
}
