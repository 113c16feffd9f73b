/*
 * Renders a graded reading or listening result row: category icon and title, a completion time
 * formatted from the entity's completed_at value, and the overall score placed into the score
 * text. It uses the same view ids as the speaking and writing row. Only the icon, title, date and
 * score views are written; the progress bar is looked up and left unchanged.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.text.ParseException;

public class GradedReadingListeningViewHoler extends BaseViewHolder {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDate;
    private NumberProgressBar mProgress;
    private TextView mScore;

    public GradedReadingListeningViewHoler(Context context, View view) {
        super(context,view);
        mIcon = (ImageView) view.findViewById(R.id.item_graded_questions_icon);
        mTitle = (TextView) view.findViewById(R.id.item_graded_questions_title);
        mDate = (TextView) view.findViewById(R.id.item_graded_questions_date);
        mProgress = (NumberProgressBar) view.findViewById(R.id.item_graded_questions_progree);
        mScore = (TextView) view.findViewById(R.id.item_graded_questions_test_score);
    }

    public void render(StudyEntity entity) {
        String category = entity.getCategory();
        String date = "";
        try {
            // On ParseException the date stays empty and the finish-time label is still shown.
            long dateLong = entity.getCompleted_at();
            date = TimeUtils.longToString(dateLong, mContext.getString(R.string.data_format_yyyy_MM_dd_HH_mm));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A category other than reading or listening writes no view, so a reused row keeps the
        // previous item's icon, title, date and score.
        switch (category) {
            case "reading":
                mIcon.setImageResource(R.mipmap.study_reading);
                mTitle.setText(R.string.reading);
                // A leading space is put before both the date and the score to separate them from
                // the label text.
                mDate.setText(mContext.getString(R.string.graded_question_finish_time," " + date));
                // The overall value is shown as String.valueOf gives it, with no scaling and no
                // percentage.
                String scores = String.valueOf(entity.getOverall());
                String score = mContext.getString(R.string.graded_questions_test_score, " "+scores);
                mScore.setText(Html.fromHtml(score));
                break;
            case "listening":
                mIcon.setImageResource(R.mipmap.study_listening);
                mTitle.setText(R.string.listening);
                mDate.setText(mContext.getString(R.string.graded_question_finish_time," " + date));
                String scores1 = String.valueOf(entity.getOverall());
                String score1 = mContext.getString(R.string.graded_questions_test_score, " "+scores1);
                mScore.setText(Html.fromHtml(score1));
                break;
        }
    }
}
