/*
 * Clickable text span drawn in a fixed colour with an underline. When tapped, it passes the tapped
 * view and the clickType given at construction to an optional listener, so one listener can tell
 * several spans apart.
 */
package com.sydanex.tech.testbest.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan {

    private int color;
    private OnTextClickListener onTextClickListener;
    private int clickType;

    public CustomClickableSpan(int color, OnTextClickListener onTextClickListener, int wichClickType) {
        this.color = color;
        this.onTextClickListener = onTextClickListener;
        this.clickType = wichClickType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(true);
    }

    /**
     * With a null listener a tap does nothing.
     */
    @Override
    public void onClick(View widget) {
        if (null != onTextClickListener) {
            onTextClickListener.onTextClick(widget, clickType);
        }
    }

    public interface OnTextClickListener{
        void onTextClick(View view, int clickType);
    }
}
