/*
 * Runs the picker's bottom sheet animation and ends the activity when the sheet is hidden: hiding
 * it finishes the activity as cancelled. While the sheet slides, the offset is passed through
 * FileBrowserMainActivity.mapRange to get the reveal bar's alpha and position, the collapsed bar's
 * alpha, the sheet's top corner radius and the bottom navigation's position. The listener keeps no
 * state of its own and only writes to views the activity owns.
 */
package com.elvario.filepicker.acitivties;

import android.app.Activity;
import android.view.View;

import com.elvario.filepicker.customClasses.MyBehavior;

public final class BottomSheetSlideListener extends MyBehavior.BottomSheetCallback {
    public final FileBrowserMainActivity activity;

    public BottomSheetSlideListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onStateChanged(View view, int state) {
        // Hiding the sheet finishes the picker with RESULT_CANCELED and no data intent.
        if (state == MyBehavior.STATE_HIDDEN) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override public final void onSlide(View bottomSheet, float slideOffset) {
        float gone = -activity.revealBarOffset;
        // Above 0.05 the sheet counts as expanding. Offsets from 0 to 0.05 only park the reveal
        // bar at -revealBarOffset. Offsets between -0.05 and 0 match no branch, so the views keep
        // their last values.
        if (slideOffset > 0.05F && slideOffset <= 1) {
            int revealValue = (int) FileBrowserMainActivity.mapRange(activity, 0.05F, 1.0F, gone, 0, slideOffset);
            float showValue = FileBrowserMainActivity.mapRange(activity, 0.05F, 1.0F, 0.0F, 1.0F, slideOffset);
            float hideValue = FileBrowserMainActivity.mapRange(activity, 0.05F, 1.0F, 1.0F, 0.0F, slideOffset);
            activity.revealBar.setAlpha(showValue);
            activity.collapsedBar.setAlpha(hideValue);
            activity.revealBar.setTranslationY(revealValue);
            float smallCornerValue = FileBrowserMainActivity.mapRange(activity, 0.05F, 1F, activity.cornerRadius, 0, slideOffset);
            activity.sheetBackground.setRadius(smallCornerValue, smallCornerValue, 0, 0);
            float up = Math.abs(FileBrowserMainActivity.mapRange(activity, 0.05F, 1.0F, 0, activity.bottomNavigation.getMeasuredHeight(), slideOffset));
            activity.bottomNavigation.setTranslationY(up);
            // The navigation background reads back the translation that was just set, so it moves
            // in step with the navigation bar.
            activity.bottomNavigationBackground.setTranslationY(activity.bottomNavigation.getTranslationY());

        } else if (slideOffset <= 0.05F && slideOffset >= 0.0F) {
            activity.revealBar.setTranslationY(gone);
        } else if (slideOffset < -0.05F) {
            // Below -0.05 the sheet is collapsing, so only the bottom navigation moves. It is
            // mapped over the band from -0.05 to -1.
            float up = Math.abs(FileBrowserMainActivity.mapRange(activity, -0.05F, -1.0F, 0, activity.bottomNavigation.getMeasuredHeight(), slideOffset));
            activity.bottomNavigation.setTranslationY(up);
            activity.bottomNavigationBackground.setTranslationY(activity.bottomNavigation.getTranslationY());
        }
        // Runs on every slide event above 0.05, so the expanded page is updated many times during
        // one drag.
        if (slideOffset > 0.05F) {
            activity.updateExpandedPage(activity.currentPageType);
        }
    }
}
