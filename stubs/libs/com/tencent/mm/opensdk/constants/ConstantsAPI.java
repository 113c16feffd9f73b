// Stand-in for com.tencent.mm.opensdk.constants.ConstantsAPI (WeChat OpenSDK): command types.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_LAUNCH_BY_WX = 6;
}
