/*
 * Maps each PageType ordinal to a fixed case number, from audio as 1 to gallery as 4. Ordinals
 * left unassigned stay 0. Each assignment is wrapped in its own try block, so a missing enum
 * constant leaves its slot 0 and does not stop the class from initializing.
 */
package com.elvario.filepicker.acitivties;

public abstract class PageTypeSwitchMap {
    //===Values===//
    //Switch map for JVM to convert ordinal into a value
    public static final int[] CASE_BY_ORDINAL = new int[FileBrowserMainActivity.PageType.values().length];

    static {
        try {
            CASE_BY_ORDINAL[FileBrowserMainActivity.PageType.TYPE_AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[FileBrowserMainActivity.PageType.TYPE_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[FileBrowserMainActivity.PageType.TYPE_FILE_BROWSER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[FileBrowserMainActivity.PageType.TYPE_GALLERY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
