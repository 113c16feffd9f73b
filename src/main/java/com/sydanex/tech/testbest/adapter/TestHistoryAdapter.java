/*
 * Shows the list of past test grades from the TestHistoryPresenter, one TestHistoryViewHoler per
 * row. Clicks rely on the row's tag: onBindViewHolder stores the position in the item view's tag,
 * and the click listener set once in onCreateViewHolder reads it back. A recycled view therefore
 * reports the position it was last bound to. The item click listener is registered through
 * setmOnItemClickListener before rows are tapped.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.BaseViewHolder;
import com.sydanex.tech.testbest.adapter.viewholder.TestHistoryViewHoler;
import com.sydanex.tech.testbest.entity.TestGradesResultEntity;
import com.sydanex.tech.testbest.presenter.TestHistoryPresenter;

public class TestHistoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private TestHistoryPresenter presenter;
    private OnItemClickListener mOnItemClickListener = null;
    private View.OnClickListener onClickListener;

    public TestHistoryAdapter(Context context, TestHistoryPresenter testHistoryPresenter) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.presenter = testHistoryPresenter;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = layoutInflater.inflate(R.layout.item_test_history, parent, false);
        BaseViewHolder viewHolder = new TestHistoryViewHoler(context, itemView);
        // The listener is attached once per created view, not per bind, so it cannot capture a
        // position and reads the tag instead.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer written by onBindViewHolder, the position of the row's
                // latest bind.
                mOnItemClickListener.onItemClick(itemView, (Integer) v.getTag());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final TestGradesResultEntity.GradesEntity gradesEntity = getItem(position);
        if (null != gradesEntity) {
            TestHistoryViewHoler viewHoler = (TestHistoryViewHoler) holder;
            // Rows with a null entity skip this, so they keep their previous tag and content.
            viewHoler.itemView.setTag(position);
            viewHoler.render(gradesEntity, onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the presenter on each call, so it has to stay in step with what
        // getItem returns.
        return presenter.getDatas().size();
    }

    public TestGradesResultEntity.GradesEntity getItem(int position) {
        return presenter.getItem(position);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
