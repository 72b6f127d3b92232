/*
 * Builds and posts a high-priority system notification that opens SplashActivity, with the
 * notification id and category id passed as extras. showNotification first makes sure the general
 * channel exists. It then configures a builder, adds a big-text style and a pending intent, and
 * posts the notification under the given id. On Android O and later a channel must exist before
 * posting, so the channel is created on every call.
 */
package com.nornera.app.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.nornera.app.R
import com.nornera.app.ui.splash.SplashActivity

object NotificationsUtil {
    private const val KEY_NOTIFICATION_ID: String =
        "KEY_NOTIFICATION_ID"
    /**
     * This key is public, unlike the id key, so code outside this object can read the category
     * extra by name.
     */
    const val KEY_CATEGORY_ID:String = "KEY_CATEGORY_ID"

    fun showNotification(notificationId: Int,categoryId:Int, message: String, context: Context) {
        createNotificationChannels(context)
        val notificationBuilder = getNotificationBuilder(context, message, GENERAL_CHANNEL_ID)

        // BigTextStyle shows the full message when the notification is expanded, beyond the single
        // collapsed line set by setContentText.
        notificationBuilder.setStyle(
            NotificationCompat
                .BigTextStyle()
                .bigText(message)
        )
        val intent = Intent(context, SplashActivity::class.java)
            .apply {
                // CLEAR_TOP with SINGLE_TOP clears any activities above an already running
                // SplashActivity and hands it the new intent, instead of starting a second copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(KEY_NOTIFICATION_ID, notificationId)
                putExtra(KEY_CATEGORY_ID, categoryId)
            }

        // Using the notification id as the request code keeps each notification's PendingIntent
        // separate. FLAG_UPDATE_CURRENT replaces the extras when the same id comes again.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId, /* Request code */ intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationBuilder.setContentIntent(pendingIntent)

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun getNotificationBuilder(
        context: Context, content: String,
        channelId: String
    ): NotificationCompat.Builder {
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder
            .setTicker(context.getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_stat_name)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    android.R.drawable.stat_sys_upload
                )
            )
            .setAutoCancel(true)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(content)
        return notificationBuilder
    }

    private fun createNotificationChannels(context: Context) {
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels only exist from Android O onward. Creating a channel that already exists leaves
        // its importance as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val generalChannel = NotificationChannel(
                GENERAL_CHANNEL_ID,
                "General Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            generalChannel.description = "This channel send General Notifications"
            notificationManager.createNotificationChannel(generalChannel)
        }
    }

    /**
     * Both channel creation and the builder use this id, so notifications go to the channel that
     * was just created.
     */
    private const val GENERAL_CHANNEL_ID = "GENERAL_CHANNEL_ID"
}
