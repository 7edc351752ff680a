/*
 * Subclasses supply onSpanClick, and onClick forwards to it. On every redraw, updateDrawState
 * applies the normal text and background colors and removes the underline.
 */
package com.xy.sdk.mysdk.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字：点击交给 onSpanClick，文字与背景使用给定颜色、不加下划线。
 * 按下颜色只是记下：LinkMovementMethod 不告诉文字是否按下，画时用常态颜色
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    /**
     * The two pressed colors are stored and public but never read in this class.
     */
    public final int normalTextColor, pressedTextColor, normalBgColor, pressedBgColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBgColor, int pressedBgColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(normalTextColor);
        ds.bgColor = normalBgColor;
        ds.setUnderlineText(false);
    }
}
