/*
 * Fills one study-history list row from a StudyHistoryEntity: render formats the creation time
 * into the date view, maps the category name to a label and an icon, and formats the score into an
 * HTML-styled line. The constructor looks up the row's views once, so render can run again each
 * time a recycled row is rebound.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyHistoryEntity;
import com.sydanex.tech.testbest.util.TimeUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class StudyHistoryViewHoler extends BaseViewHolder {

    private ImageView imageView,//显示学习类别对应图标
            arrow;

    private TextView mTotalScore;

    private TextView mTestDate;

    public StudyHistoryViewHoler(Context context, View itemView) {
        super(context, itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_study_history_icon);
        mTotalScore = (TextView) itemView.findViewById(R.id.item_study_history_dis);
        mTestDate = (TextView) itemView.findViewById(R.id.item_study_history_date);
        arrow = (ImageView) itemView.findViewById(R.id.item_study_history_arrow);
    }

    public void render(StudyHistoryEntity entity, View.OnClickListener onClickListener) {
        try {
            // A creation time of 0 hides the date line; any other value shows it, formatted with
            // the data_format_yyyy_MM_dd_HH_mm resource pattern.
            if (entity.getCreated_at() == 0) {
                mTestDate.setVisibility(View.GONE);
            } else {
                mTestDate.setVisibility(View.VISIBLE);
                String timestr = TimeUtils.longToString(entity.getCreated_at(), mContext.getString(R.string.data_format_yyyy_MM_dd_HH_mm));
                mTestDate.setText(timestr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String category="";
        int image=0;
        // Names outside the four cases keep an empty label and image id 0; a null name makes the
        // String switch throw NullPointerException.
        switch (entity.getCategory_name()) {
            case "reading":
                category = mContext.getString(R.string.reading_lower);
                image = R.mipmap.study_reading;
                break;
            case "writing":
                category = mContext.getString(R.string.writing_lower);
                image = R.mipmap.study_writing;
                break;
            case "speaking":
                category = mContext.getString(R.string.speaking_lower);
                image = R.mipmap.study_speaking;
                break;
            case "listening":
                category = mContext.getString(R.string.listening_lower);
                image = R.mipmap.study_listening;
                break;
        }
        // The pattern 0.0 keeps exactly one decimal place, so a score of 7 shows as 7.0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String descope=decimalFormat.format(entity.getScore());
        String score = mContext.getString(R.string.study_history_item_score, category,""+descope);
        // The label and the score fill the study_history_item_score format, and Html.fromHtml
        // renders any tags in the result.
        mTotalScore.setText(Html.fromHtml(score));
        imageView.setImageResource(image);
    }


}
