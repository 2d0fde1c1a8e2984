/*
 * Builds a horizontal bar in code from a weighted query field and a close icon, both hidden along
 * with the bar at first. Every text change, typed or programmatic, goes straight to the query
 * listener. The showing flag guards show and hide, so repeated calls neither restart animations
 * nor notify the visibility listener twice; that listener is told when an animation starts, not
 * when it ends. The close icon's click handler gets this view and 1, and onQueryCleared closes the
 * bar through hide.
 */
package com.elvario.filepicker.customClasses;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvario.filepicker.R;

import app.filebrowser.listeners.SearchClickListener;
import ui.listeners.ViewAnimRunnable;

/**
 * The picker's search bar: a query input and a close icon. It starts hidden; show() brings it in
 * and the icon clears the query and closes it again.
 */
public class SearchView extends LinearLayout {
    public interface OnQueryChangeListener {
        void onQueryChanged(String query);
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean value);
    }

    public final EditText queryInput;
    public final ImageView iconView;
    private OnQueryChangeListener queryChangeListener;
    private OnVisibilityChangeListener visibilityChangeListener;
    /**
     * True from the start of show until hide; it tracks the requested state, not whether a fade is
     * still running.
     */
    private boolean showing;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        queryInput = new EditText(context);
        queryInput.setSingleLine(true);
        queryInput.setHint(R.string.sfb_search);
        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit, so a listener that filters a list refilters on every
                // keystroke.
                if (queryChangeListener != null) queryChangeListener.onQueryChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The keyboard comes up as soon as show() has focused the input.
        queryInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) inputMethodManager().showSoftInput(v, 0);
        });
        // Width 0 with weight 1 lets the field take all the width the icon leaves.
        addView(queryInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        iconView.setVisibility(GONE);
        iconView.setOnClickListener(new SearchClickListener(this, 1));
        addView(iconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        visibilityChangeListener = listener;
    }

    /** Fades the bar in, pops the icon in and focuses the input. */
    public void show() {
        if (showing) return;
        showing = true;
        setVisibility(VISIBLE);
        // On the first show the view is still fully opaque, so alpha is reset to 0 for the fade to
        // be seen.
        setAlpha(0F);
        animate().alpha(1F).setDuration(200).withEndAction(new ViewAnimRunnable(this, 0)).start();
        iconView.animate().scaleX(1F).scaleY(1F).setDuration(200).withStartAction(new ViewAnimRunnable(this, 1)).start();
        if (visibilityChangeListener != null) visibilityChangeListener.onVisibilityChanged(true);
    }

    /** Closes the keyboard, shrinks the icon away and fades the bar out. */
    public void hide() {
        if (!showing) return;
        showing = false;
        // Focus changes fire only on a real change, so dropping focus here lets the next show's
        // focusing trigger the listener that opens the keyboard again.
        queryInput.clearFocus();
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        iconView.animate().scaleX(0.5F).scaleY(0.5F).setDuration(200).withEndAction(new ViewAnimRunnable(this, 2)).start();
        // GONE is set only after the fade, so the bar keeps its space while fading and then frees
        // it.
        animate().alpha(0F).setDuration(200).withEndAction(() -> setVisibility(GONE)).start();
        if (visibilityChangeListener != null) visibilityChangeListener.onVisibilityChanged(false);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Runs after the icon emptied the query: the search closes. */
    public void onQueryCleared() {
        hide();
    }
}
