/*
 * Gives typed access to the dialog_progress_download layout: a LinearLayout root holding two
 * progress bars and a text label. Its inflate overloads feed the inflated root into bind. bind
 * resolves progress_bar, progressBarHorizontal and progress_text in that order and fails fast on
 * the first one that is absent.
 */
package com.dornebex.ee88.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornebex.ee88.R;

public final class DialogProgressDownloadBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ProgressBar progressBarHorizontal;
    @NonNull
    public final TextView progressText;

    public DialogProgressDownloadBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBarHorizontal, @NonNull TextView progressText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.progressBarHorizontal = progressBarHorizontal;
        this.progressText = progressText;
    }

    @NonNull
    public static DialogProgressDownloadBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogProgressDownloadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attachToRoot false lets layout params be computed from the parent
        // without adding the view. A null viewGroup is allowed unless attachToParent is true.
        View root = layoutInflater.inflate(R.layout.dialog_progress_download, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProgressDownloadBinding bind(@NonNull View view) {
        // Resource names here mix underscores and camelCase: the fields progressBar and
        // progressText map to progress_bar and progress_text.
        int id = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
        if (progressBar != null) {
            id = R.id.progressBarHorizontal;
            ProgressBar progressBarHorizontal = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBarHorizontal != null) {
                id = R.id.progress_text;
                TextView progressText = (TextView) ViewBindings.findChildViewById(view, id);
                if (progressText != null) {
                    // The two progress bars have separate IDs, so each must exist in the layout,
                    // and the root must be a LinearLayout for the cast to succeed.
                    return new DialogProgressDownloadBinding((LinearLayout) view, progressBar, progressBarHorizontal, progressText);
                }
            }
        }
        // id names the last ID tried, which is the missing one; for example it is
        // R.id.progress_text when only the label is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
