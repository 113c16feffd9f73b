/*
 * Binds one credit-use record to a list row: a fixed success label, the operation time as a full
 * date-time, and the amount followed by a remaining-balance label. The constructor finds the three
 * text views once, so render can be called again each time the row is reused.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.CreditUseRecordEntity;
import com.sydanex.tech.testbest.util.TimeUtils;

import java.text.ParseException;

public class CreditUsingHolder extends BaseViewHolder {
    public TextView name, time, status;
    /**
     * Context passed to the constructor, used only for string lookups in render.
     */
    private Context mContext;
    public CreditUsingHolder(Context context, View view) {
        super(context, view);
        mContext = context;
        name = (TextView) view.findViewById(R.id.item_using_record_info);
        time = (TextView) view.findViewById(R.id.item_using_buytime);
        status = (TextView) view.findViewById(R.id.item_using_record_reduce);
    }

    public void render(CreditUseRecordEntity.Data entity) {
        name.setText(mContext.getString(R.string.check_graded_sucessfull));
        try {
            // On ParseException the stack trace is printed and the time view keeps its previous
            // text.
            time.setText(TimeUtils.longToString(entity.getOperateTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        status.setText(entity.getAmount() + " " + mContext.getString(R.string.current_left_str));
    }
}
