/*
 * Renders one reading-passage paragraph on the explanation screen. The paragraph's showArrow flag
 * picks between an arrow with a tinted background and a transparent row without the arrow. Both
 * states are set explicitly, so a reused row drops the previous paragraph's look. The styled text
 * is built by TextSpanUtil from the paragraph, the view's text size and a highlight color resolved
 * once at construction.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.util.TextSpanUtil;

import java.util.Map;

/**
 * Explanation-screen counterpart of ReadingContentViewHolder, without the image handling.
 */
public class ReadingContentExplanationViewHolder extends BaseViewHolder {
    private TextView mContent;
    private ImageView mContentArrow;

    private int highlightColor;

    public ReadingContentExplanationViewHolder(Context context, View view) {
        super(context, view);
        mContent = (TextView) view.findViewById(R.id.item_reading_explanation_content_text);
        mContentArrow = (ImageView) view.findViewById(R.id.item_reading_explanation_content_arrow);
        highlightColor = ContextCompat.getColor(mContext,R.color.color_6DB300);
    }

    public void render(final StudyReadingEntity.ContentPara contentPara) {
        if (contentPara.isShowArrow()) {
            mContentArrow.setVisibility(View.VISIBLE);
            mContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_EDF6E4));
        } else {
            mContentArrow.setVisibility(View.GONE);
            mContent.setBackgroundColor(Color.TRANSPARENT);
        }
        // getTextSize is in pixels and reflects the inflated layout, so spans are built against
        // the size the view actually uses.
        CharSequence charSequence = TextSpanUtil.parserContentPara(contentPara,mContent.getTextSize(),highlightColor);
        mContent.setText(charSequence);
    }

    /**
     * Appends, in map iteration order, the text from the previous index to each point's index,
     * then a linked marker word. Indices must be nondecreasing in that order and within
     * charSequence's length, or subSequence throws. Text after the last point is not appended, and
     * appending adds to whatever the view already shows; with no points, the whole sequence
     * replaces the view's text.
     */
    private void appendSentenceInsertionPoints(final StudyReadingEntity.ContentPara contentPara, CharSequence charSequence) {
        Map<String,StudyReadingEntity.SentenceInsertionPoint> points = contentPara.getSentenceInsertionPoints();
        int lastIndex = 0;
        if (!points.isEmpty()) {
            for(Map.Entry<String,StudyReadingEntity.SentenceInsertionPoint> entry: points.entrySet()){
                SpannableString spannableString = new SpannableString("point");
                URLSpan span = new URLSpan("http://www.baidu.com");
                spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                int index = entry.getValue().index;
                Log.d("hh","index:"+index+"  "+charSequence.length());
                CharSequence cs = charSequence.subSequence(lastIndex,index);
                mContent.append(cs);
                mContent.append(spannableString);

                lastIndex = index;
            }
        } else {
            mContent.setText(charSequence);
        }
    }
}
