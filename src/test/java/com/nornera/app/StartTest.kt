/*
 * Checks what MyApplication sets up at start: Timber trees, a Koin graph that can build
 * ImageRepository, the All topic subscription, and then a normal launch.
 */
package com.nornera.app

import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.nornera.app.data.repositories.ImageRepository
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import timber.log.Timber

class StartTest : AppTest() {

    @Test
    fun launcherOpensHomeWithTheCategoriesAfterTheSplash() {
        assertTrue(Timber.treeCount() > 0)
        // Resolving the repository fails the test if any of its dependencies is missing.
        GlobalContext.get().koin.get<ImageRepository>()
        assertTrue("All" in FirebaseMessaging.getInstance().subscribedTopics)

        val grid = launchApp().findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil { grid.adapter!!.itemCount == 3 }
    }
}
