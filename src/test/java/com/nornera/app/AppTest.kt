/*
 * Base of the Robolectric tests. It starts the HTTP server once per JVM, drives the splash through
 * to Home, and polls the main looper while the app's network and database threads do their work.
 * Subclasses call launchApp and then waitFor or waitUntil until the UI settles. endProcess clears
 * static state that would otherwise leak from one test's application into the next.
 */
package com.nornera.app

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.nornera.app.data.local.db.AppDatabase
import com.nornera.app.ui.home.HomeActivity
import com.nornera.app.ui.splash.SplashActivity
import com.nornera.app.utils.AppConstant
import java.net.URI
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubapi.StubApiServer
import timber.log.Timber

/**
 * Runs the app as its host does: each test gets a new MyApplication from the manifest, against the
 * stub API server that AppConstant.BASE_URL points at.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Read afresh on each access, because Robolectric makes a new application for every test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** Opens the splash (by default as the launcher does) and lets its time pass; returns the Home it opens. */
    fun launchApp(launch: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)): HomeActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Advances the paused clock by exactly the splash delay so the postDelayed callback runs,
        // and the check confirms that the splash finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstant.SPLASH_TIME_OUT))
        check(splash.isFinishing)
        // This is only the recorded intent, not a running activity, so Home is built from it here.
        val home = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    fun waitUntil(condition: () -> Boolean) {
        waitFor { condition().takeIf { it } }
    }

    /** Runs the main looper until value() gives something, and returns it. */
    fun <T> waitFor(value: () -> T?): T {
        // The limit is ten seconds of real time, not looper time, because the background threads
        // run on the real clock.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep gives worker threads time to post their results back to the main
            // looper.
            Thread.sleep(10)
        }
    }

    fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /** What a new process would not keep: Koin, Timber's trees and the database instance. */
    @After
    fun endProcess() {
        stopKoin()
        Timber.uprootAll()
        // Reflection sets the static field named database to null, so the next test's app opens
        // its own Room instance.
        AppDatabase::class.java.getDeclaredField("database").apply { isAccessible = true }.set(null, null)
    }

    companion object {
        /**
         * Runs when AppTest is first initialised, so all test classes share one server. The port
         * is taken from BASE_URL so that the app's requests reach this server.
         */
        init {
            StubApiServer.start(Paths.get("stubs", "api"), URI(AppConstant.BASE_URL).port)
        }
    }
}
