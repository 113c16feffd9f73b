/*
 * Fills a LinearLayout with one numbered answer-explanation cell per question of a reading entity.
 * Each cell is coloured correct or incorrect from that question's answers. Tapping a cell reports
 * the question's zero-based index to the view inherited from StudyReadingPresenter, and a repeated
 * call replaces all earlier cells.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.view.IStudyReadingView;

import java.util.List;

public class ExplanationReadingPresenter extends StudyReadingPresenter {

    public ExplanationReadingPresenter(Context context, IStudyReadingView view) {
        super(context, view);

    }

    public void combineScrollerView(Context context, StudyReadingEntity entity, LinearLayout viewGroup) {
        List<StudyTestQuestionEntity> listEntity = entity.getQuestionEntities();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Cells from an earlier call are removed first, so the numbering always starts again at 1.
        viewGroup.removeAllViews();
        int i = 0;
        for (StudyTestQuestionEntity en : listEntity) {
            View v = inflater.inflate(R.layout.item_answer_explanation_gridview, null);

            final TextView textView = (TextView) v.findViewById(R.id.item_answer_explanation_gridview_text);

            // A question starts out correct and turns incorrect if any correct option has status
            // -1 (unanswered) or 0 (answered wrong); options that are not correct never change the
            // result.
            boolean isCorrect = true;

            List<QuestionAnswer> answers = en.getAnswers();
            if (answers != null) {
                for(QuestionAnswer an:answers){
                    // 状态 -1：未作答
                    if(an.getStatus() == -1 && an.isCorrect()){
                        isCorrect = false;
                    }

                    // 状态 0：答错
                    if(an.getStatus() == 0 && an.isCorrect()){
                        isCorrect = false;
                    }
                }
            }

            // A question with no answer list, or an empty one, always counts as incorrect.
            if(answers == null || answers.isEmpty()){
                isCorrect = false;
            }

            if (!isCorrect) {
                textView.setBackgroundResource(R.drawable.incorrect_textview_bg);
                // Labels are one-based, so the first question shows "1".
                textView.setText(String.valueOf(i + 1));
            }else{
                textView.setBackgroundResource(R.drawable.correct_textview_bg);
                textView.setText(String.valueOf(i + 1));
            }

            // The tag holds the zero-based index as a string, so the third cell is tagged "2" and
            // a tap on it passes 2 to onHoriScrollerChildClick.
            textView.setTag(String.valueOf(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mView.onHoriScrollerChildClick(Integer.parseInt(textView.getTag().toString()));
                }
            });

            viewGroup.addView(v);
            i++;
        }
    }

}
