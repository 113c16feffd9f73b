/*
 * Lists per-point score details as vertical rows, with one inflated layout_question_graded_pts row
 * for each entry of the grade's scores array. Each row gets a fixed label for its index and the
 * score rounded to two decimals. Each call to setData appends rows, and nothing removes the rows
 * added before.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.helper.LayoutHelper;

import java.math.BigDecimal;

/**
 * 得分详情。将该得分几分的和对应的得分显示
 */
public class QuestionGradedPtsLayout extends LinearLayout {

    public QuestionGradedPtsLayout(Context context) {
        this(context, null);
    }

    public QuestionGradedPtsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionGradedPtsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * 设置得分详情数据。将该得分几分的和对应的得分显示
     */
    public void setData(GradedQuestionsEntity.QuestionGrade questionGrade) {
        String[] scores = questionGrade.getScores();
        // A null array adds no rows.
        if (scores != null) {
            for (int i = 0; i < scores.length; i++) {
                // Inflated without attaching, so addView below attaches it with its own layout
                // params.
                View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_graded_pts, this, false);
                TextView pts = (TextView) itemLayout.findViewById(R.id.graded_questions_detali_pts);
                TextView ptsScore = (TextView) itemLayout.findViewById(R.id.graded_questions_detali_pts_score);
                // Labels exist for indices 0 to 4. A sixth or later score keeps whatever label
                // text the row layout defines.
                if (i == 0) {
                    pts.setText(R.string.graded_question_detail_1pts);
                } else if (i == 1) {
                    pts.setText(R.string.graded_question_detail_2pts);
                } else if (i == 2) {
                    pts.setText(R.string.graded_question_detail_3pts);
                } else if (i == 3) {
                    pts.setText(R.string.graded_question_detail_4pts);
                } else if (i == 4) {
                    pts.setText(R.string.graded_question_detail_5pts);
                }
                try {
                    // Rounds half up to two places: "3.456" becomes 3.46, "2.345" becomes 2.35 and
                    // "2.5" becomes 2.50. A null or non-numeric string throws; the exception is
                    // swallowed, and the row is still added with the layout's default score text.
                    BigDecimal bd = new BigDecimal(scores[i]);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    ptsScore.setText(getContext().getString(R.string.graded_question_detail_pts_score, String.valueOf(bd)));
                } catch (Exception e) {
                }
                addView(itemLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

    }
}
