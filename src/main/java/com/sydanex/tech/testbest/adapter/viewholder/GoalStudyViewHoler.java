/*
 * Renders a study-goal row with four parts: a title naming the target score, and also the section
 * when one is set; a progress bar filled to the current score out of the full score; a label for
 * the target placed at its point along the bar; and a best-score line. The target's pixel position
 * is scaled against a content width fixed at construction, so the bar is assumed to span that
 * width. render measures the label itself before reading its width, so no layout pass is needed
 * first.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

public class GoalStudyViewHoler extends BaseViewHolder {

    /**
     * Display width minus twice the screen margin; the pixel length that target scores are scaled
     * against.
     */
    private int mContentWidth;
    private TextView mGoalTitle;
    private NumberProgressBar mProgressBar;
    private TextView mCurrent;
    private TextView mLimitView;

    public GoalStudyViewHoler(Context context, View view) {
        super(context, view);
        mGoalTitle = (TextView) view.findViewById(R.id.item_goal_title);
        mProgressBar = (NumberProgressBar) view.findViewById(R.id.item_goal_progress);
        mCurrent = (TextView) view.findViewById(R.id.item_goal_current);
        mLimitView = (TextView) view.findViewById(R.id.item_goal_limit);
        mContentWidth = AndroidUtilities.displaySize.x - mContext.getResources().getDimensionPixelSize(R.dimen.screen_margin) * 2;
    }

    public void render(StudyGoalEntity entity, View.OnClickListener onClickListener) {
        mProgressBar.setMax(entity.getFullScore());
        mProgressBar.setProgress(entity.getCurrentScore());
        mProgressBar.measure(0, 0);
        String title;
        // A null or empty section selects the whole-test title; otherwise the section branch runs,
        // and both branches place the limit label the same way.
        if (TextUtils.isEmpty(entity.getSection())) {
            title = mContext.getString(R.string.goal_test_tile, entity.getScore());
            float limitPoint = 0;
            // A zero target leaves the point at 0. Example: width 1000 px, full score 9, target 6
            // gives 1000 / 9 * 6 ≈ 666.7, cast to 666 px.
            if (entity.getScore() != 0) {
                limitPoint = (float) mContentWidth / entity.getFullScore() * entity.getScore();
            }
            mProgressBar.setStartLimit((int) limitPoint);
            mLimitView.setText(entity.getScore() + "");
            // Measuring with unspecified specs gives the label's natural width before layout,
            // which the centering below reads.
            mLimitView.measure(0, 0);
            // keep the goal label inside the content width
            int scoreMid = mLimitView.getMeasuredWidth() / 2;
            // Example: point 980, label 60 wide, width 1000: 980 + 30 > 1000, so the label is
            // right-aligned at margin 920 instead of centred at 950.
            int totalLimitW = (int) limitPoint + scoreMid;
            if (totalLimitW > mContentWidth) {
                ((RelativeLayout.LayoutParams) mLimitView.getLayoutParams()).leftMargin = (int) limitPoint - mLimitView.getMeasuredWidth();
            } else {
                ((RelativeLayout.LayoutParams) mLimitView.getLayoutParams()).leftMargin = (int) limitPoint - scoreMid;
            }
            mCurrent.setVisibility(View.VISIBLE);
            mCurrent.setText(Html.fromHtml(mContext.getString(R.string.goal_question_best_score, entity.getCurrentScore())));
        } else {
            String section = entity.getSection();
            // Known section keys become localized lowercase names; any other value is shown as
            // received.
            switch (entity.getSection()) {
                case "listening":
                    section = mContext.getString(R.string.listening_lower);
                    break;
                case "reading":
                    section = mContext.getString(R.string.reading_lower);
                    break;
                case "speaking":
                    section = mContext.getString(R.string.speaking_lower);
                    break;
                case "writing":
                    section = mContext.getString(R.string.writing_lower);
                    break;
            }
            title = mContext.getString(R.string.goal_question_tile, entity.getScore(), section);
            float limitPoint = 0;
            if (entity.getScore() != 0) {
                limitPoint = (float) mContentWidth / entity.getFullScore() * entity.getScore();
            }
            mProgressBar.setStartLimit((int) limitPoint);
            mLimitView.setText(entity.getScore() + "");
            mLimitView.measure(0, 0);
            int scoreMid = mLimitView.getMeasuredWidth() / 2;
            int totalLimitW = (int) limitPoint + scoreMid;
            if (totalLimitW > mContentWidth) {
                ((RelativeLayout.LayoutParams) mLimitView.getLayoutParams()).leftMargin = (int) limitPoint - mLimitView.getMeasuredWidth();
            } else {
                ((RelativeLayout.LayoutParams) mLimitView.getLayoutParams()).leftMargin = (int) limitPoint - scoreMid;
            }
            mCurrent.setVisibility(View.VISIBLE);
            mCurrent.setText(Html.fromHtml(mContext.getString(R.string.goal_question_best_score, entity.getCurrentScore())));
        }
        // Each branch only builds the title string, so it is applied once here; fromHtml lets the
        // resource carry markup.
        mGoalTitle.setText(Html.fromHtml(title));
    }
}
