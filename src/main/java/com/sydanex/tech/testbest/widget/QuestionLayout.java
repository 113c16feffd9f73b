/*
 * A vertical question card with three stacked containers: question text and images, a two-question
 * legend section, and answer rows. The five-argument setQuestion builds a single-question view;
 * its rows report taps through MyOnClickListener, and verifyAnswers then colours them and scores
 * the write-in. The ten-argument setQuestion builds a two-question view; there
 * MyBothOnClickListener cycles each row through four tag states, updates statuses in both answer
 * lists and enables the button when both pick counts are met. verifyBothAnswers then regroups the
 * rows and scores both entities. Call setOnItemClickListener before the user can tap, and call the
 * matching setQuestion before either verify method.
 */
package com.sydanex.tech.testbest.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.activity.PhotoViewActivity;
import com.sydanex.tech.testbest.entity.BaseQuestionEntity;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.helper.LayoutHelper;
import com.sydanex.tech.testbest.util.AndroidUtilities;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.TextSpanUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QuestionLayout extends LinearLayout {

    /**
     * Result colours used by the verify methods: 6DB300 marks a correct picked row, C8E29F a
     * correct unpicked row, FF3428 a wrong picked row and F9AEB1 a wrong unpicked row.
     */
    private final int COLOR_F9AEB1 = Color.parseColor("#f9aeb1");
    private final int COLOR_FF3428 = Color.parseColor("#ff3428");
    private final int COLOR_C8E29F = Color.parseColor("#c8e29f");
    private final int COLOR_6DB300 = Color.parseColor("#6db300");
    private final int COLOR_CCCCCC = Color.parseColor("#cccccc");

    private BaseQuestionEntity questionEntity;
    /**
     * Second entity in two-question mode; verifyBothAnswers writes its score from the yellow-side
     * count.
     */
    private BaseQuestionEntity questionEntity2;

    private LinearLayout questionsLayout;
    private LinearLayout answersLayout;

    private LinearLayout bothAnswersLayout;

    /**
     * In single mode, 1 means one choice per tap and larger values allow several picks. The
     * ten-argument setQuestion overwrites it with the sum of both answer counts.
     */
    private int maxSelecteCount = 1;
    /**
     * Only MyOnClickListener changes this counter. In two-question mode it stays at the 0 set by
     * setQuestion, so the tap guard there passes whenever maxSelecteCount is above 0.
     */
    private int currentSelecteCount = 0;
    private OnQuestionLayoutListener questionListener;
    private RelativeLayout inputEdit;
    private InputEditLayout mEditor;

    /**
     * Resolved once in init: blue, yellow and orange are the row backgrounds for the tap cycle,
     * and unUsed is the background of rows that neither question marks correct.
     */
    private int blue;
    private int yellow;
    private int orange;
    private int unUsed;

    /**
     * Group containers looked up inside the inflated two-question section. verifyBothAnswers fills
     * them, so they are only valid after the ten-argument setQuestion has run.
     */
    private LinearLayout blueLayout;
    private LinearLayout yellowLayout;
    private LinearLayout orangeLayout;
    private LinearLayout unUsedLayout;

    /**
     * Tap states stored on each two-question row under R.id.question_textview_tag. A tap moves
     * NORMAL to BLUE to YELLOW to BOTH and back to NORMAL.
     */
    private final int BOTH_SELECTED_NORMAL = 0x01;
    private final int BOTH_SELECTED_BLUE = 0x02;
    private final int BOTH_SELECTED_YELLOW = 0x03;
    private final int BOTH_SELECTED_BOTH = 0x04;


    /**
     * answersXCount is the exact number of picks each question needs. selectedAnswersXCount is how
     * many rows currently count toward each, and a BOTH row counts toward both.
     */
    private int answers1Count, answers2Count;
    private int selectedAnswers1Count, selectedAnswers2Count;
    /**
     * Answers are paired across the two lists with indexOf, so every answer in list 1 must have an
     * equal element in list 2. Otherwise indexOf gives -1 and get throws
     * IndexOutOfBoundsException.
     */
    private List<QuestionAnswer> questionAnswers1;
    private List<QuestionAnswer> questionAnswers2;

    public QuestionLayout(Context context) {
        super(context);
        init(context);
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnItemClickListener(OnQuestionLayoutListener listener) {
        this.questionListener = listener;
    }

    /**
     * Colours are read from resources once per view. The children are added in the order
     * questions, two-question section, answers, which fixes their vertical stacking.
     */
    private void init(Context context) {
        blue = ContextCompat.getColor(context, R.color.color_question_blue);

        yellow = ContextCompat.getColor(context, R.color.color_question_yellow);
        orange = ContextCompat.getColor(context, R.color.color_question_orange);
        unUsed = ContextCompat.getColor(context, R.color.color_EDF6E4);


        setOrientation(LinearLayout.VERTICAL);

        questionsLayout = new LinearLayout(context);
        questionsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(questionsLayout, (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)));

        bothAnswersLayout = new LinearLayout(context);
        addView(bothAnswersLayout, (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)));
        bothAnswersLayout.setOrientation(LinearLayout.VERTICAL);

        // Its orientation is left unset here because each setQuestion sets it from its caller.
        answersLayout = new LinearLayout(context);
        addView(answersLayout, (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)));


    }

    /**
     * 设置问题
     */
    public void setQuestion(final BaseQuestionEntity questionEntity,
                            final BaseQuestionEntity questionEntity2,
                            final List<Question> questions1,
                            final List<Question> questions2,
                            final List<QuestionAnswer> answers1,
                            final List<QuestionAnswer> answers2,
                            int answers1Count, int answers2Count,
                            int oritentation, boolean isShowQuestionView) {
        // Every call clears the old rows and resets all pick counters, so the same view can be
        // reused for the next question pair.
        this.questionEntity = questionEntity;
        this.questionEntity2 = questionEntity2;
        answersLayout.removeAllViews();

        answersLayout.setOrientation(oritentation);

        questionsLayout.removeAllViews();

        this.currentSelecteCount = 0;
        this.answers1Count = answers1Count;
        this.answers2Count = answers2Count;
        this.selectedAnswers1Count = 0;
        this.selectedAnswers2Count = 0;
        this.questionAnswers1 = answers1;
        this.questionAnswers2 = answers2;

        // A row can serve either question, so the card is complete after the sum of both counts;
        // for example, counts 2 and 1 give 3.
        this.maxSelecteCount = answers1Count + answers2Count;
        // Only questions1 is drawn as text; questions2 contributes only the label built in
        // addBothAnswersLayout.
        if (isShowQuestionView) {
            for (int i = 0; i < questions1.size(); i++) {
                TextView textView = createQuestionTextView(questions1.get(i));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(0, AndroidUtilities.dp2px(5), 0, AndroidUtilities.dp2px(5));
                questionsLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // An image row follows the text only when the frame type is exactly "image.png".
                // The question's media ref becomes part of the cached file name.
                if (!(TextUtils.isEmpty(questions1.get(i).getFrameType())) && "image.png".equals(questions1.get(i).getFrameType())) {
                    questionsLayout.addView(createImageView(questions1.get(i).getMediaRef()));
                }
            }
        }

        bothAnswersLayout.removeAllViews();
        bothAnswersLayout.setPadding(0, AndroidUtilities.dp2px(5), 0, AndroidUtilities.dp2px(5));
        // Re-inflates the section on each call, which also refreshes the four group container
        // fields.
        addBothAnswersLayout(questions1, questions2);

        // Only answers1 is rendered as rows. Each row starts in the NORMAL state and is paired
        // with its list-2 counterpart at tap time.
        for (int i = 0; i < answers1.size(); i++) {
            TextView textView = createBothTextView(answers1.get(i), i);
            textView.setMinHeight(AndroidUtilities.dp2px(55));
            textView.setGravity(Gravity.CENTER_VERTICAL);

            setTextRightDrawable(textView, R.mipmap.answer_normal);
            answersLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));

        }

        // The write-in box is added only for a non-null, non-empty accepted-answer array; it also
        // creates mEditor, which verifyAnswers reads.
        if (questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
            answersLayout.addView(createInputAnswer(questionEntity));
        }
    }

    private void addBothAnswersLayout(List<Question> questions1, List<Question> questions2) {
        // attachToRoot is true, so the returned view is bothAnswersLayout itself and the lookups
        // search the freshly added children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_both, bothAnswersLayout, true);
        TextView one = (TextView) v.findViewById(R.id.question_both_blue_label);
        TextView two = (TextView) v.findViewById(R.id.question_both_yellow_label);
        TextView view = (TextView) v.findViewById(R.id.question_both_orange_label);
        blueLayout = (LinearLayout) v.findViewById(R.id.question_both_blue_layout);
        yellowLayout = (LinearLayout) v.findViewById(R.id.question_both_yellow_layout);
        orangeLayout = (LinearLayout) v.findViewById(R.id.question_both_orange_layout);
        unUsedLayout = (LinearLayout) v.findViewById(R.id.question_both_unuse_layout);

        // The label uses the last question of each list plus the required count, for example
        // "Which apply?(2 answers)". An empty list leaves the inflated label text as is.
        if (!(questions1.isEmpty())) {
            Question question = questions1.get(questions1.size() - 1);
            one.setText(question.getQuestion() + "(" + answers1Count + " answers)");
        }
        if (!(questions2.isEmpty())) {
            Question question = questions2.get(questions2.size() - 1);
            two.setText(question.getQuestion() + "(" + answers2Count + " answers)");
        }
    }

    /**
     * The answer is stored under the default tag and the tap state under question_textview_tag, so
     * the two tags do not collide.
     */
    private TextView createBothTextView(QuestionAnswer answer, int position) {
        TextView textView = new TextView(getContext());
        textView.setText(answer.getAnswer());
        textView.setTag(answer);

        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.question_answer_selector);
        ViewCompat.setBackground(textView, drawable);

        int padding = AndroidUtilities.dp2px(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new MyBothOnClickListener(answer, position));

        // Boxed as an Integer here; MyBothOnClickListener casts it back to int on every tap.
        textView.setTag(R.id.question_textview_tag, BOTH_SELECTED_NORMAL);
        return textView;
    }

    private RelativeLayout createInputAnswer(BaseQuestionEntity questionEntity) {
        // Inflated with no parent, so the caller's addView attaches it; the fields keep references
        // for verifyAnswers.
        inputEdit = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.question_input_layout, null);
        mEditor = (InputEditLayout) inputEdit.findViewById(R.id.question_input_layout_answer);
        // A previously saved write-in is shown read-only; otherwise the field starts editable and
        // empty.
        if (!TextUtils.isEmpty(questionEntity.getWritein())) {
            mEditor.setEditTextEnable(false);
            mEditor.setText(questionEntity.getWritein());
        } else {
            mEditor.setEditTextEnable(true);
        }
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, including spaces only, reports the button as enabled;
                // clearing the field reports it disabled.
                if (questionListener != null)
                    questionListener.onEableBtn(!TextUtils.isEmpty(editable.toString()));
            }
        });

        return inputEdit;
    }

    /**
     * 加载图片
     */
    private View createImageView(String url) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.question_layout_image, null);
        ImageView img = (ImageView) v.findViewById(R.id.question_layout_image_view);

        // Picasso loads from a local cache file named "speaking_media" plus the media ref, and the
        // same file path is opened full screen on tap.
        Picasso.with(getContext())
                .load(FileUtil.generateCacheFile(MyApplication.getApplication(), "speaking_media" + url))
                .into(img);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoViewActivity.invoke(getContext(), FileUtil.generateCacheFile(MyApplication.getApplication(), "speaking_media" + url).getAbsolutePath());
            }
        });
        return v;
    }

    /**
     * The where argument is the row's tag before the tap, so each case sets the statuses for the
     * state just entered. NORMAL to BLUE sets answer1 to 1. BLUE to YELLOW sets answer1 to -1 and
     * answer2 to 1. YELLOW to BOTH sets answer1 back to 1 while answer2 keeps 1. BOTH to NORMAL
     * sets both to -1.
     */
    private void setSelectedBothAnswers(QuestionAnswer questionAnswer, int where) {

        QuestionAnswer answer = questionAnswers2.get(questionAnswers2.indexOf(questionAnswer));
        switch (where) {
            case BOTH_SELECTED_NORMAL:
                questionAnswer.setStatus(1);
                break;
            case BOTH_SELECTED_BLUE:
                questionAnswer.setStatus(-1);
                answer.setStatus(1);
                break;
            case BOTH_SELECTED_YELLOW:
                questionAnswer.setStatus(1);
                break;
            case BOTH_SELECTED_BOTH:
                questionAnswer.setStatus(-1);
                answer.setStatus(-1);
                break;
        }
    }

    /**
     * Both counts must match exactly. With counts 2 and 1, one BOTH row plus one BLUE row gives 2
     * and 1 and enables the button, while an extra pick disables it again.
     */
    private void checkButtonEable() {
        if (selectedAnswers1Count == answers1Count && selectedAnswers2Count == answers2Count) {
            if (questionListener != null) {
                questionListener.onEableBtn(true);
            }
        } else if (questionListener != null) {
            questionListener.onEableBtn(false);
        }
    }

    /**
     * Removes the interactive rows and rebuilds read-only copies inside the four group containers
     * of the two-question section.
     */
    public void verifyBothAnswers() {
        answersLayout.removeAllViews();

        List<QuestionAnswer> blueAnswers = new ArrayList<>();
        List<QuestionAnswer> yellowAnswers = new ArrayList<>();
        List<QuestionAnswer> orangeAnswers = new ArrayList<>();

        List<QuestionAnswer> unUesAnswers = new ArrayList<>();
        // Sorts by which question marks the pair correct: both go to orange, only question 1 to
        // blue, only question 2 to yellow (adding the list-2 object), and neither to unused.
        for (QuestionAnswer answer : questionAnswers1) {
            QuestionAnswer answer2 = questionAnswers2.get(questionAnswers2.indexOf(answer));
            if (answer.isCorrect()) {
                if (answer2.isCorrect()) {

                    orangeAnswers.add(answer);
                } else {
                    blueAnswers.add(answer);
                }
            } else {
                if (answer2.isCorrect()) {
                    if (!orangeAnswers.contains(answer2)) {
                        yellowAnswers.add(answer2);
                    }
                } else {
                    unUesAnswers.add(answer);
                }
            }
        }

        // Per-question correct picks. A blue row counts for question 1 and a yellow row for
        // question 2, while an orange row must be picked for both and then counts once toward
        // each.
        int correctBlueCount = 0;
        int correctYellowCount = 0;


        for (QuestionAnswer answer : blueAnswers) {
            TextView textView = new TextView(getContext());
            textView.setText(answer.getAnswer());
            textView.setTag(answer);
            textView.setMinHeight(AndroidUtilities.dp2px(55));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));
            int padding = AndroidUtilities.dp2px(10);
            textView.setPadding(padding, padding, padding, padding);
            // Status 1 means this row was picked for question 1, either as BLUE or as BOTH;
            // otherwise the row is shown as a missed correct answer.
            if (answer.getStatus() == 1) {
                textView.setBackgroundColor(COLOR_6DB300);
                setTextRightDrawable(textView, R.mipmap.answer_correct);
                correctBlueCount++;
            } else {
                textView.setBackgroundColor(COLOR_FF3428);
                setTextRightDrawable(textView, R.mipmap.answer_wrong);
            }
            blueLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));
            textView.setEnabled(false);
        }

        for (QuestionAnswer answer : yellowAnswers) {
            TextView textView = new TextView(getContext());
            textView.setText(answer.getAnswer());
            textView.setTag(answer);
            textView.setMinHeight(AndroidUtilities.dp2px(55));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));
            int padding = AndroidUtilities.dp2px(10);
            textView.setPadding(padding, padding, padding, padding);
            // The yellow list holds list-2 objects, so this status reflects picks for question 2
            // (YELLOW or BOTH).
            if (answer.getStatus() == 1) {
                textView.setBackgroundColor(COLOR_6DB300);
                setTextRightDrawable(textView, R.mipmap.answer_correct);
                correctYellowCount++;
            } else {
                textView.setBackgroundColor(COLOR_FF3428);
                setTextRightDrawable(textView, R.mipmap.answer_wrong);
            }
            yellowLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));
            textView.setEnabled(false);
        }

        for (QuestionAnswer answer : orangeAnswers) {
            QuestionAnswer answer2 = questionAnswers2.get(questionAnswers2.indexOf(answer));
            TextView textView = new TextView(getContext());
            textView.setText(answer.getAnswer());
            textView.setTag(answer);
            textView.setMinHeight(AndroidUtilities.dp2px(55));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));
            int padding = AndroidUtilities.dp2px(10);
            textView.setPadding(padding, padding, padding, padding);
            // Needs status 1 on both sides, which only the BOTH state leaves behind; a row picked
            // for one question alone is shown wrong.
            if (answer.getStatus() == 1 && answer2.getStatus() == 1) {
                textView.setBackgroundColor(COLOR_6DB300);
                setTextRightDrawable(textView, R.mipmap.answer_correct);
                correctYellowCount++;
                correctBlueCount++;
            } else {
                textView.setBackgroundColor(COLOR_FF3428);
                setTextRightDrawable(textView, R.mipmap.answer_wrong);
            }
            orangeLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));
            textView.setEnabled(false);
        }
        for (QuestionAnswer answer : unUesAnswers) {
            TextView textView = new TextView(getContext());
            textView.setText(answer.getAnswer());
            textView.setTag(answer);
            textView.setMinHeight(AndroidUtilities.dp2px(55));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));
            int padding = AndroidUtilities.dp2px(10);
            textView.setPadding(padding, padding, padding, padding);

            // Rows correct for neither question get the neutral colour and no icon, and they never
            // add to a score.
            textView.setBackgroundColor(unUsed);

            unUsedLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));
            textView.setEnabled(false);
        }


        // Each question is scored separately; for example, 2 correct blue-side picks at 5.0 per
        // answer give 10.0.
        float question1Score = correctBlueCount * questionEntity.getPerQueationScore();
        questionEntity.setCurrentScore(question1Score);

        float question2Score = correctYellowCount * questionEntity2.getPerQueationScore();
        questionEntity2.setCurrentScore(question2Score);

    }

    /**
     * 设置问题
     */
    public void setQuestion(final BaseQuestionEntity questionEntity, final List<Question> questions,
                            final List<QuestionAnswer> answers, int oritentation, boolean isShowQuestionView) {
        // Unlike the ten-argument overload, this keeps maxSelecteCount as last set, so call
        // setMaxSelecteCount first when the limit changes.
        this.questionEntity = questionEntity;
        answersLayout.removeAllViews();

        answersLayout.setOrientation(oritentation);

        questionsLayout.removeAllViews();
        currentSelecteCount = 0;

        // Clears the two-question section, so this mode shows no legend or group containers.
        bothAnswersLayout.removeAllViews();
        bothAnswersLayout.setPadding(0, AndroidUtilities.dp2px(5), 0, AndroidUtilities.dp2px(5));

        if (isShowQuestionView) {
            for (int i = 0; i < questions.size(); i++) {
                TextView textView = createQuestionTextView(questions.get(i));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(0, AndroidUtilities.dp2px(5), 0, AndroidUtilities.dp2px(5));
                questionsLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (!(TextUtils.isEmpty(questions.get(i).getFrameType())) && "image.png".equals(questions.get(i).getFrameType())) {
                    questionsLayout.addView(createImageView(questions.get(i).getMediaRef()));
                }
            }
        }

        for (int i = 0; i < answers.size(); i++) {
            TextView textView = createTextView(answers.get(i), i);
            textView.setMinHeight(AndroidUtilities.dp2px(55));
            // Horizontal rows share the width equally (weight 1) with centred text and no icon.
            // Vertical rows fill the width and get the normal icon that verifyAnswers later
            // replaces.
            if (oritentation == LinearLayout.HORIZONTAL) {
                textView.setGravity(Gravity.CENTER);
                answersLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F, 3, 3, 3, 3));
            } else {
                textView.setGravity(Gravity.CENTER_VERTICAL);
                setTextRightDrawable(textView, R.mipmap.answer_normal);
                answersLayout.addView(textView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));
            }
        }
        if (questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
            answersLayout.addView(createInputAnswer(questionEntity));
        }
    }

    private void setTextRightDrawable(TextView textView, int res) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon would draw with empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private TextView createQuestionTextView(Question question) {
        TextView textView = new TextView(getContext());
        // The spans are built with the view's current text size, so inline content scales with the
        // text.
        CharSequence text = TextSpanUtil.parseQuestion(question, textView.getTextSize());
        textView.setText(text);
        textView.setTag(question);

        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));

        return textView;
    }


    /**
     * Single-mode row: the selector background shows the selected state that notifyChanged sets
     * from the answer status.
     */
    private TextView createTextView(QuestionAnswer answer, int position) {
        TextView textView = new TextView(getContext());
        textView.setText(answer.getAnswer());
        textView.setTag(answer);

        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_65));
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.question_answer_selector);
        ViewCompat.setBackground(textView, drawable);

        int padding = AndroidUtilities.dp2px(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new MyOnClickListener(answer, position));

        return textView;
    }

    public void notifyChanged(int index) {
        // Marks each TextView row selected exactly when its answer status is 1. The write-in box
        // is a RelativeLayout, so the instanceof check skips it.
        int count = answersLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = answersLayout.getChildAt(i);
            if (v instanceof TextView) {
                QuestionAnswer entity = (QuestionAnswer) v.getTag();

                v.setSelected(entity.getStatus() == 1 ? true : false);
            }
        }
    }

    public void verifyAnswers() {
        int correctCount = 0;
        int count = answersLayout.getChildCount();
        // Rows are coloured only when the answer container has more than one child.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                if (!(answersLayout.getChildAt(i) instanceof TextView)) {
                    continue;
                }
                TextView v = (TextView) answersLayout.getChildAt(i);
                if (v != null) {
                    QuestionAnswer entity = (QuestionAnswer) v.getTag();
                    // Outcome grid: a correct picked row (status 1) scores one and gets the strong
                    // green. A correct unpicked row (0 or -1) gets the pale green. A wrong picked
                    // row gets the strong red and a wrong unpicked row the pale red. Any other
                    // status leaves the background unchanged.
                    if (entity.isCorrect()) {
                        switch (entity.getStatus()) {
                            case 1:
                                v.setBackgroundColor(COLOR_6DB300);
                                correctCount++;
                                break;
                            case -1:
                            case 0:
                                v.setBackgroundColor(COLOR_C8E29F);
                                break;
                        }

                        // Icons are shown only in vertical layouts, matching setQuestion, which
                        // adds no icon to horizontal rows.
                        if (answersLayout.getOrientation() == LinearLayout.VERTICAL) {
                            setTextRightDrawable(v, R.mipmap.answer_correct);
                        }
                    } else {
                        switch (entity.getStatus()) {
                            case 1:
                                v.setBackgroundColor(COLOR_FF3428);
                                break;
                            case -1:
                            case 0:
                                v.setBackgroundColor(COLOR_F9AEB1);
                                break;
                        }
                        if (answersLayout.getOrientation() == LinearLayout.VERTICAL) {
                            setTextRightDrawable(v, R.mipmap.answer_wrong);
                        }
                    }
                    // Disabling stops further taps once results are shown.
                    v.setEnabled(false);
                }
            }
        }

        if (questionEntity.getWriteIn_answers() != null && questionEntity.getWriteIn_answers().length > 0) {
            boolean correct = false;
            if (questionEntity.getWriteIn_answers().length > 0) {
                // The raw text is saved for the next setQuestion, where it makes the box
                // read-only. The comparison trims it and uses exact, case-sensitive equals against
                // each accepted answer.
                questionEntity.setWritein(mEditor.getText().toString());
                for (String s : questionEntity.getWriteIn_answers()) {
                    if (s.equals(mEditor.getText().toString().trim())) {
                        correct = true;
                        // A matching write-in counts as one more correct answer, at the same score
                        // as a row.
                        correctCount++;
                        break;
                    }
                }
            }

            if (correct) {
                mEditor.setmEditTextColor(R.color.color_6DB300);
            } else {
                mEditor.setmEditTextColor(R.color.color_FF3428);
            }
            // Locked after checking, whether the answer was right or wrong.
            mEditor.setEditTextEnable(false);
        }

        // For example, 2 correct rows plus a correct write-in at 2.0 each give 6.0.
        questionEntity.setCurrentScore(correctCount * questionEntity.getPerQueationScore());
    }

    public int getQuestionViewHeight() {
        // Returns the first question row's measured height, which is 0 until a layout pass has
        // run. With no question rows, for example when isShowQuestionView was false, it falls back
        // to 55dp.
        return questionsLayout.getChildCount() >= 1 ? questionsLayout.getChildAt(0).getMeasuredHeight() : AndroidUtilities.dp2px(55);
    }

    public int getMaxSelecteCount() {
        return maxSelecteCount;
    }

    public void setMaxSelecteCount(int maxSelecteCount) {
        this.maxSelecteCount = maxSelecteCount;
    }

    private class MyOnClickListener implements OnClickListener {
        private QuestionAnswer answer;
        private int position;

        public MyOnClickListener(QuestionAnswer answer, int position) {
            this.answer = answer;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Single choice: every tap is reported as a final selection, and the listener decides
            // which statuses change.
            if (maxSelecteCount == 1) {
                questionListener.onItemClick(true, true, answer, position, true);
            } else if (maxSelecteCount > 1) {
                // This class never sets the status itself, so this branch only sees a pick after
                // the listener has marked it 1.
                if (answer.getStatus() == 1) {
                    questionListener.onItemClick(false, false, answer, position, false);
                    currentSelecteCount--;
                } else {
                    // Taps beyond the limit are ignored. The pick that reaches the limit sets
                    // isLastSelection; for example, with a limit of 3 the third pick passes true.
                    if (currentSelecteCount < maxSelecteCount) {
                        currentSelecteCount++;
                        questionListener.onItemClick(false, true, answer, position, currentSelecteCount == maxSelecteCount);
                    }
                }
            }
        }
    }

    private class MyBothOnClickListener implements OnClickListener {
        private QuestionAnswer answer;
        private int position;

        public MyBothOnClickListener(QuestionAnswer answer, int position) {
            this.answer = answer;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // No limit is reached in two-question mode because currentSelecteCount stays 0, so
            // each tap advances the cycle. The counters move as follows: NORMAL to BLUE adds one
            // to question 1. BLUE to YELLOW moves one from question 1 to question 2. YELLOW to
            // BOTH adds one to question 1 again. BOTH to NORMAL removes one from each.
            TextView v = (TextView) view;
            if (currentSelecteCount < maxSelecteCount) {
                int tag = (int) v.getTag(R.id.question_textview_tag);
                switch (tag) {
                    case BOTH_SELECTED_NORMAL:
                        v.setBackgroundColor(blue);
                        v.setTag(R.id.question_textview_tag, BOTH_SELECTED_BLUE);
                        selectedAnswers1Count++;
                        break;
                    case BOTH_SELECTED_BLUE:
                        v.setBackgroundColor(yellow);
                        v.setTag(R.id.question_textview_tag, BOTH_SELECTED_YELLOW);
                        selectedAnswers1Count--;
                        selectedAnswers2Count++;
                        break;
                    case BOTH_SELECTED_YELLOW:
                        v.setBackgroundColor(orange);
                        v.setTag(R.id.question_textview_tag, BOTH_SELECTED_BOTH);
                        selectedAnswers1Count++;
                        break;
                    case BOTH_SELECTED_BOTH:
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.question_answer_selector);
                        ViewCompat.setBackground(v, drawable);
                        v.setTag(R.id.question_textview_tag, BOTH_SELECTED_NORMAL);
                        selectedAnswers2Count--;
                        selectedAnswers1Count--;
                        break;
                    default:
                        break;
                }
                // the previous tag decides how the answer statuses change
                setSelectedBothAnswers(answer, tag);
                // Re-checked after every tap, so the button can switch back off when a row moves
                // past the required counts.
                checkButtonEable();
            }
        }
    }

    /**
     * onItemClick is used only by single-question rows. onEableBtn comes from checkButtonEable in
     * two-question mode and from the write-in text watcher.
     */
    public interface OnQuestionLayoutListener {
        void onItemClick(boolean isSingle,
                         boolean isSelected, QuestionAnswer answer, int position, boolean isLastSelection);

        void onEableBtn(boolean isEable);
    }
}
