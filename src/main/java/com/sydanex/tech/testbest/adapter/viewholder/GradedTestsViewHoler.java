/*
 * Renders one graded full test. The title shows the grade as a percentage of 9. The date line
 * converts a UTC-style completion string to the display format. The bar and score text show the
 * grade out of 9.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.text.ParseException;

public class GradedTestsViewHoler extends BaseViewHolder {

    private TextView mTitle;
    private TextView mDate;
    private NumberProgressBar mProgress;
    private TextView mScore;

    public GradedTestsViewHoler(Context context, View view) {
        super(context, view);
        mTitle = (TextView) view.findViewById(R.id.item_graded_tests_title);
        mDate = (TextView) view.findViewById(R.id.item_graded_tests_date);
        mProgress = (NumberProgressBar) view.findViewById(R.id.item_graded_tests_progree);
        mScore = (TextView) view.findViewById(R.id.item_graded_tests_test_score);
    }

    public void render(GradedTestsEntity.TestGrade entity) {
        // Example: grade 6 gives 6 / 9 * 100 ≈ 66.7, truncated to 66%.
        String title = mContext.getString(R.string.graded_tests_title_name, (int)(entity.getGrade()/9.0f*100)+"%");
        mTitle.setText(Html.fromHtml(title));
        String created_at = "";
        try {
            // In the parse pattern T and Z are quoted, so they are matched as literal characters;
            // on ParseException the date part stays empty.
            long dateLong = TimeUtils.stringToLong(entity.getCompleted_at(),"yyyy-MM-dd'T'HH:mm:ss'Z'");
            created_at = TimeUtils.longToString(dateLong, mContext.getString(R.string.data_format_yyyy_MM_dd_HH_mm));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mDate.setText(mContext.getString(R.string.graded_tests_complete_data, created_at));

        GradedTestsEntity.TestGradSocre socre = entity.getScores();
        // The bar is updated only when a score breakdown exists; otherwise it keeps its previous
        // max and progress, while the score text is set regardless.
        if (socre != null) {
            mProgress.setMax(9L);
            mProgress.setProgress(entity.getGrade());
        }
        mScore.setText(mContext.getString(R.string.graded_tests_score_des, 9, entity.getGrade()));

    }
}
