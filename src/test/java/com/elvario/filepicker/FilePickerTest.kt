package com.elvario.filepicker

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.listeners.MediaTypeFileFilter
import com.elvario.filepicker.acitivties.FileBrowserMainActivity
import com.elvario.filepicker.acitivties.VideoViewActivity
import com.elvario.filepicker.customClasses.MyBehavior
import com.elvario.filepicker.customClasses.RockmanFilePicker
import com.elvario.filepicker.customClasses.SFBFileFilter
import com.karumi.dexter.DexterActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.time.Duration

/** The picker as BaseDialogFragment.openFilePicker starts it, over files made in external storage. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class FilePickerTest {

    private lateinit var root: File

    @Before
    fun setUp() {
        root = Environment.getExternalStorageDirectory()
        fun make(path: String) = File(root, path).apply { parentFile!!.mkdirs(); writeText("x") }.path
        MediaStoreProvider.rows = listOf(
            arrayOf(1L, make("DCIM/Camera/a.jpg"), 1, "Camera"),
            arrayOf(2L, make("DCIM/Camera/b.jpg"), 1, "Camera"),
            arrayOf(3L, make("Movies/clip.mp4"), 3, "Movies"),
            arrayOf(4L, make("Music/song.mp3"), 2, "Music"))
        make("Docs/note.txt")
        make("Docs/report.pdf")
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Started with openFilePicker's intent; returns once the gallery (camera entry + 3 media) is shown. */
    private fun pick(multipleInGallery: Boolean = true): FileBrowserMainActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = RockmanFilePicker.IntentBuilder()
            .showCamera(true)
            .canSelectMultipleInGallery(multipleInGallery)
            .setShowVideosInGallery(true)
            .showPickFromSystemGalleyMenu(true)
            .setFileFilter(SFBFileFilter.Builder().isFile(true).isFolder(true).build())
            .canSelectMultipleInFiles(true)
            .build(host)
        val picker = Robolectric.buildActivity(FileBrowserMainActivity::class.java, intent).setup().get()
        eventually(true) { picker.galleryRecyclerView.findViewHolderForAdapterPosition(3) != null }
        return picker
    }

    private fun <T> eventually(expected: T, actual: () -> T) {
        val end = System.currentTimeMillis() + 20_000
        while (actual() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertEquals(expected, actual())
    }

    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.sfb_file_name)?.text?.toString()
    }

    /** What the page's file chooser gets. */
    private fun Activity.picked() =
        shadowOf(this).run { FileChooserParams.parseResult(resultCode, resultIntent) }?.toList()

    private fun touch(view: View) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

    /** A finger on the view's centre, dispatched through the window. */
    private fun tap(activity: Activity, view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val at = IntArray(2).also(view::getLocationInWindow)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) activity.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun galleryPickReturnsTheMediaStoreUri() {
        val picker = pick()
        picker.galleryRecyclerView.item(2).findViewById<View>(R.id.sfb_gallery_check)!!.performClick()
        assertEquals("1", picker.selectedCount.text.toString())
        picker.doneButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf(Uri.parse("content://media/external/images/media/2")), picker.picked())

        // Single selection: a tap returns at once.
        val single = pick(multipleInGallery = false)
        single.galleryRecyclerView.item(1).performClick()
        assertEquals(listOf(Uri.parse("content://media/external/images/media/1")), single.picked())
    }

    @Test
    fun filesTabOpensFoldersAndReturnsEveryChosenFile() {
        val picker = pick()
        val list = picker.fileRecyclerView
        picker.bottomNavigation.currentItem = 1
        eventually(true) { "Docs" in list.names() }
        list.item(list.names().indexOf("Docs")).performClick()
        eventually(listOf("..", "note.txt", "report.pdf")) { list.names() }
        list.item(0).performClick()
        eventually(true) { "Docs" in list.names() }
        list.item(list.names().indexOf("Docs")).performClick()
        eventually(listOf("..", "note.txt", "report.pdf")) { list.names() }

        list.item(1).performClick()
        list.item(2).performClick()
        assertEquals("2", picker.selectedCount.text.toString())
        tap(picker, picker.doneButton)
        assertEquals(listOf("note.txt", "report.pdf").map { Uri.parse("content://com.dornebex.ee88.provider/external/Docs/$it") },
            picker.picked())
    }

    @Test
    fun searchWithoutMatchShowsTheNoResultsViewAndLeavingEmptiesIt() {
        val picker = pick()
        picker.bottomNavigation.currentItem = 1
        eventually(true) { "Docs" in picker.fileRecyclerView.names() }
        picker.searchButton.performClick()
        picker.searchView.queryInput.setText("zzz")
        eventually(View.VISIBLE) { picker.noResultsView.visibility }
        assertEquals("Nothing matches zzz", picker.noResultsSubtitle.text.toString())
        picker.searchView.queryInput.setText("doc")
        eventually(listOf("Docs")) { picker.fileRecyclerView.names() }
        assertEquals(View.GONE, picker.noResultsView.visibility)

        // Gallery empties the search; a second tap within the first fade leaves its page showing.
        picker.bottomNavigation.currentItem = 0
        picker.bottomNavigation.currentItem = 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, picker.fileBrowserContainer.visibility)
        eventually(true) { picker.fileRecyclerView.names().containsAll(listOf("DCIM", "Docs", "Music")) }
    }

    @Test
    fun audioAndVideoTabsListOnlyTheirTypeAndBrowseOpensTheSystemPicker() {
        val picker = pick()
        val list = picker.fileRecyclerView
        picker.bottomNavigation.currentItem = 2
        eventually(listOf("Browse…", "song.mp3")) { list.names() }
        picker.bottomNavigation.currentItem = 3
        eventually(listOf("Browse…", "clip.mp4")) { list.names() }

        list.item(0).performClick()
        val browse = shadowOf(picker).nextStartedActivityForResult
        assertEquals(6354, browse.requestCode)
        assertArrayEquals(arrayOf("video/*"), browse.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        val chosen = Uri.parse("content://com.android.providers.media.documents/document/video%3A9")
        shadowOf(picker).receiveResult(browse.intent, Activity.RESULT_OK, Intent().setData(chosen))
        assertEquals(listOf(chosen), picker.picked())
    }

    @Test
    fun slidingTheSheetAwayOrTouchingOutsideCancels() {
        val slid = pick()
        MyBehavior.from(slid.bottomSheet).setState(MyBehavior.STATE_HIDDEN)
        eventually(true) { slid.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(slid).resultCode)
        assertNull(slid.picked())

        val touched = pick()
        touch(touched.findViewById(R.id.sfb_touch_outside)!!)
        assertTrue(touched.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(touched).resultCode)
    }

    @Test
    fun refusedCameraShowsTheSettingsDialog() {
        val picker = pick()
        picker.galleryRecyclerView.item(0).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, started).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission
        assertArrayEquals(arrayOf(android.Manifest.permission.CAMERA), request.requestedPermissions)
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        eventually(true) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(picker.getString(R.string.need_permissions), shadowOf(dialog).title.toString())

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(picker).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.dornebex.ee88", settings.dataString)
    }

    @Test
    fun videoPreviewPlaysPausesOnTouchAndResetsOnCompletion() {
        val picker = pick()
        picker.galleryRecyclerView.item(3).performLongClick()
        val started = shadowOf(picker).nextStartedActivity
        assertEquals(Uri.parse("content://media/external/video/media/3"), started.data)
        val video = Robolectric.buildActivity(VideoViewActivity::class.java, started).setup().get()
        val player = shadowOf(video.videoView)

        video.playButton.performClick()
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.INVISIBLE, video.overlayView.visibility)

        touch(video.videoView)
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        assertEquals(View.VISIBLE, video.playButton.visibility)

        video.playButton.performClick()
        player.onCompletionListener.onCompletion(null)
        assertFalse(video.playing)
        assertEquals(View.VISIBLE, video.playButton.visibility)
        assertEquals(1, video.videoView.currentPosition)
        assertEquals("0:00", video.timeText.text.toString())
    }

    @Test
    fun audioFilterPassesOnlyAudioFilesAndFolders() {
        // Robolectric's MimeTypeMap starts empty; a device knows these two.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        val audio = MediaTypeFileFilter(0)
        assertEquals(listOf(true, true, false),
            listOf(audio.accept(File(root, "Music/song.mp3")), audio.accept(root), audio.accept(File(root, "Movies/clip.mp4"))))
    }
}
