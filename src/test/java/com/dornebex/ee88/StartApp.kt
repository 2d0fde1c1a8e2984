/*
 * A command-line driver run as a Robolectric test. It reads space-separated system properties,
 * configures and starts a ConfigServer, and launches MainActivity as Android would. run pumps the
 * main looper until the web view loads a URL or a dialog shows, then prints both; texts gathers
 * what the dialog displays. With -Dpress it clicks a dialog button, runs again, and follows a
 * started UpdateActivity until that one starts something too. The server and Koin are stopped in
 * finally, so a failed run still shuts them down.
 */
package com.dornebex.ee88

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.update.UpdateActivity
import configserver.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): starts the stub config server on aes.url with the links given
 * in -Dlinks (and -Dbackup, -DversionCode, -DforceUpdate), then MainApp and MainActivity as
 * Android would, lets them run and prints what the screen shows. -Dpress=update|cancel presses
 * that button of the update dialog. Writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Splits on single spaces and drops blank pieces, so an unset property gives an empty list and
     * -Dlinks="a  b" gives [a, b].
     */
    private fun prop(name: String) = System.getProperty(name).orEmpty().split(' ').filter { it.isNotBlank() }

    @Test
    fun start() {
        // The first update argument is "1" only when -DversionCode is given; otherwise it is "0",
        // with code 7 used. forceUpdate defaults to "0".
        val server = ConfigServer().links(prop("links")).backupLinks(prop("backup"))
            .update(if (prop("versionCode").isEmpty()) "0" else "1", prop("versionCode").firstOrNull() ?: "7",
                prop("forceUpdate").firstOrNull() ?: "0")
            .start()
        try {
            // setup drives create, start, resume and visible in turn, like a real launch.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            run(activity)
            prop("press").firstOrNull()?.let { button ->
                val dialog = ShadowDialog.getLatestDialog()!!
                // "update" clicks the progress text; any other value clicks the cancel text.
                dialog.findViewById<View>(if (button == "update") R.id.textProgress else R.id.textCancel)!!.performClick()
                println("Pressed: $button")
                run(activity)
                // When the click started no activity, skip straight to the screenshot.
                val started = shadowOf(activity).nextStartedActivity ?: return@let
                println("Started: ${started.component?.className}")
                if (started.component?.className == UpdateActivity::class.java.name) {
                    // Builds UpdateActivity from the exact intent MainActivity started, so it
                    // receives that intent's extras.
                    val update = Robolectric.buildActivity(UpdateActivity::class.java, started).setup().get()
                    val end = System.currentTimeMillis() + 30_000
                    var next = shadowOf(update).nextStartedActivity
                    // Polls for up to 30 s for whatever the update screen starts next, and prints
                    // its action, data and type.
                    while (next == null && System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idle()
                        Thread.sleep(50)
                        next = shadowOf(update).nextStartedActivity
                    }
                    println("Then: ${next?.action} ${next?.data} ${next?.type}")
                }
            }
            val root = activity.window.decorView
            // coerceAtLeast(1) guards against a zero-sized decor view, because createBitmap
            // rejects a width or height of 0.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Creates the output folder first, so opening the PNG stream doesn't fail on a missing
            // directory.
            File("target").mkdirs()
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screen.png")
        } finally {
            server.stop()
            stopKoin()
        }
    }

    // Runs the main looper until the page is loaded or a dialog shows (30 s at most), then prints them.
    private fun run(activity: MainActivity) {
        val web = shadowOf(activity.getBinding().webView)
        val end = System.currentTimeMillis() + 30_000
        // Stops at whichever comes first: a URL loaded, a dialog showing, or 30 s gone.
        while (System.currentTimeMillis() < end && web.lastLoadedUrl == null && ShadowDialog.getLatestDialog()?.isShowing != true) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("Loaded in the web view: ${web.lastLoadedUrl}")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("Dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
    }

    /**
     * Walks the view tree depth-first and keeps the text of shown, non-blank TextViews. Other leaf
     * views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

}
