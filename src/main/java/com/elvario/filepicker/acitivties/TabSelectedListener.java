/*
 * Turns a bottom navigation tab selection into a PageType by matching the tab's title against four
 * string resources. A tap on the page already showing changes nothing. Any other tap stores the
 * new page type on the activity and then shows that page.
 */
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
     * Returns false when the tapped tab is already the current page, so the page is not reloaded.
     * Returns true after switching pages.
     */
    @Override public final boolean onTabSelected(int position, boolean wasSelected) {
        // The title is read with the application context and compared with activity strings. Both
        // must resolve to the same text for a match.
        String selectedTab = activity.bottomNavigation.getItem(position).getTitle(activity.getApplicationContext()); //Get the menu current selected
        FileBrowserMainActivity.PageType pageType = null;
        //Retrieve equivalent page type from menu title
        if (selectedTab.equals(activity.getString(R.string.sfb_gallery)))
            pageType = FileBrowserMainActivity.PageType.TYPE_GALLERY;
        else if (selectedTab.equals(activity.getString(R.string.sfb_file)))
            pageType = FileBrowserMainActivity.PageType.TYPE_FILE_BROWSER;
        else if (selectedTab.equals(activity.getString(R.string.sfb_audio)))
            pageType = FileBrowserMainActivity.PageType.TYPE_AUDIO;
        else if (selectedTab.equals(activity.getString(R.string.sfb_video)))
            pageType = FileBrowserMainActivity.PageType.TYPE_VIDEO;

        //Click on same tab will not refresh page
        if (activity.currentPageType != null && activity.currentPageType == pageType) return false;
        else activity.currentPageType = pageType;

        // currentPageType is assigned before showPage runs, so showPage already sees the new page
        // type.
        activity.showPage(pageType, false, true);
        return true;
    }
}
