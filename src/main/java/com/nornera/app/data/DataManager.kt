/*
 * Single access point combining notification storage operations with direct handles to preferences
 * and the Room database.
 */
package com.nornera.app.data

import com.nornera.app.data.local.db.AppDatabase
import com.nornera.app.data.local.db.DatabaseHelper
import com.nornera.app.data.local.pref.PreferenceHelper

interface DataManager : DatabaseHelper {
    val preferenceHelper: PreferenceHelper
    val appDatabase: AppDatabase
}
