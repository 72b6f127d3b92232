/*
 * Notification storage contract: insert one record and get its row id, or observe all records.
 */
package com.nornera.app.data.local.db

import androidx.lifecycle.LiveData
import com.nornera.app.data.model.NotificationModel

interface DatabaseHelper {
    fun addNotification(notificationTableModel: NotificationModel): Long

    fun getNotificationList(): LiveData<List<NotificationModel>>


}
