/*
 * Tests behaviour that belongs to Home itself: the share chooser, ad timing on the paused main
 * looper, state kept across recreation, and starting with no network. Time is moved with idleFor,
 * so the interstitial schedule is measured in looper time, not real time.
 */
package com.nornera.app

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornera.app.ui.home.HomeActivity
import com.nornera.app.ui.imageList.ImageListFragment
import com.nornera.app.utils.NotificationsUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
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
        // Only the ending is checked: the store link must carry the app's package name.
        assertTrue(text.endsWith("details?id=com.nornera.app"))
    }

    @Test
    fun theBannerLoadsAndOneInterstitialShowsEvery45Seconds() {
        val home = launchApp()
        // The banner's load shows up as its text here, and each interstitial show is counted as a
        // toast.
        assertEquals("Ad", home.findViewById<TextView>(R.id.bannerAdView).text)
        val looper = shadowOf(Looper.getMainLooper())

        looper.idleFor(Duration.ofSeconds(45))
        assertEquals(1, ShadowToast.shownToastCount())
        // Screens opened and closed while a show is pending schedule no other show.
        home.findViewById<View>(R.id.imgNotification).performClick()
        looper.idleFor(Duration.ofSeconds(40))
        home.onBackPressed()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(2, ShadowToast.shownToastCount())
        home.findViewById<View>(R.id.imgNotification).performClick()
        looper.idleFor(Duration.ofSeconds(40))
        // After that show, another 40 s brings the clock to 130 s, still short of 135 s, so no
        // third show has happened yet.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun aRotationKeepsTheOpenedCategoryAndAddsNoScreen() {
        // recreate destroys the activity and rebuilds it from its saved state, as a rotation does.
        // The category extra opens ImageListFragment on the first start.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra(NotificationsUtil.KEY_CATEGORY_ID, 2))
            .setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()

        // One back-stack entry and one fragment in the container show that the recreated activity
        // did not handle the extra a second time.
        assertEquals(1, home.supportFragmentManager.backStackEntryCount)
        assertEquals(listOf(ImageListFragment::class.java), home.supportFragmentManager.fragments.filter { it.id == R.id.container }.map { it.javaClass })
    }

    @Test
    fun withoutNetworkTheGridStaysEmptyAndTheAppRuns() {
        // With no active network, RequestInterceptor throws on every request.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val home = launchApp()

        // The failure only shows up in the log, so the test waits for its message before checking
        // that the grid stayed empty.
        waitUntil { ShadowLog.getLogs().any { "NoInternetException" in it.msg } }
        assertEquals(0, home.findViewById<RecyclerView>(R.id.rvCategory).adapter!!.itemCount)
    }
}
