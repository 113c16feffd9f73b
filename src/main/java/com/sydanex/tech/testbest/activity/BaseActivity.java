/*
 * Base for the app's screens that fixes how they are built: onCreate sets the layout from
 * getContentViewId, then calls onCreated, initPresenter, initView, initData and initListener in
 * that order. It ties a Flurry session to onStart and onStop and finds and configures the shared
 * title bar. It also requests missing runtime permissions and routes the answer to success or
 * reject hooks. It keeps one loading dialog and shows toasts and a two-button dialog, and the
 * presenter a subclass sets in mPresenter is released in onDestroy.
 */
package com.sydanex.tech.testbest.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.helper.PremissionHelper;
import com.sydanex.tech.testbest.presenter.IBasePresenter;
import com.sydanex.tech.testbest.util.KeyboardUtil;
import com.sydanex.tech.testbest.util.ToastUtil;
import com.sydanex.tech.testbest.widget.LoadingDialog;
import com.sydanex.tech.testbest.widget.MaterialDialog;

import java.util.List;

public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity {

  protected ImageButton mLeftBtn;
  protected TextView mCenterTitle;
  protected ImageButton mRightBtn;
  protected FrameLayout mTitlebarLayout;
  /**
   * Created lazily by showLoading and set to null by dismissLoading, so the next show builds a new
   * dialog with its new message.
   */
  private LoadingDialog mLoadingDialog;

  /**
   * May stay null for screens without a presenter; onDestroy checks before using it.
   */
  protected P mPresenter;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout goes in first so the lookups in showTitleBar and initView find their views.
    setContentView(getContentViewId());
    // Runs before any view lookup, which is why subclasses read their intent extras here.
    onCreated();
    initPresenter();
    initView();
    initData();
    // Listeners come last, so views filled in by initData do not fire them.
    initListener();
  }

  @Override protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this);
  }

  @Override protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  protected void initPresenter() {
  }

  protected void onCreated() {
  }

  /**
   * Hidden title-bar parts use INVISIBLE, so they keep their space and the title stays in place;
   * the left button hides the keyboard before acting as back.
   */
  protected void showTitleBar(boolean showLeft, boolean showCenter, boolean showRight) {
    mTitlebarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
    mLeftBtn = (ImageButton) findViewById(R.id.title_bar_left_btn);
    mCenterTitle = (TextView) findViewById(R.id.title_bar_center_title);
    mRightBtn = (ImageButton) findViewById(R.id.title_bar_right_btn);
    if (mLeftBtn != null) {
      mLeftBtn.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
    }
    mLeftBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        KeyboardUtil.hideKeyboard(BaseActivity.this);
        onBackPressed();
      }
    });
    if (mCenterTitle != null) {
      mCenterTitle.setVisibility(showCenter ? View.VISIBLE : View.INVISIBLE);
    }
    if (mRightBtn != null) {
      mRightBtn.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M) protected boolean premissionIsGrant(List<String> requestPremissions) {
    // Returns true at once when nothing is missing; otherwise it requests only the missing
    // permissions and returns false, with the answer arriving in onRequestPermissionsResult.
    List<String> permission = PremissionHelper.checkRequestPremissions(this, requestPremissions);
    if (permission.isEmpty()) {
      return true;
    } else {
      requestPermissions(permission.toArray(new String[permission.size()]),
          PremissionHelper.REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
      return false;
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PremissionHelper.REQUEST_CODE_SOME_FEATURES_PERMISSIONS://用户选择
        boolean requestSuccess = grantResults.length > 0;
        // The request counts as a success only if none of the permissions was denied. An empty
        // result array, as happens when the request is interrupted, counts as a refusal.
        for (int i = 0; i < permissions.length; i++) {
          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            requestSuccess = false;
          }
        }
        if (requestSuccess) {
          // Both hooks are empty here; subclasses override them to react.
          onRequestPermissionsSuccess();
        } else {
          onRequestPermissionsReject();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  protected void onRequestPermissionsSuccess() {
  }

  protected void onRequestPermissionsReject() {
  }

  public void showLoading(String msg) {
    // An existing dialog is reused as is, so msg only counts when none is held: showLoading(a)
    // then showLoading(b) without dismissLoading in between still shows a.
    if (mLoadingDialog == null) {
      mLoadingDialog = new LoadingDialog(this, msg);
    }
    // This variant only blocks taps outside the dialog; the two-argument one sets whether it can
    // be cancelled at all.
    mLoadingDialog.setCanceledOnTouchOutside(false);
    mLoadingDialog.show();
  }

  public void showLoading(String msg, boolean cancle) {
    if (mLoadingDialog == null) {
      mLoadingDialog = new LoadingDialog(this, msg);
    }
    mLoadingDialog.setCancelable(cancle);
    mLoadingDialog.show();
  }

  public void dismissLoading() {
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
      mLoadingDialog = null;
    }
  }

  @Override public void finish() {
    super.finish();
  }

  public void showToast(String msg) {
    ToastUtil.show(this, msg);
  }

  public void showDialog(String title, String msg, String button1, String button2) {
    // Both buttons only dismiss the dialog; nothing is reported to the caller.
    final MaterialDialog materialDialog = new MaterialDialog(this);
    materialDialog.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(button1, new View.OnClickListener() {
          @Override public void onClick(View view) {
            materialDialog.dismiss();
          }
        })
        .setNegativeButton(button2, new View.OnClickListener() {
          @Override public void onClick(View view) {
            materialDialog.dismiss();
          }
        })
        .setCanceledOnTouchOutside(false)
        .show();
  }

  @Override protected void onDestroy() {
    // The presenter is told first, while the activity is still in place.
    if (mPresenter != null) {
      mPresenter.onDestroy();
    }
    super.onDestroy();
  }

  protected abstract int getContentViewId();

  protected abstract void initView();

  protected abstract void initData();

  protected abstract void initListener();

}
