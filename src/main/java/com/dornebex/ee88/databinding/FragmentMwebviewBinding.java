/*
 * Binds the fragment_mwebview layout, which has the same navigation icons, progress bar and bottom
 * bar as activity_main but a single FrameLayout under the webView ID instead of two WebViews.
 * inflate loads the layout and passes its root to bind. bind resolves the children one by one and
 * returns a holder only when every one exists; otherwise it throws a NullPointerException naming
 * the first missing ID. rootView and layoutParent both point at the root RelativeLayout.
 */
package com.dornebex.ee88.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornebex.ee88.R;

public final class FragmentMwebviewBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView imageM;
    @NonNull
    public final AppCompatImageView ivForward;
    @NonNull
    public final AppCompatImageView ivGoback;
    @NonNull
    public final AppCompatImageView ivHome;
    @NonNull
    public final AppCompatImageView ivRefresh;
    @NonNull
    public final ConstraintLayout layoutDetail;
    @NonNull
    public final RelativeLayout layoutParent;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final LinearLayout vBottom;
    /**
     * Typed FrameLayout, not WebView: the cast in bind requires the view with ID webView in this
     * layout to be a FrameLayout or a subclass of it.
     */
    @NonNull
    public final FrameLayout webView;

    public FragmentMwebviewBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView imageM, @NonNull AppCompatImageView ivForward, @NonNull AppCompatImageView ivGoback, @NonNull AppCompatImageView ivHome, @NonNull AppCompatImageView ivRefresh, @NonNull ConstraintLayout layoutDetail, @NonNull RelativeLayout layoutParent, @NonNull ProgressBar progressBar, @NonNull LinearLayout vBottom, @NonNull FrameLayout webView) {
        this.rootView = rootView;
        this.imageM = imageM;
        this.ivForward = ivForward;
        this.ivGoback = ivGoback;
        this.ivHome = ivHome;
        this.ivRefresh = ivRefresh;
        this.layoutDetail = layoutDetail;
        this.layoutParent = layoutParent;
        this.progressBar = progressBar;
        this.vBottom = vBottom;
        this.webView = webView;
    }

    /**
     * Inflates without a parent, so the returned root is detached and has no layout params taken
     * from a parent.
     */
    @NonNull
    public static FragmentMwebviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentMwebviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // When attachToParent is true, viewGroup must be non-null, since addView is called on it
        // after inflation.
        View root = layoutInflater.inflate(R.layout.fragment_mwebview, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMwebviewBinding bind(@NonNull View view) {
        // id tracks the current lookup. The order is imageM, iv_forward, iv_goback, iv_home,
        // iv_refresh, layoutDetail, progressBar, v_bottom, webView, and the first null ends the
        // chain.
        int id = R.id.imageM;
        AppCompatImageView imageM = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (imageM != null) {
            id = R.id.iv_forward;
            AppCompatImageView ivForward = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (ivForward != null) {
                id = R.id.iv_goback;
                AppCompatImageView ivGoback = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (ivGoback != null) {
                    id = R.id.iv_home;
                    AppCompatImageView ivHome = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                    if (ivHome != null) {
                        id = R.id.iv_refresh;
                        AppCompatImageView ivRefresh = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                        if (ivRefresh != null) {
                            id = R.id.layoutDetail;
                            ConstraintLayout layoutDetail = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (layoutDetail != null) {
                                // The root view itself serves as layoutParent, with no lookup, so
                                // the root of fragment_mwebview must be a RelativeLayout or this
                                // cast throws ClassCastException.
                                RelativeLayout layoutParent = (RelativeLayout) view;
                                id = R.id.progressBar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                if (progressBar != null) {
                                    id = R.id.v_bottom;
                                    LinearLayout vBottom = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (vBottom != null) {
                                        id = R.id.webView;
                                        // This is the last check; unlike ActivityMainBinding there
                                        // is no webView1 lookup after it.
                                        FrameLayout webView = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                        if (webView != null) {
                                            // layoutParent fills both the rootView and the
                                            // layoutParent parameters.
                                            return new FragmentMwebviewBinding(layoutParent, imageM, ivForward, ivGoback, ivHome, ivRefresh, layoutDetail, layoutParent, progressBar, vBottom, webView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failing ID; for example it is R.id.v_bottom if the bottom bar is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the root view that bind received.
        return this.rootView;
    }
}
