/*
 * Draws a horizontal bar as a thin reached line, the whole-number percentage, then a thin
 * unreached line to the right edge; setMax and setProgress store their value and invalidate so the
 * next onDraw repaints.
 */
package com.box.imtv.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比的进度条: 已完成部分, 百分比文字, 未完成部分
 */
public class NumberProgressBar extends View{

    public int max = 100;

    public int progress = 0;

    public Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);
        reachedPaint.setColor(0xFFFF8800);
        unreachedPaint.setColor(0xFF9E9E9E);
        textPaint.setColor(0xFFFF8800);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max){
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Integer division truncates: progress 37 of max 120 gives 3700 / 120 = 30%. max must be
        // nonzero here.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        // gap is the average character width of the text, used as padding on each side of it.
        float gap = textWidth / text.length();
        float centerY = getHeight() / 2f;
        // One dp in pixels, so each line is two dp thick around the vertical centre.
        float half = getResources().getDisplayMetrics().density;
        // The lines share the width left after the text and two gaps; width 300, text 30, gap 10
        // at 50 of 100 puts the end at 250 * 50 / 100 = 125.
        float reachedEnd = (getWidth() - textWidth - 2 * gap) * progress / max;

        canvas.drawRect(0, centerY - half, reachedEnd, centerY + half, reachedPaint);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on centerY.
        canvas.drawText(text, reachedEnd + gap, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawRect(reachedEnd + textWidth + 2 * gap, centerY - half, getWidth(), centerY + half, unreachedPaint);
    }
}
