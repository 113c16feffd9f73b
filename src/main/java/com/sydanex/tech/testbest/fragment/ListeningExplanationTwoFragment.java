/*
 * Shows one listening question as a text line above a QuestionLayout of answer choices, then
 * checks the answers. readyToData first loads the presenter's current question. performNext then
 * loads the question at the given index through choiceNextQuestion and calls verifyAnswers, so the
 * layout ends on the indexed question with its answers checked. All question data comes from the
 * StudyListeningPresenter passed to setPresenter, which must be set before readyToData or
 * performNext is called.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.presenter.StudyListeningPresenter;
import com.sydanex.tech.testbest.widget.QuestionLayout;

import java.util.List;

public class ListeningExplanationTwoFragment extends BaseFragment implements View.OnClickListener, QuestionLayout.OnQuestionLayoutListener {

    private LinearLayout mContentLayout;
    private TextView mQuestion;
    private QuestionLayout mQuestionLayout;

    private StudyListeningPresenter mPresenter;

    private boolean isNextQuestion = false;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_listening_explanation_two;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    public void setPresenter(StudyListeningPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    protected void initView(View v) {

        mContentLayout = (LinearLayout) v.findViewById(R.id.listening_explanation_contentLayout);
        mQuestion = (TextView) v.findViewById(R.id.listening_explanation_question);
        mQuestionLayout = (QuestionLayout) v.findViewById(R.id.listening_explanation_question_answer_layout);
    }

    @Override
    protected void initData() {

    }

    public void readyToData(final int index) {

        // Uses the presenter's current question, not index; when the two differ,
        // choiceNextQuestion replaces this content.
        StudyListeningEntity.QuestionEntity questionEntity = mPresenter.getQuestion(mPresenter.getCurrentQuestion());

        if (questionEntity != null) {

            mQuestionLayout.setMaxSelecteCount(questionEntity.getCorrectAnswerChoiceCount());

            List<Question> questions = questionEntity.getQuestions();

            // With an empty list, the header keeps its previous text.
            if (!questions.isEmpty()) {
                mQuestion.setText(questions.get(0).getQuestion());
            }

            mQuestionLayout.setQuestion(questionEntity, questionEntity.getQuestions(), questionEntity.getAnswers(), 1, false);

        }


        performNext(index);
    }

    @Override
    protected void initListener() {

    }

    public void performNext(final int index) {

        choiceNextQuestion(index);

        // Runs even when choiceNextQuestion found no question, so it then checks whatever the
        // layout already held.
        mQuestionLayout.verifyAnswers();

    }

    @Override
    public void onClick(View view) {
    }


    private void choiceNextQuestion(int index) {

        // Cleared on every load; nothing in this file sets it back to true.
        isNextQuestion = false;

        StudyListeningEntity.QuestionEntity questionEntity = mPresenter.getQuestion(index);


        // A null entity leaves the view showing the previous question.
        if (questionEntity != null) {
            List<Question> questions = questionEntity.getQuestions();

            if (!questions.isEmpty()) {
                mQuestion.setText(questions.get(0).getQuestion());
            }


            mQuestionLayout.setMaxSelecteCount(questionEntity.getCorrectAnswerChoiceCount());

            mQuestionLayout.setQuestion(questionEntity, questionEntity.getQuestions(), questionEntity.getAnswers(), 1, false);

        }
    }

    @Override
    public void onItemClick(boolean isSingle, boolean isChecked, QuestionAnswer answer, int position, boolean isComplete) {

    }

    @Override
    public void onEableBtn(boolean isEable) {

    }

}
