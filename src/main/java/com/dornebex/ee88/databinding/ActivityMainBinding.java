/*
 * Binds the activity_main layout to typed fields, so callers reach its image buttons, progress
 * bar, bottom bar and two WebViews without repeated lookups. Either inflate overload loads the
 * layout and passes the root to bind. bind resolves every child by its resource ID and builds the
 * holder, and it can also be called on a tree that is already inflated. A missing child stops the
 * build with a NullPointerException naming that ID, so any holder that exists has every field set.
 * The root RelativeLayout fills both rootView and layoutParent.
 */
package com.dornebex.ee88.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
 * Each reference is final and set once in the constructor; the views they point to stay live and
 * can still change.
 */
public final class ActivityMainBinding implements ViewBinding {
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
    /**
     * When built by bind this is the same object as layoutParent, since both come from the root
     * view.
     */
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final LinearLayout vBottom;
    @NonNull
    public final WebView webView;
    @NonNull
    public final WebView webView1;

    public ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView imageM, @NonNull AppCompatImageView ivForward, @NonNull AppCompatImageView ivGoback, @NonNull AppCompatImageView ivHome, @NonNull AppCompatImageView ivRefresh, @NonNull ConstraintLayout layoutDetail, @NonNull RelativeLayout layoutParent, @NonNull ProgressBar progressBar, @NonNull LinearLayout vBottom, @NonNull WebView webView, @NonNull WebView webView1) {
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
        this.webView1 = webView1;
    }

    /**
     * Inflates with no parent, so the root is not attached and gets no layout params from a
     * container; the caller must place getRoot() itself.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and
        // attaching is done by hand below. If attachToParent is true, viewGroup must be non-null
        // or addView throws a NullPointerException.
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // id always holds the ID being looked up, so a failed check reports exactly that view.
        // Lookups stop at the first missing one, in the order imageM, iv_forward, iv_goback,
        // iv_home, iv_refresh, layoutDetail, progressBar, v_bottom, webView, webView1.
        int id = R.id.imageM;
        // The cast throws ClassCastException if a view with this ID exists but has another type;
        // the null check only covers an absent view.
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
                                // layoutParent is not looked up: the root itself is cast, so the
                                // root of activity_main must be a RelativeLayout, and this step
                                // can never fail the null checks.
                                RelativeLayout layoutParent = (RelativeLayout) view;
                                id = R.id.progressBar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                if (progressBar != null) {
                                    id = R.id.v_bottom;
                                    LinearLayout vBottom = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (vBottom != null) {
                                        id = R.id.webView;
                                        WebView webView = (WebView) ViewBindings.findChildViewById(view, id);
                                        if (webView != null) {
                                            id = R.id.webView1;
                                            WebView webView1 = (WebView) ViewBindings.findChildViewById(view, id);
                                            if (webView1 != null) {
                                                // layoutParent is passed twice, once as rootView and
                                                // once as layoutParent.
                                                return new ActivityMainBinding(layoutParent, imageM, ivForward, ivGoback, ivHome, ivRefresh, layoutDetail, layoutParent, progressBar, vBottom, webView, webView1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null. For example, if iv_home is absent, id still
        // equals R.id.iv_home and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout that bind received, which is the root of activity_main.
        return this.rootView;
    }
}
