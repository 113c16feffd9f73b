/*
 * Grid of numbered cells, one per question of a reading or listening passage, each shown with a
 * correct or incorrect background. setData stores the passage picked by type and attaches the
 * inner adapter, whose getView grades each question as it draws it. computCorrectRate grades the
 * same questions in one pass, records each verdict in mAnswerArray and returns the percent correct
 * as text. Both depend on setData having run first, and getAnswerArray returns null until
 * computCorrectRate has run. onMeasure lets the grid grow to show every row at once.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;

import java.text.DecimalFormat;
import java.util.List;

public class AnswerExplanationGridView extends GridView implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ExplanationAdapter mAdatper;

    /**
     * setData sets only the field that matches type; the other keeps its previous value, which is
     * null on a fresh view.
     */
    private StudyReadingEntity reading;
    private StudyListeningEntity listening;
    /**
     * Compared with Constant.TYPE_READING. computCorrectRate, getCount and getItem treat any other
     * value as listening.
     */
    private int type;
    /**
     * Holds one verdict per question in list order and is filled by computCorrectRate; click
     * handlers index it by grid position.
     */
    private boolean[] mAnswerArray;

    public AnswerExplanationGridView(Context context) {
        super(context);
        init(context);
    }

    public AnswerExplanationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerExplanationGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnswerExplanationGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Registers this view as its own item listener; a later setOnItemClickListener call from a
     * caller replaces it.
     */
    private void init(Context context) {
        mContext = context;
        setOnItemClickListener(this);
    }

    /**
     * Does nothing, so taps have an effect only after a caller installs another listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returns the array from the last computCorrectRate call, or null if that has not run yet.
     */
    public boolean[] getAnswerArray() {
        return mAnswerArray;
    }

    /**
     * Grades every question of the current passage and returns the share answered correctly as a
     * percentage string with two decimals. A question passes when none of its options is a correct
     * option with status -1 or 0. If it has write-in answers, its writein text must also equal one
     * of them exactly (String.equals, so case and spaces count). For example, 3 passing questions
     * out of 4 give "75.00"; an empty passage gives "0" and an empty array.
     */
    public String computCorrectRate() {
        int count = 0;
        int userScope = 0;
        // Both branches apply the same rules to different question types, and any type other than
        // reading falls to the listening branch.
        if (type == Constant.TYPE_READING) {
            count = reading.getQuestionEntities().size();
            mAnswerArray = new boolean[count];
            int index = 0;
            for (StudyTestQuestionEntity questionEntity : reading.getQuestionEntities()) {
                List<QuestionAnswer> answers = questionEntity.getAnswers();
                boolean correct = true;
                for (QuestionAnswer answer : answers) {
                    // Only options marked correct are checked; one whose status is -1 or 0 fails
                    // the question.
                    if ((answer.getStatus() == -1 && answer.isCorrect()) || (answer.getStatus() == 0 && answer.isCorrect())) {
                        correct = false;
                    }
                    // This write-in check sits inside the option loop, so it repeats once per
                    // option with the same outcome, and it does not run here for a question with
                    // no options.
                    if (questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
                        boolean isCorrectAnswer = false;
                        for (String answe : questionEntity.getWriteIn_answers()) {
                            if (answe.equals(questionEntity.getWritein())) {
                                isCorrectAnswer = true;
                                break;
                            }
                        }
                        if (!isCorrectAnswer) {
                            correct = false;
                        }
                    }
                }
                // Covers write-in-only questions: with no options the loop above runs zero times,
                // so the write-in text is checked here instead. A question with neither options
                // nor write-in answers stays correct.
                if (answers.size() <= 0 && questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
                    boolean isCorrectAnswer = false;
                    for (String answe : questionEntity.getWriteIn_answers()) {
                        if (answe.equals(questionEntity.getWritein())) {
                            isCorrectAnswer = true;
                            break;
                        }
                    }
                    if (!isCorrectAnswer) {
                        correct = false;
                    }
                }
                if (correct) {
                    userScope++;

                }
                // index follows list order, so mAnswerArray[i] matches the cell at grid position
                // i.
                mAnswerArray[index] = correct;
                index++;
            }
        } else {
            // Same rules as the reading branch, applied to listening questions.
            count = listening.getQuestions().size();
            mAnswerArray = new boolean[count];
            int index = 0;
            for (StudyListeningEntity.QuestionEntity questionEntity : listening.getQuestions()) {
                List<QuestionAnswer> answers = questionEntity.getAnswers();
                boolean correct = true;
                for (QuestionAnswer answer : answers) {
                    if ((answer.getStatus() == -1 && answer.isCorrect()) || (answer.getStatus() == 0 && answer.isCorrect())) {
                        correct = false;
                    }
                    if (questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
                        boolean isCorrectAnswer = false;
                        for (String answe : questionEntity.getWriteIn_answers()) {
                            if (answe.equals(questionEntity.getWritein())) {
                                isCorrectAnswer = true;
                                break;
                            }
                        }
                        if (!isCorrectAnswer) {
                            correct = false;
                        }
                    }
                }
                if (answers.size() <= 0 && questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
                    boolean isCorrectAnswer = false;
                    for (String answe : questionEntity.getWriteIn_answers()) {
                        if (answe.equals(questionEntity.getWritein())) {
                            isCorrectAnswer = true;
                            break;
                        }
                    }
                    if (!isCorrectAnswer) {
                        correct = false;
                    }
                }
                if (correct) {
                    userScope++;
                }
                mAnswerArray[index] = correct;
                index++;
            }
        }

        String result;

        // count is 0 only for an empty passage; the guard avoids 0/0, which as a float would give
        // NaN.
        if (count <= 0) {
            result = String.valueOf(0);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            // The float cast makes the division fractional, so 2 of 3 gives 0.6666… * 100, printed
            // as 66.67; integer division would give 0.
            result = df.format(((float) userScope / count) * 100);
        }
        return result;
    }


    /**
     * @param entity StudyEntity对象
     * @param type   1 = reading，2 = listening
     */
    public void setData(Object entity, int type) {
        // The entity must be a StudyEntity; for anything else the cast throws ClassCastException.
        this.type = type;
        if (type == Constant.TYPE_READING) {
            reading = ((StudyEntity) entity).getReadingEntity();
        } else if (type == Constant.TYPE_LISTENING) {
            listening = ((StudyEntity) entity).getListeningEntity();
        }
        // A new adapter on each call makes the grid rebuild its cells for the new passage, but
        // mAnswerArray changes only when computCorrectRate is called again.
        mAdatper = new ExplanationAdapter();
        setAdapter(mAdatper);
    }

    /**
     * Measuring the height as AT_MOST with the largest size a MeasureSpec can hold (its top two
     * bits carry the mode, hence the shift by 2) makes the grid report the full height of all
     * rows. Inside a scrolling parent every cell then shows without the grid scrolling on its own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Serves the questions of the stored passage and grades each one while binding its cell,
     * repeating the rules of computCorrectRate rather than reading mAnswerArray.
     */
    private class ExplanationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return type == Constant.TYPE_READING ? reading.getQuestionEntities().size() : listening.getQuestions().size();
        }

        @Override
        public Object getItem(int position) {
            return type == Constant.TYPE_READING ? reading.getQuestionEntities().get(position) : listening.getQuestions().get(position);
        }

        /**
         * Every item reports id 0, so click handlers must work from position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled cell brings its Holder in the tag; only a new cell is inflated, looked up
            // and tagged.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_answer_explanation_gridview, null);
                holder = new Holder();
                holder.text = (TextView) convertView
                        .findViewById(R.id.item_answer_explanation_gridview_text);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Applies the same pass rule as computCorrectRate. The verdict picks only the
            // background, and the label is the one-based question number, so position 0 shows 1.
            if (type == Constant.TYPE_READING) {
                List<QuestionAnswer> questionAnswers = reading.getQuestionEntities().get(position).getAnswers();
                boolean isCorrect = true;
                for (QuestionAnswer answer : questionAnswers) {
                    if ((answer.getStatus() == -1 && answer.isCorrect()) || (answer.getStatus() == 0 && answer.isCorrect())) {
                        isCorrect = false;
                    }
                    if (type == Constant.TYPE_READING) {
                        if (reading.getQuestionEntities().get(position).getWriteIn_answers() != null && reading.getQuestionEntities().get(position).getWriteIn_answers().length > 0) {
                            boolean isCorrectWriteIn = false;
                            for (String ans : reading.getQuestionEntities().get(position).getWriteIn_answers()) {
                                if (ans.equals(reading.getQuestionEntities().get(position).getWritein())) {
                                    isCorrectWriteIn = true;
                                    break;
                                }
                            }
                            if (!isCorrectWriteIn) {
                                isCorrect = false;
                            }
                        }
                    } else {
                        if (listening.getQuestions().get(position).getWriteIn_answers() != null && listening.getQuestions().get(position).getWriteIn_answers().length > 0) {
                            boolean isCorrectWriteIn = false;
                            for (String ans : listening.getQuestions().get(position).getWriteIn_answers()) {
                                if (ans.equals(listening.getQuestions().get(position).getWritein())) {
                                    isCorrectWriteIn = true;
                                }
                            }
                            if (!isCorrectWriteIn) {
                                isCorrect = false;
                            }
                        }
                    }
                }
                // Write-in-only reading questions are checked here, because the option loop does
                // not run when there are no options.
                if (questionAnswers.size() <= 0 &&
                        reading.getQuestionEntities().get(position).getWriteIn_answers() != null && reading.getQuestionEntities().get(position).getWriteIn_answers().length > 0) {
                    boolean isCorrectWriteIn = false;
                    for (String answer : reading.getQuestionEntities().get(position).getWriteIn_answers()) {
                        if (answer.equals(reading.getQuestionEntities().get(position).getWritein())) {
                            isCorrectWriteIn = true;
                            break;
                        }
                    }
                    if (!isCorrectWriteIn) {
                        isCorrect = false;
                    }
                }
                // Both branches set text and background, because a recycled cell still carries the
                // background of the question it showed before.
                if (!isCorrect) {
                    holder.text.setText(String.valueOf(position + 1));
                    holder.text.setBackgroundResource(R.drawable.incorrect_textview_bg);
                } else {
                    holder.text.setText(String.valueOf(position + 1));
                    holder.text.setBackgroundResource(R.drawable.correct_textview_bg);
                }
            } else if (type == Constant.TYPE_LISTENING) {
                boolean isCorrect = true;
                List<QuestionAnswer> questionAnswers = listening.getQuestions().get(position).getAnswers();
                for (QuestionAnswer answer : questionAnswers) {
                    if ((answer.getStatus() == -1 && answer.isCorrect()) || (answer.getStatus() == 0 && answer.isCorrect())) {
                        // Stops at the first failing option; the verdict can only move from
                        // correct to incorrect, so leaving early gives the same result.
                        isCorrect = false;
                        break;
                    }
                    if (type == Constant.TYPE_READING) {
                        if (reading.getQuestionEntities().get(position).getWriteIn_answers() != null && reading.getQuestionEntities().get(position).getWriteIn_answers().length > 0) {
                            boolean isCorrectWriteIn = false;
                            for (String ans : reading.getQuestionEntities().get(position).getWriteIn_answers()) {
                                if (ans.equals(reading.getQuestionEntities().get(position).getWritein())) {
                                    isCorrectWriteIn = true;
                                    break;
                                }
                            }
                            if (!isCorrectWriteIn) {
                                isCorrect = false;
                            }
                        }
                    } else {
                        // For listening questions this write-in check runs once per option that
                        // passed above; it keeps scanning after a match, which does not change the
                        // verdict.
                        if (listening.getQuestions().get(position).getWriteIn_answers() != null && listening.getQuestions().get(position).getWriteIn_answers().length > 0) {
                            boolean isCorrectWriteIn = false;
                            for (String ans : listening.getQuestions().get(position).getWriteIn_answers()) {
                                if (ans.equals(listening.getQuestions().get(position).getWritein())) {
                                    isCorrectWriteIn = true;
                                }
                            }
                            if (!isCorrectWriteIn) {
                                isCorrect = false;
                            }
                        }
                    }
                }
                // Write-in-only listening questions are graded here, as in the reading branch.
                if (questionAnswers.size() <= 0 && listening.getQuestions().get(position).getWriteIn_answers() != null && listening.getQuestions().get(position).getWriteIn_answers().length > 0) {
                    boolean isCorrectWriteIn = false;
                    for (String ans : listening.getQuestions().get(position).getWriteIn_answers()) {
                        if (ans.equals(listening.getQuestions().get(position).getWritein())) {
                            isCorrectWriteIn = true;
                            break;
                        }
                    }
                    if (!isCorrectWriteIn) {
                        isCorrect = false;
                    }
                }
                if (!isCorrect) {
                    holder.text.setText(String.valueOf(position + 1));
                    holder.text.setBackgroundResource(R.drawable.incorrect_textview_bg);
                } else {
                    holder.text.setText(String.valueOf(position + 1));
                    holder.text.setBackgroundResource(R.drawable.correct_textview_bg);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a cell's label view so a recycled cell needs no second findViewById.
     */
    private class Holder {

        public TextView text;

        public Holder() {
        }
    }
}
