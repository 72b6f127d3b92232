/*
 * Implements DataManager by forwarding notification reads and writes to the Room DAO, while
 * exposing the injected preference helper and database directly.
 */
package com.nornera.app.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.nornera.app.data.local.db.AppDatabase
import com.nornera.app.data.local.pref.PreferenceHelper
import com.nornera.app.data.model.NotificationModel

class AppDataManager(
    private val context: Context,
    override val preferenceHelper: PreferenceHelper,
    override val appDatabase: AppDatabase
) : DataManager {

    override fun addNotification(notificationTableModel: NotificationModel): Long {
        // Returns the row id Room assigns on insert; with the REPLACE strategy a conflicting row
        // is overwritten.
        return appDatabase.notificationDao().addNotification(notificationTableModel)
    }

    override fun getNotificationList(): LiveData<List<NotificationModel>> {
        return appDatabase.notificationDao().getNotificationList()
    }


}
