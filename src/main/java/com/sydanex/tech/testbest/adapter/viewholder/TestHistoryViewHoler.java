/*
 * Fills one test-history list row from a GradesEntity: the overall grade as HTML-styled text, the
 * completion date reformatted for display, and four PercentageLayout bars for reading, listening,
 * writing and speaking. The constructor finds the views once, and each render call rebinds them.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.TestGradesResultEntity;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.widget.PercentageLayout;

import java.text.ParseException;

public class TestHistoryViewHoler extends BaseViewHolder {

    private TextView mTotalScore;

    private TextView mTestDate;

    private PercentageLayout mReadingPercentage,
            mListeningPercentage,
            mWritingPercentage,
            mSpeakingPercentage;

    /**
     * Kept public so code holding this holder can reach the row's root view directly.
     */
    public View itemView;

    public TestHistoryViewHoler(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        mTotalScore = (TextView) itemView.findViewById(R.id.item_test_history_total_score);
        mTestDate = (TextView) itemView.findViewById(R.id.item_test_history_date);
        mReadingPercentage = (PercentageLayout) itemView.findViewById(R.id.item_test_history_percentage_reading);
        mListeningPercentage = (PercentageLayout) itemView.findViewById(R.id.item_test_history_percentage_listening);
        mWritingPercentage = (PercentageLayout) itemView.findViewById(R.id.item_test_history_percentage_writing);
        mSpeakingPercentage = (PercentageLayout) itemView.findViewById(R.id.item_test_history_percentage_speaking);
    }

    public void render(TestGradesResultEntity.GradesEntity entity, View.OnClickListener onClickListener) {
        // The grade fills the total_score format, and Html.fromHtml renders any tags in the
        // result.
        String totalScore = mContext.getString(R.string.total_score, entity.getGrade());
        mTotalScore.setText(Html.fromHtml(totalScore));
        try {
            // The completion text is parsed with 'T' and 'Z' as quoted literals, so Z is matched
            // as a plain character rather than read as a zone offset; the parsed time is then
            // reformatted with the data_format_yyyy_mm_dd resource pattern.
            long time = TimeUtils.stringToLong(entity.getCompleted_at(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            String timestr = TimeUtils.longToString(time, mContext.getString(R.string.data_format_yyyy_mm_dd));
            mTestDate.setText(timestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without scores the four bars show 0, not a recycled row's scores.
        if(entity.getScores()!=null) {
            // Each bar receives its section score, with the same second argument, 9, for all four.
            mReadingPercentage.setProgress(entity.getScores().getReading(), 9);
            mListeningPercentage.setProgress(entity.getScores().getListening(), 9);
            mWritingPercentage.setProgress(entity.getScores().getWriting(), 9);
            mSpeakingPercentage.setProgress(entity.getScores().getSpeaking(), 9);
        } else {
            mReadingPercentage.setProgress(0, 9);
            mListeningPercentage.setProgress(0, 9);
            mWritingPercentage.setProgress(0, 9);
            mSpeakingPercentage.setProgress(0, 9);
        }
    }


}
