/*
 * Room DAO for the Notificationlist table; Room generates its implementation from these
 * annotations.
 */
package com.nornera.app.data.local.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.nornera.app.data.model.NotificationModel

@Dao
interface NotificationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addNotification(notificationTableModel: NotificationModel):Long

    /**
     * The LiveData re-emits the whole list whenever the table changes; with no ORDER BY the row
     * order is unspecified.
     */
    @Query("Select * from Notificationlist")
    fun getNotificationList(): LiveData<List<NotificationModel>>

    @Query("delete from Notificationlist")
    suspend fun deleteAllNotification()

}
