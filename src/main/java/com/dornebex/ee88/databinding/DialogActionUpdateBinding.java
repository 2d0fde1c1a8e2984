/*
 * Holds typed references to the views of the dialog_action_update layout: four text views and a
 * divider line under a LinearLayout root. inflate loads the layout and hands its root to bind.
 * bind looks up each child by ID and throws a NullPointerException naming the first one missing,
 * so a holder that is created has no null field.
 */
package com.dornebex.ee88.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornebex.ee88.R;

public final class DialogActionUpdateBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView contentT;
    @NonNull
    public final View line;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AppCompatTextView textCancel;
    @NonNull
    public final AppCompatTextView textProgress;
    @NonNull
    public final AppCompatTextView titleT;

    public DialogActionUpdateBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView contentT, @NonNull View line, @NonNull AppCompatTextView textCancel, @NonNull AppCompatTextView textProgress, @NonNull AppCompatTextView titleT) {
        this.rootView = rootView;
        this.contentT = contentT;
        this.line = line;
        this.textCancel = textCancel;
        this.textProgress = textProgress;
        this.titleT = titleT;
    }

    @NonNull
    public static DialogActionUpdateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogActionUpdateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so the view can be returned unattached. When attachToParent is
        // true the root is added by hand, which needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.dialog_action_update, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogActionUpdateBinding bind(@NonNull View view) {
        // Lookup order is contentT, line, textCancel, textProgress, titleT; id is updated before
        // each lookup so the error message reports the one that failed.
        int id = R.id.contentT;
        AppCompatTextView contentT = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (contentT != null) {
            id = R.id.line;
            // line is kept as a plain View with no cast, so any view type under that ID is
            // accepted.
            View line = ViewBindings.findChildViewById(view, id);
            if (line != null) {
                id = R.id.textCancel;
                AppCompatTextView textCancel = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (textCancel != null) {
                    id = R.id.textProgress;
                    AppCompatTextView textProgress = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (textProgress != null) {
                        id = R.id.titleT;
                        AppCompatTextView titleT = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (titleT != null) {
                            // Casting the root to LinearLayout throws ClassCastException if bind
                            // is handed a view that is not a LinearLayout or a subclass of it.
                            return new DialogActionUpdateBinding((LinearLayout) view, contentT, line, textCancel, textProgress, titleT);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
