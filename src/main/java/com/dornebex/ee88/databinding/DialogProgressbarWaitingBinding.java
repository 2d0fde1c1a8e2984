/*
 * Binds the dialog_progressbar_waiting layout, a RelativeLayout root with one ProgressBar. inflate
 * builds the view tree and bind fetches the single bar, throwing a NullPointerException with its
 * resource name if the bar is not there.
 */
package com.dornebex.ee88.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornebex.ee88.R;

public final class DialogProgressbarWaitingBinding implements ViewBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout rootView;

    public DialogProgressbarWaitingBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    public static DialogProgressbarWaitingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogProgressbarWaitingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater only borrows viewGroup to build layout params. If attachToParent is true
        // and viewGroup is null, the call ends in a NullPointerException at addView.
        View root = layoutInflater.inflate(R.layout.dialog_progressbar_waiting, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProgressbarWaitingBinding bind(@NonNull View view) {
        // With one required child no running id variable is needed; R.id.progressBar is used
        // directly in both the lookup and the message.
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
        if (progressBar != null) {
            // The root is cast to RelativeLayout, so bind must receive the root of this layout.
            return new DialogProgressbarWaitingBinding((RelativeLayout) view, progressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.progressBar)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
