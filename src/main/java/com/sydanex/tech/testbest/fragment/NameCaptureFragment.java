/*
 * Collects a first and last name for registration and forwards them to the host after the
 * RegisterPresenter approves them. Watchers on both inputs enable the next button only while both
 * fields hold text. A click verifies the pair through the presenter. On success it notifies the
 * host listener, hides the keyboard and logs an analytics event. setPresenter must be called
 * before the button is clicked.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.presenter.RegisterPresenter;
import com.sydanex.tech.testbest.util.KeyboardUtil;
import com.sydanex.tech.testbest.widget.InputEditLayout;

public class NameCaptureFragment extends BaseFragment implements View.OnClickListener {

    private InputEditLayout mFirstNme;
    private InputEditLayout mLastName;
    private View mNextBtn;
    /**
     * Null when the attaching context does not implement OnNextClickedListener. In that case a
     * verified click still hides the keyboard and logs the event, but notifies nobody.
     */
    private OnNextClickedListener mNextClickedListener;
    private RegisterPresenter mRegisterPresenter;

    public interface OnNextClickedListener {
        void onNextClicked(String first, String last);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNextClickedListener) {
            mNextClickedListener = (OnNextClickedListener) context;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_name_capture;
    }

    /**
     * Required before any click on the next button, because onClick uses the presenter without a
     * null check.
     */
    public void setPresenter(RegisterPresenter registerPresenter) {
        mRegisterPresenter = registerPresenter;
    }

    @Override
    protected void initView(View view) {
        mFirstNme = (InputEditLayout) view.findViewById(R.id.name_capture_first_name_edit);
        mLastName = (InputEditLayout) view.findViewById(R.id.name_capture_last_name_edit);
        mNextBtn = view.findViewById(R.id.name_captrue_next_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Uses views looked up in initView, so it relies on that having run first.
        mNextBtn.setOnClickListener(this);
        // The first-name watcher checks in afterTextChanged, while the last-name watcher checks in
        // onTextChanged. Both read the fields' current text, so an edit in either field
        // re-evaluates the pair.
        mFirstNme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(mFirstNme.getText().toString())
                        && !TextUtils.isEmpty(mLastName.getText().toString())) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }
        });
        mLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires once the new characters are in place, so getText already
                // holds the edited value here.
                if (!TextUtils.isEmpty(mFirstNme.getText().toString())
                        && !TextUtils.isEmpty(mLastName.getText().toString())) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name_captrue_next_btn:
                String first = mFirstNme.getText().toString();
                String last = mLastName.getText().toString();
                // The button state only guarantees that both fields are non-empty; verifyName
                // decides whether the names are accepted. A false result leaves the screen
                // unchanged.
                boolean isPass = mRegisterPresenter.verifyName(first, last);
                if (isPass) {
                    if (mNextClickedListener != null) {
                        mNextClickedListener.onNextClicked(first, last);
                    }
                    KeyboardUtil.hideKeyboard(getActivity());
                    FlurryAgent.logEvent("click_page_register_next");
                }
                break;
        }
    }

}
