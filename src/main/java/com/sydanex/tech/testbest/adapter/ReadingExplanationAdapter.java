/*
 * Pages through the questions of one reading exercise, one page per question. Each page shows
 * either the correct-answer or the error-answer explanation. The constructor inflates every page
 * up front and works out, for each question, whether it was answered correctly. instantiateItem
 * then fills the matching TextView and attaches the cached view. Because pages come from that
 * fixed list, the page count is set once, at construction.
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
import com.sydanex.tech.testbest.entity.StudyReadingEntity;

import java.util.ArrayList;
import java.util.List;

public class ReadingExplanationAdapter extends PagerAdapter {

    private StudyReadingEntity mEntity;
    private List<View> list = new ArrayList<>();
    /**
     * One flag per question, at the same index as its page in list.
     */
    private boolean[] mCrroectArray;

    public ReadingExplanationAdapter(Context context, StudyReadingEntity studyReadingEntity) {
        super();
        this.mEntity = studyReadingEntity;
        int mSize = studyReadingEntity.getQuestionEntities().size();
        LayoutInflater mInflater = LayoutInflater.from(context);
        mCrroectArray = new boolean[mSize];
        for (int i = 0; i < mSize; i++) {
            // Inflated with a null parent, so the root layout params from the page layout are not
            // applied.
            View inflate = mInflater.inflate(R.layout.item_explanation_reading_pager, null);
            list.add(inflate);
            boolean isCorrect = true;
            List<QuestionAnswer> answers = studyReadingEntity.getQuestionEntities().get(i).getAnswers();
            for (QuestionAnswer answer :
                    answers) {
                // A question counts as wrong when any of its correct answers has status 0 or -1.
                // For example, a correct answer with status 1 and an incorrect answer with status
                // 0 leave it marked correct.
                if (answer.isCorrect() && answer.getStatus() == 0 ||
                        answer.isCorrect() && answer.getStatus() == -1) {
                    isCorrect = false;
                }
            }
            mCrroectArray[i] = isCorrect;
        }

    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are their own keys, since instantiateItem returns the view itself.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same cached view is reused each time this position is instantiated, because
        // destroyItem only detaches it.
        View v = list.get(position);
        TextView correct = (TextView) v.findViewById(R.id.item_explanation_reading_pager_correct_answer_explation);
        TextView incorrect = (TextView) v.findViewById(R.id.item_explanation_reading_pager_incorrect_answer_explation);

        // Only one of the two TextViews is filled; the other keeps whatever text it already had.
        if (mCrroectArray[position]) {
            correct.setText(mEntity.getQuestionEntities()
                    .get(position).getCorrect_answer_explanation());
        } else {
            incorrect.setText(mEntity.getQuestionEntities()
                    .get(position).getError_answer_explanation());
        }

        // The view must be added before it is returned, or ViewPager shows an empty page.
        container.addView(list.get(position));
        return list.get(position);
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and re-instantiate every page on
     * notifyDataSetChanged, which refreshes the explanation texts.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
