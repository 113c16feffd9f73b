/*
 * Shows an input as a horizontal row: an EditText built from the same XML attributes, then a clear
 * button, with a flat bar drawn along the bottom edge. Focus changes on the EditText call
 * setPaint. setPaint stores the bar's color and thickness in mLinePaint and currentHeight and
 * invalidates, and dispatchDraw paints the bar from that shared state. A text watcher shows the
 * clear button only while the field holds text, and clicking the button empties the field, which
 * hides it again.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.helper.LayoutHelper;

public class InputEditLayout extends LinearLayout {

    /**
     * Bar thickness in pixels when unfocused and when focused; both default to 0, which leaves no
     * visible bar.
     */
    private int lineNormalHeight;
    private int lineFocusHeight;
    /**
     * Bar colors for the unfocused and focused states; a missing attribute gives 0, which is
     * transparent.
     */
    private int lineNormalColor;
    private int lineFocusColor;
    private int verticalSpace;
    private EditText mEditText;
    private Paint mLinePaint;
    /**
     * Thickness that dispatchDraw uses; only setPaint writes it.
     */
    private int currentHeight;
    private ImageView mClearBtn;

    public InputEditLayout(Context context) {
        this(context, null);
    }

    /**
     * Hint text from the it06_hint attribute; null when the attribute is absent.
     */
    private String textHit;

    public InputEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputText);
        lineNormalHeight = typedArray.getDimensionPixelSize(R.styleable.InputText_it00_lineNormalHeight, 0);
        lineFocusHeight = typedArray.getDimensionPixelSize(R.styleable.InputText_it01_lineFocusHeight, 0);
        lineNormalColor = typedArray.getColor(R.styleable.InputText_it02_lineNormalColor, 0);
        lineFocusColor = typedArray.getColor(R.styleable.InputText_it03_lineFocusColor, 0);
        verticalSpace = typedArray.getDimensionPixelSize(R.styleable.InputText_it04_verticalSpace, 0);
        int clearBtnResId = typedArray.getResourceId(R.styleable.InputText_it08_clearBtnColor, 0);
        int clearButtonSize = typedArray.getDimensionPixelSize(R.styleable.InputText_it09_clearBtnSize, 0);
        int clearButtonMargin = typedArray.getDimensionPixelSize(R.styleable.InputText_it10_clearBtnMargin, 0);
        // Text size in pixels. Without the attribute it falls back to 15sp converted with the
        // display metrics, so a scaled density of 2.0 gives 30 px; the cast drops any fraction.
        int editTextSize = typedArray.getDimensionPixelSize(R.styleable.InputText_it11_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        int hitTextColor = typedArray.getColor(R.styleable.InputText_it07_hintColor, 0);
        textHit = typedArray.getString(R.styleable.InputText_it06_hint);
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Passing attrs lets attributes set on this layout in XML also configure the inner
        // EditText.
        mEditText = new EditText(context, attrs);
        LinearLayout.LayoutParams lp1 = LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1f);
        // Replacing the EditText's own background leaves the bar from dispatchDraw as the only
        // underline.
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setHint(textHit);
        mEditText.setHintTextColor(hitTextColor);
        addView(mEditText, lp1);


        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Starts in the unfocused style. mLinePaint must be created first because setPaint sets
        // its color.
        setPaint(lineNormalColor, lineNormalHeight);

        mClearBtn = new ImageView(context);
        mClearBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mClearBtn.setImageResource(R.mipmap.choose_date_delete);
        LinearLayout.LayoutParams lp2 = LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mClearBtn, lp2);

        // Hidden at start because the field is empty; the watcher below toggles it.
        mClearBtn.setVisibility(View.GONE);
        // The size is in pixels (default 15sp).
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);


        //失去焦点和获得焦点时间的处理,设置画笔颜色
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setPaint(lineFocusColor, lineFocusHeight);
                } else {
                    setPaint(lineNormalColor, lineNormalHeight);
                }
            }
        });

        //文本内容改变处理事件，用于判断编辑框是否出现删除按钮
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty checks only length, so text made only of spaces still shows
                // the button.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }
            }
        });

        //点击清除文本按钮，清除文本内容
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged above, which hides the button.
                mEditText.setText("");
            }
        });

    }

    //设置编辑框不可用，取消删除文本功能
    public void disableClearButton() {
        // Detaches the clear button from the row; setEditTextEnable does not add it back.
        removeView(mClearBtn);
        mEditText.setEnabled(false);
    }

    //设置编辑框是否可用,不可用时无法选中，无法修改文本
    //特别注意：无法获得键盘焦点
    public void setEditTextEnable(boolean isEnable) {
        // Clearing focus first makes the focus listener restore the normal bar style before
        // focusability is switched off.
        mEditText.clearFocus();
        mEditText.setFocusable(isEnable);
        mEditText.setEnabled(isEnable);
        mEditText.setFocusableInTouchMode(isEnable);
        mClearBtn.setEnabled(isEnable);
    }

    public void setmEditTextColor(int color) {
        // The argument is a color resource id, resolved here, not a color value.
        mEditText.setTextColor(getResources().getColor(color));
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public EditText getmEditText() {
        return mEditText;
    }

    private void setPaint(int lineColor, int lineHeight) {
        currentHeight = lineHeight;
        mLinePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * Drawn after the children, so the bar lies over them. It spans the full width and the bottom
     * currentHeight pixels: with a measured height of 120 and currentHeight 4, the rectangle runs
     * from y 116 to 120.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float startX = 0;
        float startY = getMeasuredHeight() - currentHeight;
        float stopX = getWidth();
        float stopY = startY + currentHeight;
        canvas.drawRect(startX, startY, stopX, stopY, mLinePaint);

    }


    /**
     * Adds to the inner EditText alongside the internal clear-button watcher, so both receive
     * every change.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }
}
