/*
 * Receives WeChat open SDK callbacks and turns a login authorization into the app's login flow.
 * onCreate shows a loading dialog and hands the launch intent to the SDK, and onNewIntent does the
 * same for a later intent; the SDK then calls onReq or onResp on this activity. A successful
 * authorization broadcasts a notice and starts LoginActivity with the auth code, while any other
 * response sets result 10002 and finishes. The private helpers call the WeChat web API through
 * HttpClientManager and parse replies with Gson. They report back through a RequestListener and
 * share the single loading dialog field with the callbacks.
 */
package com.sydanex.tech.testbest.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.activity.LoginActivity;
import com.sydanex.tech.testbest.entity.WXAccessInfoEntity;
import com.sydanex.tech.testbest.entity.WXUserInfoEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.HttpClientManager;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 功能描述：微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * The one loading dialog. Null means no dialog is held, and dismissLoading sets it back to
     * null so the next showLoading builds a new one.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.entry);

        // The dialog stays up until onReq or onResp dismisses it.
        showLoading("");

        // Passing this as the event handler routes the SDK's parsed request or response into onReq
        // or onResp below.
        MyApplication.getApplication().getIWXApi().handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the one this
        // activity was created with.
        setIntent(intent);
        MyApplication.getApplication().getIWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // A null openId is shown as the text "openid = null" by string concatenation.
        Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
        switch (req.getType()) {
            // 由微信启动
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                Toast.makeText(this, "LAUNCH BY WECHAT", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // A request ends here as a response does: the dialog from onCreate goes and so does this
        // screen.
        dismissLoading();
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        // Dismissing before the switch means no branch can finish the activity while the dialog is
        // still attached.
        dismissLoading();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                String authCode = ((SendAuth.Resp) resp).code;

                Intent i = new Intent();
                i.putExtra("code", authCode);
                i.setClass(WXEntryActivity.this, LoginActivity.class);
                // The broadcast carries only the action, not the code, and is sent before
                // LoginActivity starts.
                Intent br = new Intent();
                br.setAction("wechat_login_sucessful");
                sendBroadcast(br);
                startActivity(i);

                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                setResult(10002);
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                setResult(10002);
                finish();

                break;
            // Any other error code is handled exactly like a cancel.
            default:
                setResult(10002);
                finish();
                break;
        }
    }

    /**
     * 获取微信用户信息
     */
    private void getUserInfo(String token, String openID, final RequestListener<WXUserInfoEntity> listener) {
        StringBuilder sbPostUrl = new StringBuilder();
        sbPostUrl.append("https://api.weixin.qq.com/sns/userinfo?");
        sbPostUrl.append("access_token=" + token);
        sbPostUrl.append("&openid=" + openID);
        showLoading("");
        // The request runs asynchronously; both callbacks below set a result, dismiss the dialog
        // and finish this activity.
        HttpClientManager.getInstance().get(null, sbPostUrl.toString(), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson g = new Gson();
                // The String constructor decodes the bytes with the platform default charset.
                String json = new String(responseBody);
                // Gson returns null when the body holds no JSON value, for example an empty body,
                // and that leads to the error branch.
                WXUserInfoEntity userInfo = g.fromJson(json, WXUserInfoEntity.class);
                if (userInfo != null) {
                    listener.onSuccess(userInfo, null);
                    // 10001 marks success, as opposed to the 10002 used for failures.
                    setResult(10001);
                } else {
                    listener.onError(new TestBestException(new String(responseBody), TestBestException.ERROR_DEFAULT), null);
                    setResult(10002);
                }
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport or HTTP failure goes to the listener through the shared helper and
                // then ends the activity like a parse failure does.
                Utils.onRequestFailt(listener, statusCode, headers, responseBody, error);
                setResult(10002);
                dismissLoading();
                finish();
            }
        });

    }

    /**
     * 刷新微信令牌
     */
    private void refreshToken(String refreshToken, final RequestListener<WXAccessInfoEntity> listener) {
        StringBuilder sbPostUrl = new StringBuilder();
        sbPostUrl.append("https://api.weixin.qq.com/sns/oauth2/refresh_token?");
        sbPostUrl.append("appid=YOUR_WECHAT_APP_ID");
        sbPostUrl.append("&grant_type=refresh_token");
        sbPostUrl.append("&refresh_token="+refreshToken);
        showLoading("");
        // Unlike getUserInfo, neither callback sets a result or finishes, so the caller decides
        // what follows through the listener.
        HttpClientManager.getInstance().get(null, sbPostUrl.toString(), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson g = new Gson();
                String json = new String(responseBody);
                WXAccessInfoEntity info = g.fromJson(json, WXAccessInfoEntity.class);
                if (info != null) {
                    listener.onSuccess(info, null);
                } else {
                    listener.onError(new TestBestException(new String(responseBody), TestBestException.ERROR_DEFAULT), null);
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.onRequestFailt(listener, statusCode, headers, responseBody, error);
                dismissLoading();
            }
        });
    }

    /**
     * 显示加载框
     */
    public void showLoading(String msg) {
        // An existing dialog is reused, so msg only counts when none is held: showLoading("a")
        // then showLoading("b") still shows the "a" dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, msg);
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }


    /**
     * Same reuse rule as above, but this variant sets whether the dialog can be cancelled instead
     * of disabling touch-outside.
     */
    public void showLoading(String msg, boolean isCancle) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, msg);
        }
        mLoadingDialog.setCancelable(isCancle);
        mLoadingDialog.show();
    }

    /**
     * 取消加载框
     */
    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field lets the next showLoading create a dialog with its own message.
            mLoadingDialog = null;
        }
    }

}
