package com.nornera.app.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One received push message. The row id is also the id of its system notification.
 */
@Entity(tableName = "Notificationlist")
data class NotificationModel(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val notificationTitle: String,
    val categoryId: Int,
    val notificationMessage: String,
    val timestamp: Long
) {
    /**
     * The row's first line: the push's TITLE (MyMessagingService keeps its CATEGORY as the message).
     */
    val category: String
        get() = notificationTitle

    /**
     * Display text of timestamp, filled in by NotificationViewModel; not stored.
     */
    @Ignore
    var notificationTime: String = ""
}
