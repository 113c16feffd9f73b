/*
 * EditText that lets a listener see key events before the input method does. After every text
 * change it reports a word count computed by StringUtils.getInputWordsCount.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sydanex.tech.testbest.util.StringUtils;

/**
 * Study-Writing模块编辑框，添加按键事件的回调和单词数的统计
 */
public class StudyWritingEditText extends EditText {

  public interface OnEditTextListener {
        boolean onKeyEnvent(int keyCode,KeyEvent event);
        void onInputWordsNumbers(int wordsNumbers);
    }

    /**
     * Null until setOnEditTextListener is called; both callbacks check for it.
     */
    private OnEditTextListener onEditTextListener ;

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        this.onEditTextListener = onEditTextListener;
    }

    public StudyWritingEditText(Context context) {
        super(context);
    }

    public StudyWritingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyWritingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudyWritingEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // 转发onKeyPreIme事件
      if (onEditTextListener != null && onEditTextListener.onKeyEnvent(keyCode,event)){
          // When the listener returns true, the default pre-IME handling is skipped and false is
          // returned. The event is then reported as not handled and goes on to the input method.
          return false;
          }
        return  super.onKeyPreIme(keyCode,event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Also runs while the superclass constructor sets the initial text, before any listener
        // can exist, which the null check below covers.
        int count = StringUtils.getInputWordsCount(text.toString());

        if (onEditTextListener != null) {
            onEditTextListener.onInputWordsNumbers(count);
        }
    }


}
