/*
 * Screen listing credit use records from a CreditUseRecordEntity, with paged loading driven
 * through LoadMoreRecyclerView status values.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.CreditUseRecordEntity;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

public interface IPayUsingView extends IBaseView<CreditUseRecordEntity> {
    /**
     * Loading, toast and initializeDatas repeat IBaseView signatures exactly.
     */
    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

    void notifyDataSetChanged();

    void showDialog(String title, String message, String positiveText, String negativeText);

    /**
     * Receives a LoadMoreRecyclerView.LAOD_MORE_STATUS value; resetLoadMoreView is the separate
     * call that resets that view.
     */
    void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS lad_more_status);

    void initializeDatas(CreditUseRecordEntity data);

    void resetLoadMoreView();

}
