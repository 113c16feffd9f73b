package com.sydanex.tech.testbest.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydanex.tech.testbest.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat Pay delivers its result to this class (the SDK requires the name
 * &lt;package&gt;.wxapi.WXPayEntryActivity). A successful payment sets the flag that
 * ProductActiivty checks in onResume to query the order status.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().getIWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, not the one from onCreate.
        setIntent(intent);
        MyApplication.getApplication().getIWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful pay response sets the flag. Failure or cancel just closes, and the
        // flag is never cleared here.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            MyApplication.getApplication().setPaySucess(true);
        }
        // The activity finishes for every response, paid or not.
        finish();
    }
}
