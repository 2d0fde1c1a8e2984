package com.dornebex.ee88.presentation.helper

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import com.dornebex.ee88.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

fun logException(e: Exception) {
    FirebaseCrashlytics.getInstance().recordException(e)
}

/**
 * Runs block; an exception is reported and goes no further.
 */
fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        logException(e)
    }
}

/**
 * Runs block; an exception is logged under tag and handed to onError.
 */
fun tryCatch(block: () -> Unit, tag: String, onError: (Exception) -> Any?) {
    try {
        block()
    } catch (e: Exception) {
        Log.e(tag, e.message, e)
        onError(e)
    }
}

/**
 * A dialog whose "yes" runs action and whose "no" runs cancel (or only closes it).
 */
fun showAction(
    context: Context,
    title: String,
    message: String,
    action: () -> Unit,
    cancel: (() -> Unit)? = null
) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.yes) { _, _ -> action() }
        .setNegativeButton(R.string.no) { _, _ -> cancel?.invoke() }
        .show()
}

fun Context.openInCustomTab(url: String) {
    CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
}

fun baseDialog(dialog: Dialog, transparent: Boolean) {
    if (transparent) {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
