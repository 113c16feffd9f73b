/*
 * Builds styled CharSequences for text views: question text and reading paragraphs get bold or
 * italic runs, a background highlight, and small square icons drawn through CenterImageSpan, sized
 * to the given text size and centred vertically in the line. Icons are decoded from the
 * application's resources on every call through MyApplication, so the application object must
 * exist before any method runs. parseQuestion and parserContentPara share the same emphasis loop,
 * and parserContentPara also rebuilds the paragraph to splice numbered markers in at insertion
 * points. getUnderlineSpan stands apart and wraps a plain string in one clickable span.
 */
package com.sydanex.tech.testbest.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.Emphasis;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.widget.CustomClickableSpan;

import java.util.List;
import java.util.Map;

public class TextSpanUtil {

    /**
     * Returns an empty string when the question text is empty or null. Otherwise it returns a
     * builder over the text with spans attached, so marker text stays in the result and the icon
     * spans are drawn over part of it.
     */
    public static CharSequence parseQuestion(Question question, float textSize) {
        CharSequence charSequence = "";
        String text = question.getQuestion();

        if (TextUtils.isEmpty(text)) {
            return charSequence;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        charSequence = builder;
        List<Emphasis> emphasises = question.getEmphasises();
        // Only the first occurrence of each emphasis text is styled, because indexOf finds one
        // match. Text that is not found is skipped, and type strings other than italic or bold add
        // nothing. Two types on one emphasis stack two StyleSpans over the same range.
        for (Emphasis em : emphasises) {
            List<String> types = em.getEmphasisTypes();
            String s = em.getEmphasisText();
            int indexBold = text.indexOf(s);
            if (indexBold != -1) {
                for (String type : types) {
                    if ("italic".equals(type)) {
                        builder.setSpan(new StyleSpan(Typeface.ITALIC), indexBold, indexBold + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("bold".equals(type)) {
                        builder.setSpan(new StyleSpan(Typeface.BOLD), indexBold, indexBold + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        String key = "[arrowSpan]";
        int indexTriange = text.indexOf(key);
        if (indexTriange != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.mipmap.triangle);
            BitmapDrawable bmpDrawable = new BitmapDrawable(MyApplication.getApplication().getResources(), bitmap);
            // Bounds of textSize by textSize make the icon a square as tall as the text. The float
            // is truncated, so 42.7 gives 42 pixels.
            bmpDrawable.setBounds(0, 0, (int) textSize, (int) textSize);
            CenterImageSpan imageSpan = new CenterImageSpan(bmpDrawable);
            // The span covers only the letters inside the brackets. For a marker at index 10 it
            // runs from 11 to 20, so the image replaces arrowSpan while the square brackets stay
            // visible. Only the first marker is handled.
            builder.setSpan(imageSpan, indexTriange + 1, indexTriange + "arrowSpan".length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        key = "[no]";
        int squareIndex = text.indexOf(key);
        if (squareIndex != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.mipmap.square);
            BitmapDrawable bmpDrawable = new BitmapDrawable(MyApplication.getApplication().getResources(), bitmap);
            bmpDrawable.setBounds(0, 0, (int) textSize, (int) textSize);
            CenterImageSpan imageSpan = new CenterImageSpan(bmpDrawable);
            // The same bracket rule as the arrow applies: for [no] at index 3 the image covers 4
            // to 6, the letters no.
            builder.setSpan(imageSpan, squareIndex + 1, squareIndex + "no".length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return charSequence;
    }

    /**
     * Returns an empty string for empty content. Otherwise it returns a new SpannableStringBuilder
     * holding the styled paragraph, with square icons spliced in only when insertion is switched
     * on and points exist. color is used only for the highlight background.
     */
    public static CharSequence parserContentPara(StudyReadingEntity.ContentPara contentPara, float textSize, int color) {
        CharSequence charSequence = "";
        String text = contentPara.getContent();
        if (TextUtils.isEmpty(text)) {
            return charSequence;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (contentPara.getCurrentHighlightSpan() != null) {
            // The current highlight value is the key into the highlight map, and a key with no
            // entry adds no highlight. The sentence length sets the end, so index plus length must
            // not pass the end of the content.
            StudyReadingEntity.HighlightSpan highlightSpan = contentPara.getHighlightSpans().get(contentPara.getCurrentHighlightSpan());
            if (highlightSpan != null) {
                int star = highlightSpan.index;
                int end = highlightSpan.index + highlightSpan.sentence.length();
                ssb.setSpan(new BackgroundColorSpan(color), highlightSpan.index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        for (Emphasis em : contentPara.getEmphasises()) {
            List<String> types = em.getEmphasisTypes();
            String s = em.getEmphasisText();
            int indexBold = text.indexOf(s);
            if (indexBold != -1) {
                for (String type : types) {
                    if ("italic".equals(type)) {
                        ssb.setSpan(new StyleSpan(Typeface.ITALIC), indexBold, indexBold + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("bold".equals(type)) {
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), indexBold, indexBold + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // The result is rebuilt from scratch so icon placeholders can go between slices of ssb.
        // Appending a spanned slice keeps the highlight and emphasis spans already set on it.
        charSequence = new SpannableStringBuilder();
        if (contentPara.isShowInsert()) {
            Map<String, StudyReadingEntity.SentenceInsertionPoint> insertionPoints = contentPara.getSentenceInsertionPoints();
            if (!insertionPoints.isEmpty()) {
                int i = 0;
                int startIndex = 0;
                // Slices follow the map's iteration order. Each point's index must be no smaller
                // than the previous one and no larger than the content length, or subSequence
                // throws. For content ABCDEF with point 1 at 2 and point 2 at 4, the result is AB,
                // icon 1, CD, icon 2, EF.
                for (Map.Entry<String, StudyReadingEntity.SentenceInsertionPoint> entry : insertionPoints.entrySet()) {
                    // The word point only carries the image span, which covers all five characters
                    // so none of them is drawn as text.
                    SpannableStringBuilder squareTxt = new SpannableStringBuilder("point");
                    int resId = R.mipmap.square;
                    // Keys 1 to 4 pick a numbered square, and any other key falls back to the
                    // plain square.
                    if ("1".equals(entry.getKey())) {
                        resId = R.mipmap.square_1;
                    } else if ("2".equals(entry.getKey())) {
                        resId = R.mipmap.square_2;
                    } else if ("3".equals(entry.getKey())) {
                        resId = R.mipmap.square_3;
                    } else if ("4".equals(entry.getKey())) {
                        resId = R.mipmap.square_4;
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), resId);
                    BitmapDrawable bmpDrawable = new BitmapDrawable(MyApplication.getApplication().getResources(), bitmap);
                    bmpDrawable.setBounds(0, 0, (int) textSize, (int) textSize);
                    CenterImageSpan squareSpan = new CenterImageSpan(bmpDrawable);
                    squareTxt.setSpan(squareSpan, 0, squareTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int endIndex = entry.getValue().index;
                    CharSequence subSequence = ssb.subSequence(startIndex, endIndex);
                    ((SpannableStringBuilder) charSequence).append(subSequence);
                    ((SpannableStringBuilder) charSequence).append(squareTxt);
                    startIndex = endIndex;
                    i++;
                }
                // Appends the text after the last insertion point; this is empty when that point
                // sits at the end of the content.
                CharSequence subSequence = ssb.subSequence(startIndex, ssb.length());
                ((SpannableStringBuilder) charSequence).append(subSequence);
            } else {
                ((SpannableStringBuilder) charSequence).append(ssb);
            }
        } else {
            ((SpannableStringBuilder) charSequence).append(ssb);
        }
        return charSequence;
    }

    /**
     * Wraps the whole string in one CustomClickableSpan built from the colour, listener and type.
     * Exclusive flags keep text inserted at either edge outside the span.
     */
    public static Spannable getUnderlineSpan(String str, int color, int type, CustomClickableSpan.OnTextClickListener textClickListener) {
        CustomClickableSpan click_span = new CustomClickableSpan(color, textClickListener, type);
        SpannableString spanStr = new SpannableString(str);
        spanStr.setSpan(click_span, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Draws its drawable centred vertically between the line's top and bottom, in place of
     * ImageSpan's default bottom alignment.
     */
    public static class CenterImageSpan extends ImageSpan {

        public CenterImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // 使图片在 top 与 bottom 之间垂直居中
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Example: top 0, bottom 40 and a 30-pixel-tall drawable give (40 - 0 - 30) / 2 + 0 =
            // 5, leaving 5 pixels above and below.
            int transY = (bottom - top - getDrawable().getBounds().bottom) / 2 + top;
            // Saving and restoring the canvas keeps the translation from shifting anything drawn
            // after the icon.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
