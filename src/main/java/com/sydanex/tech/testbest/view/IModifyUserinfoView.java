/*
 * View that only receives a UserInfo through initializeDatas.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.UserInfo;

public interface IModifyUserinfoView extends IBaseView<UserInfo> {
}
