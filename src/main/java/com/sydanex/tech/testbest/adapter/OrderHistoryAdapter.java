/*
 * Fills a ListView with payment orders from the presenter, reusing row views through a Holder kept
 * in each view's tag. Each row shows a count taken from the product name and the order start time
 * formatted by TimeUtils. It also shows the amount, converted from hundredths to a two-decimal
 * figure followed by the yuan suffix.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.OrderHistoryEntiry;
import com.sydanex.tech.testbest.presenter.OrderHistoryPresenter;
import com.sydanex.tech.testbest.util.TimeUtils;

import java.text.DecimalFormat;

public class OrderHistoryAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private OrderHistoryPresenter mPresenter;

    public OrderHistoryAdapter(Context context, OrderHistoryPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public int getCount() {
        return mPresenter.getmDatas().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, and getItemId returns zero, so callers cannot look rows up through the
        // adapter; getView reads rows straight from the presenter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // On first use a row view is inflated and its TextViews are cached in a Holder stored as
        // the tag; recycled views take the Holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_record, null);
            holder = new Holder();
            holder.times = (TextView) convertView.findViewById(R.id.item_payment_record_times);
            holder.buytime = (TextView) convertView.findViewById(R.id.item_payment_buytime);
            holder.price = (TextView) convertView.findViewById(R.id.item_payment_record_price);
            holder.paymentway = (TextView) convertView.findViewById(R.id.item_payment_ways);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderHistoryEntiry.Orders order = mPresenter.getmDatas().get(i);
        // The product name must parse as an integer, or parseInt throws NumberFormatException. A
        // value above 1 picks the plural string, 1 or less the singular, and the unparsed name
        // fills the placeholder.
        int time = Integer.parseInt(order.getProduct_name());
        String s = String.format(time > 1 ? mContext.getString(R.string.payment_graded_times)
                : mContext.getString(R.string.payment_graded_time), order.getProduct_name());

        holder.times.setText(s);
        holder.buytime.setText(TimeUtils.getStrTime("yyyy-MM-dd HH:mm:ss", order.getOrder_start_time()));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The amount is in hundredths: 1990 becomes 19.90, and then the currency string is
        // appended.
        holder.price.setText(decimalFormat.format(order.getAmount() / 100.00f) + mContext.getString(R.string.currency_yuan));
        return convertView;
    }

    private class Holder {
        private TextView times;
        private TextView buytime;
        private TextView price;
        private TextView paymentway;
    }
}
