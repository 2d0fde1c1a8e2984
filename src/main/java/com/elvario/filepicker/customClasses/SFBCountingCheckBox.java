/*
 * Stacks two full-size children in a frame: a CheckBox with no button drawable, so only its ring
 * background shows, and above it a counter TextView that starts shrunk to zero and invisible. The
 * inner box's check changes go to a CountingCheckChangeListener given this view, while a listener
 * passed to setOnCheckedChangeListener is only stored in a public field, not attached to the box.
 */
package com.elvario.filepicker.customClasses;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvario.filepicker.R;

import ui.listeners.CountingCheckChangeListener;

/**
 * A round checkbox whose check pops in an indicator with the selection's count over it
 * (CountingCheckChangeListener animates it).
 */
public class SFBCountingCheckBox extends FrameLayout {
    public final CheckBox checkBox;
    public final TextView indicatorView;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SFBCountingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(null);
        checkBox.setBackgroundResource(R.drawable.sfb_view_ring);
        checkBox.setOnCheckedChangeListener(new CountingCheckChangeListener(this));
        // Added first, so the counter added next is drawn on top of it.
        addView(checkBox, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicatorView = new TextView(context);
        indicatorView.setBackgroundResource(R.drawable.sfb_view_counter);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setGravity(Gravity.CENTER);
        indicatorView.setScaleX(0F);
        indicatorView.setScaleY(0F);
        indicatorView.setVisibility(INVISIBLE);
        addView(indicatorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Told after the check change has started its animation. */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean value) {
        // The inner box notifies its listener only when the state really changes, so setting the
        // current value again starts no animation.
        checkBox.setChecked(value);
    }

    public void setCount(int count) {
        indicatorView.setText(String.valueOf(count));
    }
}
