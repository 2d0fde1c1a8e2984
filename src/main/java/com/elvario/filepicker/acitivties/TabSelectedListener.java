package com.elvario.filepicker.acitivties;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elvario.filepicker.R;

/**
 * Listener class for bottom navigation tab menu view.
 */
public final class TabSelectedListener implements AHBottomNavigation.OnTabSelectedListener {
    //===Values===//
    public final FileBrowserMainActivity activity;

    public TabSelectedListener(FileBrowserMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The page type is found by comparing the tab title with the string resources.
     */
    @Override public final boolean onTabSelected(int position, boolean wasSelected) {
        FileBrowserMainActivity activity = this.activity;
        String selectedTab = activity.bottomNavigation.getItem(position).getTitle(activity.getApplicationContext()); //Get the menu current selected
        FileBrowserMainActivity.PageType p = null;
        //Retrieve equivalent page type from menu title
        if (selectedTab.equals(activity.getString(R.string.sfb_gallery)))
            p = FileBrowserMainActivity.PageType.TYPE_GALLERY;
        else if (selectedTab.equals(activity.getString(R.string.sfb_file)))
            p = FileBrowserMainActivity.PageType.TYPE_FILE_BROWSER;
        else if (selectedTab.equals(activity.getString(R.string.sfb_audio)))
            p = FileBrowserMainActivity.PageType.TYPE_AUDIO;
        else if (selectedTab.equals(activity.getString(R.string.sfb_video)))
            p = FileBrowserMainActivity.PageType.TYPE_VIDEO;

        //Click on same tab will not refresh page
        if (activity.currentPageType != null && activity.currentPageType == p) return false;
        else activity.currentPageType = p;

        // Runs only when the page type changed.
        activity.showPage(p, false, true);
        return true;
    }
}
