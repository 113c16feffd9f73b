/*
 * Renders one graded speaking or writing answer: category icon and title, a recorded or written
 * timestamp, a progress bar and a percentage. The four component scores are summed into a band out
 * of 9, and both the bar and the percentage are scaled from that sum.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.text.ParseException;

public class GradedQuestionsViewHoler extends BaseViewHolder {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDate;
    private NumberProgressBar mProgress;
    private TextView mScore;

    public GradedQuestionsViewHoler(Context context, View view) {
        super(context,view);
        mIcon = (ImageView) view.findViewById(R.id.item_graded_questions_icon);
        mTitle = (TextView) view.findViewById(R.id.item_graded_questions_title);
        mDate = (TextView) view.findViewById(R.id.item_graded_questions_date);
        mProgress = (NumberProgressBar) view.findViewById(R.id.item_graded_questions_progree);
        mScore = (TextView) view.findViewById(R.id.item_graded_questions_test_score);
    }

    public void render(GradedQuestionsEntity.QuestionGrade entity) {
        int maxScore = 0;
        float totalScore = 0;
        String category = entity.getCategory();
        String created_at = "";
        try {
            // created_at arrives as a numeric string. Only ParseException from formatting is
            // caught; on it the date stays empty and the row still renders.
            long dateLong = Long.parseLong(entity.getCreated_at());
            created_at = TimeUtils.longToString(dateLong, mContext.getString(R.string.data_format_yyyy_MM_dd_HH_mm));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Any other category leaves maxScore and totalScore at 0, so the percentage is 0f / 0 =
        // NaN, which the int cast turns into 0%, and the bar gets max 0.
        switch (category) {
            case "speaking":
                mIcon.setImageResource(R.mipmap.study_speaking);
                mTitle.setText(R.string.speaking);
                mDate.setText(mContext.getString(R.string.graded_questions_recorded, created_at));
                // Each of the four component scores is out of 2.25, so their sum is the band out
                // of 9; the bar's maximum and the percentage both rely on this.
                maxScore = 9;
                String[] scores = entity.getScores();
                // Exactly the first four entries are summed; a null array leaves the total at 0.
                if (scores != null) {
                    totalScore = Float.parseFloat(scores[0])+Float.parseFloat(scores[1])+Float.parseFloat(scores[2])+Float.parseFloat(scores[3]);
                }
                break;
            case "writing":
                mIcon.setImageResource(R.mipmap.study_writing);
                mTitle.setText(R.string.writing);
                mDate.setText(mContext.getString(R.string.graded_questions_written, created_at));
                maxScore = 9;
                String[] scores1 = entity.getScores();
                if (scores1 != null) {
                    totalScore = Float.parseFloat(scores1[0])+Float.parseFloat(scores1[1])+Float.parseFloat(scores1[2])+Float.parseFloat(scores1[3]);
                }
                break;
        }
        // Max and progress are scaled by 10 so one decimal survives the conversion to long: a
        // total of 6.5 gives progress 65 of 90.
        mProgress.setMax(maxScore*10);
        mProgress.setProgress((long) (totalScore * 10));
        // Example: 6.5 / 9 * 100 ≈ 72.2, truncated by the int cast to 72%.
        float t = totalScore / maxScore * 100;
        String score = mContext.getString(R.string.graded_questions_test_score, (int)t+"%");
        mScore.setText(Html.fromHtml(score));
    }
}
