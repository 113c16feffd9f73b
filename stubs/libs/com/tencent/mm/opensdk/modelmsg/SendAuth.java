// Stand-in for com.tencent.mm.opensdk.modelmsg.SendAuth (WeChat OpenSDK sign-in request/answer).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    /**
     * Unlike the SDK's Resp, carries no state, lang or country.
     */
    public static class Resp extends BaseResp {
        /** The authorization code the app exchanges with its server. */
        public String code;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
