// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat OpenSDK). There is no WeChat
// here: registerApp and sendReq return false and nothing is sent, so no sign-in and no payment
// happens on their account. WeChat's answer can only come from an intent that a test builds and
// hands to the app's wxapi activities; handleIntent reads it from these extras:
//   "_wxapi_command_type"          int    1 = sign-in answer (SendAuth.Resp), 5 = pay answer (PayResp)
//   "_wxapi_baseresp_errcode"      int    BaseResp.ErrCode: 0 OK, -2 user cancel, -4 auth denied
//   "_wxapi_baseresp_errstr"       String optional
//   "_wxapi_sendauth_resp_token"   String the sign-in code (SendAuth.Resp.code)
//   "_wxapi_payresp_prepayid"      String optional (PayResp.prepayId)
// It passes the answer to handler.onResp and returns true; without a known command type it
// returns false and calls nothing.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static class Api implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
            handler.onResp(resp);
            return true;
        }
    }
}
