/*
 * Pages through answer explanations for a listening exercise, one page per question. The
 * constructor inflates every page up front and decides whether each question was answered
 * correctly, storing that verdict in mCrroectArray. instantiateItem later shows either the
 * correct-answer explanation or the error explanation according to the verdict. Pages and verdicts
 * are built once, so later changes to the entity's answers do not change them.
 */
package com.sydanex.tech.testbest.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;

import java.util.ArrayList;
import java.util.List;

public class ListeningExplanationAdapter extends PagerAdapter {

    private List<View> list;
    private StudyListeningEntity mEntity;
    private boolean[] mCrroectArray;

    public ListeningExplanationAdapter(Context context, StudyListeningEntity entity) {
        list = new ArrayList<View>();
        this.mEntity = entity;

        int size = entity.getQuestions().size();
        mCrroectArray = new boolean[size];
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < size; i++) {
            View v = inflater.inflate(R.layout.item_explanation_reading_pager, null);
            list.add(v);
            // 计算正误
            boolean isCorrect = true;
            List<QuestionAnswer> answers = entity.getQuestions().get(i).getAnswers();
            for (QuestionAnswer answer : answers) {
                if ((answer.isCorrect() && answer.getStatus() == 0) || (answer.isCorrect() && answer.getStatus() == -1)) {
                    isCorrect = false;
                    break;
                }
            }

            //判断Fill in blank的输入框
            if (entity.getQuestions().get(i).getWriteIn_answers() != null && entity.getQuestions().get(i).getWriteIn_answers().length > 0) {
                boolean cor = false;
                for (String s : entity.getQuestions().get(i).getWriteIn_answers()) {
                    if (s.equals(entity.getQuestions().get(i).getWritein())) {
                        cor = true;
                        break;
                    }
                }
                if (cor) {
                    isCorrect = true;
                } else {
                    isCorrect = false;
                }
            }

            mCrroectArray[i] = isCorrect;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position);
        TextView correct = (TextView) view.findViewById(R.id.item_explanation_reading_pager_correct_answer_explation);
        TextView incorrect = (TextView) view.findViewById(R.id.item_explanation_reading_pager_incorrect_answer_explation);
        // Only one of the two text views receives text; the other keeps its inflated content.
        if (mCrroectArray[position]) {
            correct.setText(mEntity.getQuestions().get(position).getCorrect_answer_explanation());
        } else {
            incorrect.setText(mEntity.getQuestions().get(position).getError_answer_explanation());
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are removed and instantiated again.
        return POSITION_NONE;
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
