/*
 * Lists the available payment methods and marks one as selected. The constructor builds one
 * PaymentWayEntity for each name in the payment_ways string array, pairing name i with the type
 * and icon at index i. getView shows each icon and name and sets the selected state of the
 * selection icon on the row at mSelection. setSelection moves that mark and redraws.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.PaymentWayEntity;

import java.util.ArrayList;

public class PaymentWaysAdapter extends android.widget.BaseAdapter {

    private Context mContext;

    /**
     * Parallel to mDrawableList and the payment_ways names, matched by index. Both arrays need at
     * least as many entries as the string array, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mPaymentType = new int[]{1};

    private ArrayList<PaymentWayEntity> mList = new ArrayList<PaymentWayEntity>();

    private int[] mDrawableList = new int[]{R.mipmap.wxpay_icon};

    /**
     * Index into mList; it starts at 0, so the first method is marked until setSelection changes
     * it.
     */
    private int mSelection = 0;

    public PaymentWaysAdapter(Context mContext) {
        this.mContext = mContext;
        String[] sa = mContext.getResources().getStringArray(R.array.payment_ways);
        for (int i = 0; i < sa.length; i++) {
            PaymentWayEntity pwe = new PaymentWayEntity();
            pwe.setName(sa[i]);
            pwe.setType(mPaymentType[i]);
            pwe.setDrawableid(mDrawableList[i]);
            mList.add(pwe);
        }
    }

    public PaymentWayEntity getSelectEntity() {
        // An empty list gives null instead of indexing into it; otherwise the entry at mSelection
        // is returned.
        if (mList.size() <= 0) {
            return null;
        }
        return mList.get(mSelection);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_choice_ways, null);
            holder = new Holder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.item_payment_choice_ways_icon);
            holder.mName = (TextView) convertView.findViewById(R.id.item_payment_choice_ways_text);
            holder.selection = (ImageView) convertView.findViewById(R.id.item_payment_choice_ways_selecticon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.mIcon.setImageResource(mList.get(i).getDrawableid());
        holder.mName.setText(mList.get(i).getName());
        // Both branches set the state, so a recycled row that was selected is cleared when it is
        // not the current selection.
        if (mSelection == i) {
            holder.selection.setSelected(true);
        } else {
            holder.selection.setSelected(false);
        }

        return convertView;
    }

    public void setSelection(int select) {
        mSelection = select;
        // Redraws the visible rows so the selection mark moves to the new index.
        notifyDataSetChanged();
    }

    private static class Holder {
        public ImageView mIcon;
        public TextView mName;
        public ImageView selection;
    }
}
