/*
 * Balance screen fed a UserBalanceAccount; a second initializeDatas overload adds an int which and
 * a message.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.BalanceEntity;

public interface IUserAccountBalanceView extends IBaseView<BalanceEntity.UserBalanceAccount> {
    /**
     * Loading, toast and the one-argument initializeDatas repeat IBaseView signatures exactly.
     */
    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

    void showDialog(String title, String message, String positiveText, String negativeText);

    void initializeDatas(BalanceEntity.UserBalanceAccount data);

    void initializeDatas(BalanceEntity.UserBalanceAccount data,int which,String message);


}
