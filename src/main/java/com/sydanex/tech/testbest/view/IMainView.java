/*
 * Main screen fed a UserDashBoardEntity, with a call to refresh its data.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.UserDashBoardEntity;

public interface IMainView extends IBaseView<UserDashBoardEntity> {
    void notifyDataSetChanged();

}
