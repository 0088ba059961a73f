/*
 * A ConstraintLayout that animates to 110% scale over 150 ms when it gains focus and back to
 * normal size when it loses it.
 */
package com.box.imtv.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 获得焦点时放大的 ConstraintLayout
 */
public class ScaleConstraintLayout extends ConstraintLayout{

    public ScaleConstraintLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect){
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        float scale = gainFocus ? 1.1f : 1f;
        // A new scale animation on the view replaces any still running, so quick focus changes end
        // at the last requested scale.
        animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
