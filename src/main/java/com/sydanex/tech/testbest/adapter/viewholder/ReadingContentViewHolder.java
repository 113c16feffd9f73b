/*
 * Renders one reading-passage paragraph on the question screen. The arrow and tinted background
 * follow the paragraph's showArrow flag, an optional image is loaded from the local media cache,
 * and the styled text is built by TextSpanUtil. The image, arrow and background are each set on
 * both branches, so a recycled row never keeps the previous paragraph's state. Tapping the image
 * opens PhotoViewActivity with the same cached file path.
 */
package com.sydanex.tech.testbest.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.activity.PhotoViewActivity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.TextSpanUtil;
import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * Holder for one passage paragraph with optional image, arrow highlight and styled text.
 */
public class ReadingContentViewHolder extends BaseViewHolder {

    private TextView mContent;
    private ImageView mContentArrow;
    private int highlightColor;
    private ImageView mImageView;

    public ReadingContentViewHolder(Context context, View view) {
        super(context, view);
        mContent = (TextView) view.findViewById(R.id.item_reading_content_text);
        mContentArrow = (ImageView) view.findViewById(R.id.item_reading_content_arrow);
        highlightColor = ContextCompat.getColor(mContext,R.color.color_6DB300);
        mImageView = (ImageView) view.findViewById(R.id.item_reading_content_imageview);
    }

    public void render(final StudyReadingEntity.ContentPara contentPara) {
        if (contentPara.isShowArrow()) {
            mContentArrow.setVisibility(View.VISIBLE);
            mContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_EDF6E4));
        } else {
            mContentArrow.setVisibility(View.GONE);
            mContent.setBackgroundColor(Color.TRANSPARENT);
        }
        // An image shows only when the frame type equals image.png and the media ref is non-empty
        // and not the PLACEHOLDER marker; every other case hides the view.
        if (contentPara.getFrameType() != null && "image.png".equals(contentPara.getFrameType())
                && !TextUtils.isEmpty(contentPara.getMediaRef()) && !contentPara.getMediaRef().equals("PLACEHOLDER")) {
            // The file is resolved from the application context plus a fixed prefix and the media
            // ref; it must match the name the media was cached under, and the click handler
            // rebuilds the same path.
            Picasso.with(mContext).load(FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media" + contentPara.getMediaRef())).into(mImageView);
            mImageView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, replacing the last one, so a reused row opens
            // the current paragraph's image.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewActivity.invoke(mContext, FileUtil.generateCacheFile(MyApplication.getApplication(),"speaking_media" + contentPara.getMediaRef()).getAbsolutePath());
                }
            });
        } else {
            mImageView.setVisibility(View.GONE);
        }
        // Text is set after the image branch, so it always replaces the previous paragraph's text
        // whichever branch ran.
        CharSequence charSequence = TextSpanUtil.parserContentPara(contentPara,mContent.getTextSize(),highlightColor);
        mContent.setText(charSequence);
    }

    /**
     * Rebuilds the text by appending the slices between insertion-point indices, each followed by
     * a linked marker word, in map iteration order. Indices must not decrease and must stay within
     * charSequence, or subSequence throws.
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
                // Example: points at 10 then 25 append text 0–10, a marker, text 10–25, a marker;
                // nothing after 25 is appended.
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
