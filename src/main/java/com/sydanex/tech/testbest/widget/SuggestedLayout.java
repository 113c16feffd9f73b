/*
 * Shows a suggested study section. init inflates layout_suggested into this LinearLayout and keeps
 * references to its icon, title, message, button and label views. setSuggestData shows or hides
 * the icon, title and start button depending on whether the entity has a name. It fills them for
 * four known section names and tags the button with the matching Constant type. The message text
 * is set on every call.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.SuggestedFocusEntity;

/**
 * 自定义建议专注控件
 */

public class SuggestedLayout extends LinearLayout {

    /**
     * Child views found once in init; setSuggestData changes their visibility, images, texts and
     * tag.
     */
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSuggestMessage;
    private Button mStartBtn;
    private TextView mSuggestLabel;

    public SuggestedLayout(Context context) {
        super(context);
        init(context);
    }

    public SuggestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuggestedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuggestedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_suggested, this, true);
        mSuggestLabel = (TextView) findViewById(R.id.suggested_focus_label);
        mIcon = (ImageView) findViewById(R.id.suggested_focus_title_icon);
        mTitle = (TextView) findViewById(R.id.suggested_focus_title);
        mSuggestMessage = (TextView) findViewById(R.id.suggested_focus_text);
        mStartBtn = (Button) findViewById(R.id.suggested_start_button);
    }

    /**
     * 设置建议专注数据
     */
    public void setSuggestData(SuggestedFocusEntity suggestData) {
        // A null or empty name takes the else branch and hides the three views.
        if (!TextUtils.isEmpty(suggestData.getName())) {
            mIcon.setVisibility(VISIBLE);
            mTitle.setVisibility(VISIBLE);
            mStartBtn.setVisibility(VISIBLE);
            // Matching is exact and case-sensitive. An unknown name leaves the icon, title and
            // button texts as they were.
            switch (suggestData.getName()){
                // For "listening" the view gets the listening icon and the listening string as
                // title. That title is formatted into the button text, and TYPE_LISTENING becomes
                // the button's tag; the other three cases follow the same pattern.
                case "listening":
                    mIcon.setImageResource(R.mipmap.study_listening);
                    String title = getResources().getString(R.string.listening);
                    mTitle.setText(title);
                    mStartBtn.setText(getResources().getString(R.string.main_suggested_start_btn, title));
                    // The tag carries the section type for code that reads the button's tag.
                    mStartBtn.setTag(Constant.TYPE_LISTENING);
                    break;
                case "speaking":
                    mIcon.setImageResource(R.mipmap.study_speaking);
                    String title1 = getResources().getString(R.string.speaking);
                    mTitle.setText(title1);
                    mStartBtn.setText(getResources().getString(R.string.main_suggested_start_btn, title1));
                    mStartBtn.setTag(Constant.TYPE_SPEAKING);
                    break;
                case "reading":
                    mIcon.setImageResource(R.mipmap.study_reading);
                    String title2 = getResources().getString(R.string.reading);
                    mTitle.setText(title2);
                    mStartBtn.setText(getResources().getString(R.string.main_suggested_start_btn, title2));
                    mStartBtn.setTag(Constant.TYPE_READING);
                    break;
                case "writing":
                    mIcon.setImageResource(R.mipmap.study_writing);
                    String title3 = getResources().getString(R.string.writing);
                    mTitle.setText(title3);
                    mStartBtn.setText(getResources().getString(R.string.main_suggested_start_btn, title3));
                    mStartBtn.setTag(Constant.TYPE_WRITING);
                    break;
            }
        } else {
            // Hidden until a later call names a section.
            mIcon.setVisibility(GONE);
            mTitle.setVisibility(GONE);
            mStartBtn.setVisibility(GONE);
        }

        // Set in both branches, and a null message shows empty text. A null suggestData would
        // already have failed at getName above.
        mSuggestMessage.setText(suggestData.getMessage());
    }

}
