/*
 * Fills a payment-choice row: the product name is formatted into the times label, and the price is
 * formatted through its own resource pattern and prefixed directly by the currency text, with no
 * separator.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.ProduceEntity;

public class ProductViewHolder extends BaseViewHolder {

    private TextView times,price;
    public ProductViewHolder(Context context, View view) {
        super(context, view);
        times = (TextView) view.findViewById(R.id.payment_choice_item_times);
        price = (TextView) view.findViewById(R.id.payment_choice_item_price);
    }

    public void render(ProduceEntity.Products entity) {
        String s = String.format(mContext.getString(R.string.payment_graded_times),entity.getName());
        times.setText(s);
        price.setText(entity.getCurrency() + String.format(mContext.getString(R.string.payment_graded_times_price),entity.getPrice()));
    }
}
