/*
 * Draws a selection marker from three state values: the ring's diameter, the fill's diameter and
 * the number's opacity. setChecked either snaps them to the final state at once or starts a 300 ms
 * animator whose update listener is given this view and a 0 or 1 direction. onSizeChanged derives
 * the full diameter and resets the state; onDraw paints only the parts whose value is above zero.
 */
package com.elvario.filepicker.customClasses;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elvario.filepicker.R;

import ui.listeners.CheckboxAnimatorListener;

/**
 * Round selection checkbox drawn by itself: a ring when unchecked, a filled circle with the
 * selection's number when checked. The change animates through CheckboxAnimatorListener.
 */
public class SFBCheckboxWithNumber extends View {
    public final long animationDuration = 300;
    public float fullSize, uncheckedSize, checkedSize, checkedProgress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG), fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private int number;
    private ValueAnimator animator;

    public SFBCheckboxWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.sfb_view_unchecked));
        fillPaint.setColor(ContextCompat.getColor(context, R.color.sfb_view_checked));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChecked(boolean value, boolean animate) {
        // Cancelling first keeps a quick second toggle from running alongside the earlier
        // animation.
        if (animator != null) animator.cancel();
        checked = value;
        if (animate) {
            animator = ValueAnimator.ofFloat(0F, 1F).setDuration(animationDuration);
            animator.addUpdateListener(new CheckboxAnimatorListener(this, value ? 0 : 1));
            animator.start();
        } else {
            applyState();
            invalidate();
        }
    }

    /** The selection's number; 0 shows none. */
    public void setNumber(int value) {
        number = value;
        invalidate();
    }

    private void applyState() {
        uncheckedSize = checked ? 0F : fullSize;
        checkedSize = checked ? fullSize : 0F;
        checkedProgress = checked ? 1F : 0F;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The stroke is centred on the outline, so subtracting its width keeps the ring inside the
        // padded box: a 48 px square with no padding and a 4 px stroke gives 44, a 22 px radius
        // whose stroke reaches 24, half the width.
        fullSize = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - ringPaint.getStrokeWidth();
        textPaint.setTextSize(fullSize / 2);
        // A resize snaps to the final checked or unchecked look; before the first size change
        // fullSize is 0, so nothing is drawn.
        applyState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2F, cy = getHeight() / 2F;
        if (uncheckedSize > 0) canvas.drawCircle(cx, cy, uncheckedSize / 2, ringPaint);
        if (checkedSize > 0) canvas.drawCircle(cx, cy, checkedSize / 2, fillPaint);
        if (checkedProgress > 0 && number > 0) {
            textPaint.setAlpha((int) (255 * checkedProgress));
            // Ascent is negative and descent positive, so shifting by half their sum centres the
            // digits: ascent -20 and descent 5 put the baseline 7.5 px below cy.
            canvas.drawText(String.valueOf(number), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
