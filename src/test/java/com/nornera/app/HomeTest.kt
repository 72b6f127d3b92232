package com.nornera.app

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {

    @Test
    fun shareOpensAChooserWithTheAppsStoreText() {
        val home = launchApp()
        home.findViewById<View>(R.id.imgShare).performClick()

        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("details?id=com.nornera.app"))
    }

    @Test
    fun theBannerLoadsAndTheInterstitialShowsOnlyOnceLoaded() {
        val home = launchApp()
        assertEquals("Ad", home.findViewById<TextView>(R.id.bannerAdView).text)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        assertNull(ShadowToast.getLatestToast())
        home.findViewById<View>(R.id.imgNotification).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        assertEquals("Ad", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutNetworkTheGridStaysEmptyAndTheAppRuns() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val home = launchApp()

        waitUntil { ShadowLog.getLogs().any { "NoInternetException" in it.msg } }
        assertEquals(0, home.findViewById<RecyclerView>(R.id.rvCategory).adapter!!.itemCount)
    }
}
