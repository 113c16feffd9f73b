/*
 * Collects email, password, password confirmation and full name for registration, and hands them
 * to the host once the presenter accepts them. A watcher on each of the four inputs re-checks the
 * fields whenever that input changes. The done button is enabled only while all four fields hold
 * text. A click reads the fields and asks the RegisterPresenter to verify the email and the two
 * passwords. On success it passes email, password and name to the host listener, hides the
 * keyboard and logs an analytics event.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.presenter.RegisterPresenter;
import com.sydanex.tech.testbest.util.KeyboardUtil;
import com.sydanex.tech.testbest.widget.InputEditLayout;

public class LoginCaptureFragment extends BaseFragment implements View.OnClickListener {

    private InputEditLayout mEmail;
    private TextView mHit;
    private InputEditLayout mPassword;
    private InputEditLayout mRePassword;
    private View mDoneBtn;
    private InputEditLayout mFullName;
    private String mName;
    /**
     * Host callback. It stays null when the attaching context does not implement
     * OnDoneClickedListener. In that case a verified click still hides the keyboard and logs the
     * event, but notifies no one.
     */
    private OnDoneClickedListener mDoneClickedListener;
    private RegisterPresenter mRegisterPresenter;

    /**
     * Implemented by the host to receive the verified email and password together with the full
     * name.
     */
    public interface OnDoneClickedListener {
        void onDoneClicked(String email, String pw, String name);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attaching context is checked, so a parent fragment that implements the
        // interface is not picked up here.
        if (context instanceof OnDoneClickedListener) {
            mDoneClickedListener = (OnDoneClickedListener) context;
        }
    }

    /**
     * Must be called before the done button can be clicked, because onClick calls the presenter
     * without a null check.
     */
    public void setPresenter(RegisterPresenter registerPresenter) {
        mRegisterPresenter = registerPresenter;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_login_capture;
    }

    @Override
    protected void initView(View view) {
        mEmail = (InputEditLayout) view.findViewById(R.id.login_capture_email_edit);
        mHit = (TextView) view.findViewById(R.id.fragment_login_capture_hit);
        mPassword = (InputEditLayout) view.findViewById(R.id.login_capture_password_edit);
        mRePassword = (InputEditLayout) view.findViewById(R.id.login_capture_re_enter_password_edit);
        mDoneBtn = view.findViewById(R.id.login_captrue_done_btn);
        // The full-name input is found under the name_capture_first_name_edit id.
        mFullName = (InputEditLayout) view.findViewById(R.id.name_capture_first_name_edit);
        // Each of the four watchers below runs the same four-field check, so editing any field
        // re-evaluates the button. For example, clearing the password disables the button even
        // when the other three fields are filled.
        mFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // TextUtils.isEmpty is false for a string of spaces, so a field holding only
                // whitespace still counts as filled.
                if (!TextUtils.isEmpty(mEmail.getText().toString())
                        && !TextUtils.isEmpty(mPassword.getText().toString())
                        && !TextUtils.isEmpty(mRePassword.getText().toString())
                        && !TextUtils.isEmpty(mFullName.getText().toString())) {
                    mDoneBtn.setEnabled(true);
                } else {
                    mDoneBtn.setEnabled(false);
                }
            }
        });
        mRePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(mEmail.getText().toString())
                        && !TextUtils.isEmpty(mPassword.getText().toString())
                        && !TextUtils.isEmpty(mRePassword.getText().toString())
                        && !TextUtils.isEmpty(mFullName.getText().toString())) {
                    mDoneBtn.setEnabled(true);
                } else {
                    mDoneBtn.setEnabled(false);
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(mEmail.getText().toString())
                        && !TextUtils.isEmpty(mPassword.getText().toString())
                        && !TextUtils.isEmpty(mRePassword.getText().toString())
                        && !TextUtils.isEmpty(mFullName.getText().toString())) {
                    mDoneBtn.setEnabled(true);
                } else {
                    mDoneBtn.setEnabled(false);
                }
            }
        });
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(mEmail.getText().toString())
                        && !TextUtils.isEmpty(mPassword.getText().toString())
                        && !TextUtils.isEmpty(mRePassword.getText().toString())
                        && !TextUtils.isEmpty(mFullName.getText().toString())) {
                    mDoneBtn.setEnabled(true);
                } else {
                    mDoneBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Uses the button looked up in initView, so it relies on that lookup having run first.
        mDoneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_captrue_done_btn:
                String email = mEmail.getText().toString();
                String pw = mPassword.getText().toString();
                String rePw = mRePassword.getText().toString();
                // The full name is not part of this check. It is only guarded by the non-empty
                // rule that enables the button.
                boolean isPass = mRegisterPresenter.verifyEmailAndPwParams(email, pw, rePw);
                if (isPass) {
                    if (mDoneClickedListener != null) {
                        mDoneClickedListener.onDoneClicked(email, pw, mFullName.getText().toString());
                    }
                    // The keyboard is hidden and the event logged only after a successful
                    // verification. A failed check leaves the screen as it is.
                    KeyboardUtil.hideKeyboard(getActivity());
                    FlurryAgent.logEvent("click_page_register_join");
                }
                break;
        }
    }
}
