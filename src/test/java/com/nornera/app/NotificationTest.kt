/*
 * Tests push handling from MyMessagingService through storage, Firestore counting and system
 * notifications to the notification screen. push calls onMessageReceived directly with a data map.
 * stored reads the Room list through DataManager's LiveData. shownCategory reads the category that
 * ImageListFragment was opened with. The tests then follow a notification's tap intent through
 * launchApp, or through a new intent sent to a Home that is already running.
 */
package com.nornera.app

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import com.nornera.app.data.DataManager
import com.nornera.app.ui.home.HomeActivity
import com.nornera.app.ui.imageList.ImageListFragment
import com.nornera.app.ui.splash.SplashActivity
import com.nornera.app.utils.MyMessagingService
import com.nornera.app.utils.NotificationsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class NotificationTest : AppTest() {

    /**
     * Every notification posted through the system NotificationManager during the test.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds the message from the given data pairs and hands it to a service created through
     * Robolectric's lifecycle.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(MyMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))

    private fun stored() = GlobalContext.get().koin.get<DataManager>().getNotificationList().let { list ->
        list.observeForever {}
        waitFor { list.value }
    }

    /**
     * Polls until the container holds an ImageListFragment, then returns the CATEGORY_ID argument
     * that the fragment was created with.
     */
    private fun HomeActivity.shownCategory() = waitFor { supportFragmentManager.findFragmentById(R.id.container) as? ImageListFragment }
        .requireArguments().getInt("CATEGORY_ID")

    @Test
    fun aPushIsCountedStoredAndNotifiedAndItsNotificationOpensTheCategory() {
        // The document id matches the push's TIMESTAMP, and the service counts the receipt in the
        // document with that name.
        val doc = FirebaseFirestore.getInstance().collection("notifications").document("1765800000")
        doc.set(mapOf("Received" to 2.0))
        push("TITLE" to "New wallpapers", "CATEGORY_ID" to "3", "CATEGORY" to "Space", "TIMESTAMP" to "1765800000")

        var received: Double? = null
        // Read inside a transaction to get the stored value after the service's update: 2.0 plus
        // one receipt gives 3.0.
        FirebaseFirestore.getInstance().runTransaction { received = it.get(doc).getDouble("Received") }
        assertEquals(3.0, received)
        assertEquals(listOf("Space"), stored().map { it.notificationMessage })
        val notification = notifications.single()
        // The notification's text is the push's CATEGORY.
        assertEquals("Space", notification.extras.getString(Notification.EXTRA_TEXT))

        // The tap goes through the splash, so launchApp replays the whole start path with the
        // notification's extras.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        val home = launchApp(tap)
        assertEquals(3, home.shownCategory())
        // Back leaves the category. A running Home that then receives a new intent must switch to
        // category 2, which covers onNewIntent as well as onCreate.
        home.onBackPressed()
        Robolectric.buildActivity(HomeActivity::class.java).setup().newIntent(Intent().putExtra(NotificationsUtil.KEY_CATEGORY_ID, 2))
            .get().let { assertEquals(2, it.shownCategory()) }
    }

    @Test
    fun aPushWithoutTimestampIsDroppedAndOneWithoutDocumentIsKept() {
        // A push without TIMESTAMP is neither stored nor notified. A TIMESTAMP that names no
        // document still lets the push be stored and notified.
        push("TITLE" to "Dropped", "CATEGORY_ID" to "1", "CATEGORY" to "Nature")
        push("TITLE" to "Kept", "CATEGORY_ID" to "1", "CATEGORY" to "Nature", "TIMESTAMP" to "no-such-document")

        assertEquals(listOf("Kept"), stored().map { it.notificationTitle })
        assertEquals(1, notifications.size)
    }

    @Test
    fun aNewTokenIsLogged() {
        Robolectric.setupService(MyMessagingService::class.java).onNewToken("token-1")
        // Matched exactly, so the log line must be nothing more than this prefix and the token.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Token: token-1" })
    }

    @Test
    fun theScreenListsTheNotificationsOpensOneAndDeletesAll() {
        push("TITLE" to "New in Nature", "CATEGORY_ID" to "1", "CATEGORY" to "Nature", "TIMESTAMP" to "a")
        push("TITLE" to "New in City", "CATEGORY_ID" to "2", "CATEGORY" to "City", "TIMESTAMP" to "b")
        // Each notification keeps its own extra, which shows that the two PendingIntents were not
        // merged into one.
        assertEquals(listOf(1, 2), notifications.map { shadowOf(it.contentIntent).savedIntent.getIntExtra(NotificationsUtil.KEY_CATEGORY_ID, 0) })
        val home = launchApp()
        home.findViewById<View>(R.id.imgNotification).performClick()
        val list = waitFor { home.findViewById<RecyclerView>(R.id.recyclerViewNotification) }
        // Three items for two notifications: position 0 is a header with the count, followed by
        // one row per notification in the order received.
        waitUntil { list.adapter!!.itemCount == 3 }

        assertEquals("2 Notifications", list.item(0).findViewById<TextView>(R.id.txtNotificationCount).text)
        val row = list.item(2)
        assertEquals("New in City", row.findViewById<TextView>(R.id.txtNotificationCategory).text)
        assertEquals("City", row.findViewById<TextView>(R.id.txtNotificationMessage).text)
        // The time shows a two-digit day, a three-letter month, a four-digit year and a 12-hour
        // time with AM or PM.
        assertTrue(row.findViewById<TextView>(R.id.txtNotificationTime).text.matches(Regex("\\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d [AP]M")))
        assertEquals(View.GONE, home.findViewById<View>(R.id.groupNoNotification).visibility)
        // Tapping a row opens that notification's category, here 2.
        row.performClick()
        assertEquals(2, home.shownCategory())

        home.onBackPressed()
        waitUntil { home.findViewById<RecyclerView>(R.id.recyclerViewNotification)?.adapter?.itemCount == 3 }
        // The delete icon on the header row asks for confirmation. The positive button removes
        // every notification, which leaves zero items, header included, and shows the empty group.
        home.findViewById<RecyclerView>(R.id.recyclerViewNotification).item(0).findViewById<View>(R.id.imgDeleteNotification).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { home.findViewById<RecyclerView>(R.id.recyclerViewNotification).adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.groupNoNotification).visibility)
    }
}
