/*
 * Room database holding the notification table, built lazily as one shared instance through the
 * companion's getDatabase.
 */
package com.nornera.app.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.nornera.app.data.model.NotificationModel
import com.nornera.app.utils.AppConstant
import timber.log.Timber

@Database(
    entities = [NotificationModel::class], version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao


    companion object {
        /**
         * Cached instance; stays null until a build succeeds.
         */
        private var database: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase? {
            try {
                if (database == null) {
                    database = Room.databaseBuilder(
                        context, AppDatabase::class.java,
                        AppConstant.DB_NAME
                    ).allowMainThreadQueries().build()
                }
                // Opening the writable database makes Room create or open the file now, so its
                // path can be logged.
                val db = database!!.openHelper.writableDatabase
                Timber.i("database path :" + db.path)
            } catch (ex: Exception) {
                // Any failure while building or opening is logged, and the cached value, possibly
                // null, is still returned.
                Timber.e(ex)
            }

            return database
        }

    }
}
