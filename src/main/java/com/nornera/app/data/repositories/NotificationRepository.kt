/*
 * Exposes the stored notifications as LiveData from the data manager and clears them from the
 * local database.
 */
package com.nornera.app.data.repositories

import android.content.Context

import androidx.lifecycle.LiveData

import com.nornera.app.data.DataManager
import com.nornera.app.data.model.NotificationModel
import com.nornera.app.data.remote.SafeApiRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationRepository(
    val context: Context,
    private val dataManager: DataManager
) : SafeApiRequest() {

    fun getNotificationData(): LiveData<List<NotificationModel>>? {
        return dataManager.getNotificationList()
    }


    suspend fun deleteNotification() {
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO so the database work stays off the caller's thread. The DAO
            // call takes no argument, so it cannot target a single notification.
            dataManager.appDatabase.notificationDao().deleteAllNotification()
        }

    }

}
