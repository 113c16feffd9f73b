/*
 * Shows purchasable products from the presenter as a ListView of choices, one of which may be
 * highlighted. selectItem holds the highlighted index, with -1 meaning none. setItemSelect changes
 * it and redraws, getView restyles rows to match, and getSelectProduct returns the product at that
 * index. Each row shows a count parsed from the product name and the price with a currency prefix.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.ProduceEntity;
import com.sydanex.tech.testbest.presenter.ProductPresenter;
import com.sydanex.tech.testbest.util.Utils;

public class ProductAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private ProductPresenter mPresenter;
    /**
     * -1 means nothing is selected, and getSelectProduct then returns null.
     */
    private int selectItem = -1;

    public ProductAdapter(Context context, ProductPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public int getCount() {
        return mPresenter.getData().size();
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
        ProductViewHoder holder;
        // On first use a row view is inflated and its two TextViews are cached in a
        // ProductViewHoder stored as the tag; recycled views take the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_choice, null);
            holder = new ProductViewHoder();
            holder.mTime = (TextView) convertView.findViewById(R.id.payment_choice_item_times);
            holder.mPrice = (TextView) convertView.findViewById(R.id.payment_choice_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHoder) convertView.getTag();
        }

        // Both branches set every style property, so a recycled row that was drawn as selected is
        // fully reset when it is not the current selection.
        if (selectItem == i) {
            convertView.setSelected(true);
            convertView.setPressed(true);
            holder.mTime.setSelected(true);
            holder.mPrice.setSelected(true);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            holder.mPrice.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_6DB300));
        } else {
            convertView.setSelected(false);
            convertView.setPressed(false);
            holder.mTime.setSelected(false);
            holder.mPrice.setSelected(false);
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.color_000000_65));
            holder.mPrice.setTextColor(mContext.getResources().getColor(R.color.color_6DB300));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_FFFFFF));
        }
        // The name must parse as an integer, or parseInt throws NumberFormatException. A count of
        // 2 picks product_graded_times, while 1 picks product_graded_time, with the count as the
        // placeholder value.
        int times = Integer.parseInt(mPresenter.getData().get(i).getName());
        String s;
        if (times > 1) {
            s = String.format(mContext.getString(R.string.product_graded_times), String.valueOf(times));
        } else {
            s = String.format(mContext.getString(R.string.product_graded_time), String.valueOf(times));
        }
        holder.mTime.setText(s);
        // The price text is the string that Utils.currencyTranslation returns for the currency,
        // followed by the price placed into payment_graded_times_price.
        holder.mPrice.setText(Utils.currencyTranslation(mPresenter.getData().get(i).getCurrency())
                + String.format(mContext.getString(R.string.payment_graded_times_price),
                String.valueOf(mPresenter.getData().get(i).getPrice())));


        return convertView;
    }

    public void setItemSelect(int position) {
        // -100 requests the default choice: with 3 products it selects index 0. With no products
        // it falls through and stores -100, which getSelectProduct treats as no selection because
        // it is negative.
        if (getCount() > 0 && position == -100) {
            selectItem = 0;
            notifyDataSetChanged();
        } else {
            selectItem = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectItem() {
        return selectItem;
    }

    public ProduceEntity.Products getSelectProduct() {
        // Any negative index, whether -1 or -100, gives null instead of indexing the presenter's
        // list.
        return selectItem >= 0 ? mPresenter.getData().get(selectItem) : null;
    }

    private static class ProductViewHoder {
        public TextView mTime;
        public TextView mPrice;
    }
}
