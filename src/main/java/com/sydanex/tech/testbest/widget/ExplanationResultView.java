/*
 * Vertical list of result cards: one per reading passage of a practice test, followed by one per
 * listening passage. setResult clears earlier cards and, for each passage, inflates a card, feeds
 * the passage to its AnswerExplanationGridView, shows the correct rate under a numbered title and
 * installs a click listener. A click opens the matching explanation screen at the tapped question.
 * It also logs an analytics event with the passage number, rate, index and that question's
 * verdict.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.activity.ListeningExplanationActivity;
import com.sydanex.tech.testbest.activity.ReadingExplanationActivity;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplanationResultView extends LinearLayout {

    /**
     * Section titles read once from string resources in init; setResult appends a passage number
     * to each.
     */
    private String mReadingPassage;
    private String mListeningPassage;

    private PracticeTestEntity mTestEntity;

    public ExplanationResultView(Context context) {
        super(context);
        init(context);
    }

    public ExplanationResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExplanationResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ExplanationResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(VERTICAL);
        mReadingPassage = context.getText(R.string.reading_passage).toString();
        mListeningPassage = context.getText(R.string.listening_passage).toString();
    }

    /**
     * Calling this again rebuilds the whole list from the new entity, since removeAllViews drops
     * the old cards first. A null readings or listenings list is skipped, so a test with one
     * section shows only that section's cards.
     */
    public void setResult(PracticeTestEntity entity) {
        mTestEntity = entity;

        List<StudyEntity> readings = mTestEntity.getStudyReadings();
        List<StudyEntity> listenings = mTestEntity.getStudyListenings();

        this.removeAllViews();

        if (readings != null){
            // Counts reading cards only, so the first reading card is titled with 1; the listening
            // loop keeps its own count.
            int count = 0;
            for (final StudyEntity rd : readings) {
                // Inflated with a null parent; addView at the end of the loop attaches the card to
                // this layout.
                View readView = LayoutInflater.from(getContext()).inflate(R.layout.answer_explanation_result, null);

                TextView title = (TextView) readView
                        .findViewById(R.id.answer_explanation_result_result_title);
                TextView rate = (TextView) readView
                        .findViewById(R.id.answer_explanation_result_result_textview);
                final AnswerExplanationGridView gridview = (AnswerExplanationGridView) readView
                        .findViewById(R.id.answer_explanation_result_complete_gridview);

                gridview.setData(rd, Constant.TYPE_READING);
                // Must run before any click can happen: besides returning the rate, it fills the
                // answer array the click handler reads by position.
                String perrate = gridview.computCorrectRate();
                // The resource format receives the rate text and a percent sign is appended, so 3
                // of 4 correct ends in "75.00%".
                rate.setText(String.format(getContext().getText(R.string.correct_rate).toString(), perrate)+ "%");
                title.setText(mReadingPassage + " " + (count + 1));

                // Keeps the zero-based passage index on the grid; on click it is read back and
                // increased by one to give the logged passage number.
                gridview.setTag(count);
                final String finalPerrate = perrate;
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the reading explanation for this passage's id at the tapped
                        // question; position is zero-based.
                        ReadingExplanationActivity.invoke(getContext(), String.valueOf(rd.getId()), position);

                        Map<String, String> map = new HashMap<>();
                        map.put("section", "reading");
                        map.put("passage", String.valueOf(Integer.parseInt(gridview.getTag().toString()) + 1));
                        map.put("correct_rate", finalPerrate);
                        map.put("current_index", String.valueOf(position));
                        // Uses the verdict that computCorrectRate stored for this position.
                        map.put("iscorrect", String.valueOf(gridview.getAnswerArray()[position]));
                        FlurryAgent.logEvent("click_page_practice_test_to_explain_page", map);
                    }
                });
                count++;
                this.addView(readView);
            }
        }

        // Builds listening cards the same way as reading cards, but the grid grades listening
        // questions and clicks open the listening explanation screen with section set to
        // "listening".
        if (listenings != null){
            int count = 0;
            for (final StudyEntity rd : listenings) {
                View readView = LayoutInflater.from(getContext()).inflate(R.layout.answer_explanation_result, null);

                TextView title = (TextView) readView
                        .findViewById(R.id.answer_explanation_result_result_title);
                TextView rate = (TextView) readView
                        .findViewById(R.id.answer_explanation_result_result_textview);
                final AnswerExplanationGridView gridview = (AnswerExplanationGridView) readView
                        .findViewById(R.id.answer_explanation_result_complete_gridview);

                gridview.setData(rd, Constant.TYPE_LISTENING);
                String perrate = gridview.computCorrectRate();
                rate.setText(String.format(getContext().getText(R.string.correct_rate).toString(), perrate)+ "%");
                title.setText(mListeningPassage + " " + (count + 1));

                gridview.setTag(count);
                final String finalPerrate = perrate;
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListeningExplanationActivity.invoke(getContext(), String.valueOf(rd.getId()), position);

                        Map<String, String> map = new HashMap<>();
                        map.put("section", "listening");
                        map.put("passage", String.valueOf(Integer.parseInt(gridview.getTag().toString()) + 1));
                        map.put("correct_rate", finalPerrate);
                        map.put("current_index", String.valueOf(position));
                        map.put("iscorrect", String.valueOf(gridview.getAnswerArray()[position]));
                        FlurryAgent.logEvent("click_page_practice_test_to_explain_page", map);
                    }
                });
                count++;
                this.addView(readView);
            }
        }
    }
}
