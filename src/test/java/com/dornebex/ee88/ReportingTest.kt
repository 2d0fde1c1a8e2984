package com.dornebex.ee88

import com.dornebex.ee88.presentation.helper.tryCatch
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Job 18: an error that tryCatch stops is recorded by Crashlytics as a non-fatal event. */
@RunWith(RobolectricTestRunner::class)
class ReportingTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun caughtErrorIsRecordedByCrashlytics() {
        tryCatch { throw IllegalStateException("reported by the test") }
        // Firebase keeps its first app for the whole test run: Crashlytics writes where that app's files are
        val files = FirebaseApp.getInstance().applicationContext.filesDir
        val end = System.currentTimeMillis() + 20_000
        while (files.walkTopDown().none { it.name.startsWith("event") && it.readText(Charsets.ISO_8859_1).contains("reported by the test") }) {
            check(System.currentTimeMillis() < end) { "no Crashlytics event" }
            Thread.sleep(100)
        }
    }
}
