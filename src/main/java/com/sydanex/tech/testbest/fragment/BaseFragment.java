package com.sydanex.tech.testbest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: onCreateView inflates getContentViewId and then calls initView, initData and
 * initListener, in the same order as BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View root = inflater.inflate(getContentViewId(), container, false);
        // initView runs first, so initData and initListener can use the views it looks up.
        initView(root);
        initData();
        initListener();
        return root;
    }

    protected abstract int getContentViewId();

    protected abstract void initView(View root);

    protected abstract void initData();

    protected abstract void initListener();
}
