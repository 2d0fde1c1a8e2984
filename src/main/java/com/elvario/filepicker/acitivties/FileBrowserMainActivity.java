package com.elvario.filepicker.acitivties;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.elvario.filepicker.R;
import com.elvario.filepicker.adapters.AlbumAdapter;
import com.elvario.filepicker.adapters.FileBrowserAdapter;
import com.elvario.filepicker.adapters.GalleryAdapter;
import com.elvario.filepicker.customClasses.MyBehavior;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.customClasses.ResultListener;
import com.elvario.filepicker.customClasses.RockmanFilePicker;
import com.elvario.filepicker.customClasses.SFBFileFilter;
import com.elvario.filepicker.customClasses.SearchView;
import com.elvario.filepicker.customClasses.SheetBackground;
import com.elvario.filepicker.models.AlbumModel;
import com.elvario.filepicker.models.FileBrowserModel;
import com.elvario.filepicker.models.FileModel;
import com.elvario.filepicker.models.GalleryModel;
import com.elvario.filepicker.viewmodels.FilesViewModel;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.filebrowser.listeners.AlbumClickListener;
import app.filebrowser.listeners.AlbumListObserver;
import app.filebrowser.listeners.AnimationEndListener;
import app.filebrowser.listeners.ExtensionFileFilter;
import app.filebrowser.listeners.FileBrowserAnimRunnable;
import app.filebrowser.listeners.FileBrowserClickListener;
import app.filebrowser.listeners.FileBrowserItemListener;
import app.filebrowser.listeners.FrameVisibilityRunnable;
import app.filebrowser.listeners.ItemClickDispatcher;
import app.filebrowser.listeners.LayoutReadyListener;
import app.filebrowser.listeners.ListObserver;
import app.filebrowser.listeners.MediaTypeFileFilter;
import app.filebrowser.listeners.ResultSetListener;
import app.filebrowser.listeners.SearchClickListener;
import app.filebrowser.listeners.SearchQueryListener;
import app.filebrowser.listeners.SharedElementMapper;
import app.filebrowser.listeners.VideoTouchListener;
import app.filebrowser.listeners.VisibilityChangeListener;
import app.main.DialogClickListener;

/**
 * The picker: a bottom sheet over the caller with the tabs Gallery, Files, Audio and Video. It
 * finishes with RESULT_OK and the picked Uris (data: the first, ClipData: all), or RESULT_CANCELED.
 */
public class FileBrowserMainActivity extends AppCompatActivity {
    public enum PageType {TYPE_GALLERY, TYPE_FILE_BROWSER, TYPE_AUDIO, TYPE_VIDEO}

    /** Thumbnail of the opened video, put back into the grid when the preview returns. */
    public static final class BitmapHolder {
        private Bitmap savedBitmap;

        public Bitmap getSavedBitmap() {
            return savedBitmap;
        }

        public void setSavedBitmap(Bitmap savedBitmap) {
            this.savedBitmap = savedBitmap;
        }
    }

    /** Told after each selection change: how many are selected and whether any are. */
    public interface SelectionListener {
        void onItemSelected(int count, boolean selected);
    }

    public View bottomSheet, headerView, revealBar, collapsedBar, bottomNavigationBackground, fileBrowserContainer,
            noResultsView, doneButton, searchButton, optionsMenu;
    public MyBehavior<View> bottomSheetBehavior;
    public SheetBackground sheetBackground;
    public AHBottomNavigation bottomNavigation;
    public RecyclerView galleryRecyclerView, fileRecyclerView, albumRecyclerView;
    public TextView noResultsSubtitle, selectedCount, pageTitle;
    public AppCompatTextView albumSelector;
    public SearchView searchView;
    public FrameLayout previewFrame, previewContainer;
    public ImageView previewView;
    public final BitmapHolder bitmapHolder = new BitmapHolder();
    public GalleryAdapter galleryAdapter;
    public FileBrowserAdapter fileBrowserAdapter;
    public OnItemClickListener itemListener;
    public SelectionListener selectionListener;
    public FilesViewModel filesViewModel;
    public FileFilter fileListOption;
    public String pendingFilter = "";
    public String cameraImagePath;
    public boolean allowMultiple, albumListOpen;
    public PageType currentPageType = PageType.TYPE_GALLERY;
    public float revealBarOffset, cornerRadius;
    private boolean showCamera, showVideos;
    private SFBFileFilter fileFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        Intent intent = getIntent();
        allowMultiple = intent.getBooleanExtra(RockmanFilePicker.MULTIPLE_IN_GALLERY, false);
        showCamera = intent.getBooleanExtra(RockmanFilePicker.SHOW_CAMERA, false);
        showVideos = intent.getBooleanExtra(RockmanFilePicker.SHOW_VIDEOS_IN_GALLERY, false);
        fileFilter = (SFBFileFilter) intent.getSerializableExtra(RockmanFilePicker.FILE_FILTER);

        bottomSheet = findViewById(R.id.sfb_bottom_sheet);
        headerView = findViewById(R.id.sfb_header);
        revealBar = findViewById(R.id.sfb_reveal_bar);
        collapsedBar = findViewById(R.id.sfb_collapsed_bar);
        bottomNavigationBackground = findViewById(R.id.sfb_bottom_navigation_background);
        bottomNavigation = findViewById(R.id.sfb_bottom_navigation);
        galleryRecyclerView = findViewById(R.id.sfb_gallery_list);
        fileBrowserContainer = findViewById(R.id.sfb_file_browser);
        fileRecyclerView = findViewById(R.id.sfb_file_list);
        albumRecyclerView = findViewById(R.id.sfb_album_list);
        noResultsView = findViewById(R.id.sfb_no_results);
        noResultsSubtitle = findViewById(R.id.sfb_no_results_subtitle);
        doneButton = findViewById(R.id.sfb_done);
        selectedCount = findViewById(R.id.sfb_selected_count);
        pageTitle = findViewById(R.id.sfb_page_title);
        albumSelector = findViewById(R.id.fileBrowser_activity_main_spnSelectAlbum);
        searchView = findViewById(R.id.sfb_search_view);
        searchButton = findViewById(R.id.sfb_search);
        optionsMenu = findViewById(R.id.sfb_options_menu);
        previewFrame = findViewById(R.id.sfb_preview_frame);
        previewContainer = findViewById(R.id.sfb_preview_container);
        AppCompatTextView options = findViewById(R.id.sfb_options);

        // The sheet and header slide in from off screen once the first layout is done.
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 16 * density;
        revealBarOffset = 56 * density;
        sheetBackground = new SheetBackground(Color.WHITE);
        sheetBackground.setRadius(cornerRadius, cornerRadius, 0, 0);
        bottomSheet.setBackground(sheetBackground);
        bottomSheet.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        headerView.setTranslationY(-revealBarOffset);
        revealBar.setTranslationY(-revealBarOffset);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        bottomSheetBehavior = MyBehavior.from(bottomSheet);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetSlideListener(this));

        findViewById(R.id.sfb_touch_outside).setOnTouchListener(new VideoTouchListener(this, 0));
        albumSelector.setOnTouchListener(new VideoTouchListener(this, 1));
        findViewById(R.id.sfb_close).setOnClickListener(new FileBrowserClickListener(this, 0));
        doneButton.setOnClickListener(new FileBrowserClickListener(this, 1));
        optionsMenu.setOnClickListener(new FileBrowserClickListener(this, 2));
        options.setOnClickListener(new DialogClickListener(2, this, options));
        options.setVisibility(intent.getBooleanExtra(RockmanFilePicker.SHOW_SYSTEM_GALLERY, false) ? View.VISIBLE : View.GONE);
        searchButton.setOnClickListener(new SearchClickListener(searchView, 0));
        searchView.setOnQueryChangeListener(new SearchQueryListener(this));
        searchView.setOnVisibilityChangeListener(new VisibilityChangeListener(this));
        previewFrame.setOnClickListener(v -> previewContainer.animate().alpha(0).scaleX(0).scaleY(0).setDuration(200)
                .withEndAction(new FrameVisibilityRunnable(0, previewFrame, this)).start());
        setExitSharedElementCallback(new SharedElementMapper(this));

        FileBrowserItemListener listener = new FileBrowserItemListener(this, 0);
        itemListener = listener;
        selectionListener = (count, selected) -> {
            if (!selected) doneButton.post(new FileBrowserAnimRunnable(this, 1));
        };
        galleryAdapter = new GalleryAdapter(new ItemClickDispatcher(this), listener, this::showPreview);
        galleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        galleryRecyclerView.setAdapter(galleryAdapter);
        fileBrowserAdapter = new FileBrowserAdapter(intent.getBooleanExtra(RockmanFilePicker.MULTIPLE_IN_FILES, false),
                new FileBrowserItemClickListener(this), listener, listener, listener);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRecyclerView.setAdapter(fileBrowserAdapter);
        AlbumAdapter albumAdapter = new AlbumAdapter(new AlbumClickListener(this));
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumRecyclerView.setAdapter(albumAdapter);

        filesViewModel = new ViewModelProvider(this).get(FilesViewModel.class);
        filesViewModel.fileList.observe(this, new ListObserver(this, 0));
        filesViewModel.galleryList.observe(this, new ListObserver(this, 1));
        filesViewModel.albumList.observe(this, new AlbumListObserver(albumAdapter));

        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.sfb_gallery), ContextCompat.getDrawable(this, R.drawable.sfb_ic_gallery)));
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.sfb_file), ContextCompat.getDrawable(this, R.drawable.sfb_ic_file)));
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.sfb_audio), ContextCompat.getDrawable(this, R.drawable.sfb_ic_audio)));
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.sfb_video), ContextCompat.getDrawable(this, R.drawable.sfb_ic_video)));
        bottomNavigation.setOnTabSelectedListener(new TabSelectedListener(this));
        showPage(PageType.TYPE_GALLERY, true, false);
    }

    /** Maps value from the range in to the range out. */
    public static float mapRange(FileBrowserMainActivity activity, float inMin, float inMax, float outMin, float outMax, float value) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    public static void showAlbumList(FileBrowserMainActivity activity, boolean show) {
        activity.albumListOpen = show;
        activity.albumRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void updateSelectedCount(FileBrowserMainActivity activity, int count) {
        activity.selectedCount.setText(String.valueOf(count));
        activity.selectedCount.setVisibility(View.VISIBLE);
    }

    public static void hideSelectedCount(FileBrowserMainActivity activity) {
        activity.selectedCount.setVisibility(View.GONE);
    }

    /** While files are selected the other tabs are disabled, so a pick stays on one page. */
    public static void updateFileBrowserSelection(FileBrowserMainActivity activity, boolean enable) {
        enableOtherTabs(activity, enable);
    }

    /** While gallery items are selected the other tabs and the album selector are disabled. */
    public static void updateGallerySelection(FileBrowserMainActivity activity, boolean enable) {
        activity.albumSelector.setEnabled(enable);
        enableOtherTabs(activity, enable);
    }

    private static void enableOtherTabs(FileBrowserMainActivity activity, boolean enable) {
        for (int i = 0; i < activity.bottomNavigation.getItemsCount(); i++) {
            if (i == activity.currentPageType.ordinal()) continue;
            if (enable) activity.bottomNavigation.enableItemAtPosition(i);
            else activity.bottomNavigation.disableItemAtPosition(i);
        }
    }

    /** Album taps count only while the album list is open. */
    public boolean canSelectAlbum() {
        return albumListOpen;
    }

    public void updateGallery(AlbumModel album) {
        filesViewModel.getGalleryList(album, showVideos, showCamera);
    }

    /**
     * Shows the page and loads its list; the gallery loads only when load is set (it keeps its
     * list across tab changes). With animate the page fades in.
     */
    public void showPage(PageType type, boolean load, boolean animate) {
        switch (PageTypeSwitchMap.CASE_BY_ORDINAL[type.ordinal()]) {
            case 1:
                fileListOption = new MediaTypeFileFilter(0);
                filesViewModel.getMediaList(false);
                break;
            case 2:
                fileListOption = new MediaTypeFileFilter(1);
                filesViewModel.getMediaList(true);
                break;
            case 3:
                fileListOption = new ExtensionFileFilter(fileFilter);
                filesViewModel.getFilesList(new FileBrowserModel(Environment.getExternalStorageDirectory()), fileListOption);
                break;
            default:
                if (load) updateGallery(new AlbumModel(getString(R.string.sfb_gallery), null));
        }
        boolean gallery = type == PageType.TYPE_GALLERY;
        // A query typed on another file page filters the new list once it is in.
        if (!gallery) pendingFilter = searchView.queryInput.getText().toString();
        else new SearchClickListener(searchView, 1).onClick(searchView);
        albumSelector.setVisibility(gallery ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(gallery ? View.GONE : View.VISIBLE);
        View showView = gallery ? galleryRecyclerView : fileBrowserContainer;
        View hideView = gallery ? fileBrowserContainer : galleryRecyclerView;
        AnimationEndListener end = new AnimationEndListener(this, gallery ? galleryRecyclerView : fileRecyclerView, hideView);
        // A fade still running on the page now hidden must not hide the page shown next.
        hideView.animate().setListener(null).cancel();
        showView.setVisibility(View.VISIBLE);
        if (animate) {
            showView.setAlpha(0);
            showView.animate().alpha(1).setDuration(200).setListener(end).start();
        } else {
            end.onAnimationEnd(null);
        }
        updateExpandedPage(type);
    }

    /** The expanded sheet's bar names the page. */
    public void updateExpandedPage(PageType type) {
        pageTitle.setText(new int[]{R.string.sfb_gallery, R.string.sfb_file, R.string.sfb_audio, R.string.sfb_video}[type.ordinal()]);
    }

    /** The entry without a file goes up one folder. */
    public void handleItemWithoutFile() {
        filesViewModel.getFilesList(new FileBrowserModel(filesViewModel.currentFolder.getParentFile()), fileListOption);
    }

    public void searchFile(String query) {
        fileBrowserAdapter.getFilter().filter(query);
    }

    /** The options menu offers the system gallery. */
    public void showOptions(boolean show) {
        optionsMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Finishes with the model, or (null) with everything selected on the current page. */
    public void returnResult(FileModel model) {
        List<FileModel> models = model != null ? Collections.singletonList(model)
                : currentPageType == PageType.TYPE_GALLERY ? galleryAdapter.selected : fileBrowserAdapter.selected;
        List<Uri> uris = new ArrayList<>();
        for (FileModel picked : models) uris.add(picked.getUri());
        returnUris(uris);
    }

    /** A captured or scanned image is returned at once. */
    public void imageUpdated(String path, int type) {
        runOnUiThread(() -> returnResult(new GalleryModel(0, path, Uri.fromFile(new File(path)), type)));
    }

    /** file: Uris go out as content: Uris of the app's FileProvider, which other apps can read. */
    private void returnUris(List<Uri> uris) {
        Intent data = new Intent();
        ClipData clipData = null;
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(uri.getPath()));
            }
            if (clipData == null) {
                data.setData(uri);
                clipData = ClipData.newRawUri(null, uri);
            } else {
                clipData.addItem(new ClipData.Item(uri));
            }
        }
        data.setClipData(clipData);
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showOptions(false);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 303) {
            // The photo is added to the media store first; then ResultSetListener returns it.
            MediaScannerConnection.scanFile(this, new String[]{cameraImagePath}, null,
                    new ResultListener(new ResultSetListener(this)));
        } else if ((requestCode == 305 || requestCode == 6354) && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            returnUris(uris);
        }
    }

    /** Long press: a video opens in VideoViewActivity from its thumbnail, an image in the overlay. */
    private void showPreview(Object object, View view, int position) {
        GalleryModel model = (GalleryModel) object;
        if (model.getType() == GalleryModel.TYPE_VIDEO) {
            ImageView thumbnail = (ImageView) view;
            if (thumbnail.getDrawable() instanceof BitmapDrawable) {
                bitmapHolder.setSavedBitmap(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
            }
            ViewCompat.setTransitionName(thumbnail, VideoViewActivity.TRANSITION_NAME);
            // The sheet makes way for the video and comes back in onRestart.
            bottomSheet.animate().translationY(bottomSheet.getHeight()).setDuration(300).start();
            startActivity(new Intent(this, VideoViewActivity.class).setData(model.getUri())
                            .putExtra(VideoViewActivity.EXTRA_PATH, model.getPath()),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, thumbnail, VideoViewActivity.TRANSITION_NAME).toBundle());
        } else {
            previewView = new ImageView(this);
            previewView.setImageURI(model.getUri());
            previewContainer.addView(previewView);
            new FrameVisibilityRunnable(1, previewFrame, this).run();
            previewContainer.animate().alpha(1).scaleX(1).scaleY(1).setDuration(200).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        bottomSheet.post(new FileBrowserAnimRunnable(this, 0));
    }

    /** Back from the video: the return transition waits for SharedElementMapper. */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        supportPostponeEnterTransition();
    }
}
