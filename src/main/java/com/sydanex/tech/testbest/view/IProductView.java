/*
 * Product screen fed a ProduceEntity; onPreOrderBack delivers a PrePayOrderEntity for a pre-order.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PrePayOrderEntity;
import com.sydanex.tech.testbest.entity.ProduceEntity;

public interface IProductView extends IBaseView<ProduceEntity> {
    /**
     * Repeats the IBaseView members with the same signatures, including
     * initializeDatas(ProduceEntity).
     */
    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

    void showDialog(String title, String message, String positiveText, String negativeText);

    void notifyDataChange();

    void onPreOrderBack(PrePayOrderEntity prePayOrderEntity);

    void initializeDatas(ProduceEntity data);

}
