/*
 * Tests the rate-us prompt that appears after three minutes of looper time on Home. No postpones
 * the prompt, and Yes marks the app rated and opens the store listing. Both tests read the outcome
 * back through the ImageRepository and PreferenceHelper taken from Koin.
 */
package com.nornera.app

import android.os.Looper
import android.view.View
import com.nornera.app.data.local.pref.PreferenceHelper
import com.nornera.app.data.repositories.ImageRepository
import java.time.Duration
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RateUsTest : AppTest() {

    private val repository get() = GlobalContext.get().koin.get<ImageRepository>()

    private fun rateUsDialogAfterThreeMinutes() = launchApp().also {
        // Moving the paused clock three minutes lets the delayed prompt run. The tests then find
        // the dialog with getLatestDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
    }

    @Test
    fun noPostponesThePromptFiveDaysFromNow() {
        rateUsDialogAfterThreeMinutes()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnNo).performClick()

        assertFalse(dialog.isShowing)
        assertFalse(repository.shouldShowRateUs())
        val due = GlobalContext.get().koin.get<PreferenceHelper>().lastRateUsShownOn()
        // lastRateUsShownOn holds the next due time, which is now plus five days. The one-minute
        // tolerance absorbs the time the test itself takes.
        assertEquals((Date().time + TimeUnit.DAYS.toMillis(5)).toDouble(), due.toDouble(), 60_000.0)
    }

    @Test
    fun yesMarksRatedAndOpensTheStore() {
        val home = rateUsDialogAfterThreeMinutes()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()

        assertFalse(repository.shouldShowRateUs())
        assertEquals("market://details?id=com.nornera.app", shadowOf(home).nextStartedActivity.dataString)
    }
}
