/*
 * Keeps the push token, a rated flag and the time a rate prompt was last shown in one
 * SharedPreferences file named by a string resource.
 */
package com.nornera.app.data.local.pref

import android.content.Context
import android.content.SharedPreferences
import com.nornera.app.R

class AppPreferencesHelper(context: Context) : PreferenceHelper {
    /**
     * Mode 0 is MODE_PRIVATE, so the file belongs to this app alone.
     */
    override val preferences: SharedPreferences = context.getSharedPreferences(context.getString(R.string.preference), 0)

    override fun saveFCMToken(token: String) {
        with(preferences.edit()) {
            putString(PREF_KEY_FCM_TOKEN, token)
            // apply() updates memory at once and writes to disk in the background, so the caller
            // is not blocked.
            apply()
        }
    }

    /**
     * Yields an empty string when no token has been saved.
     */
    override fun getFCMToken(): String = preferences.getString(PREF_KEY_FCM_TOKEN, "")!!

    override fun setRated(rated: Boolean) {
        with(preferences.edit()) {
            putBoolean(PREF_KEY_RATED, rated)
            apply()
        }
    }

    override fun isRated(): Boolean = preferences.getBoolean(PREF_KEY_RATED, false)

    companion object {
        const val PREF_KEY_FCM_TOKEN = "PREF_KEY_FCM_TOKEN"
        const val PREF_KEY_LAST_RATE_US = "PREF_KEY_LAST_RATE_US"
        const val PREF_KEY_RATED = "PREF_KEY_RATED"
    }

    override fun updateLastRateUsShownOn(timestamp: Long) {
        with(preferences.edit()) {
            putLong(PREF_KEY_LAST_RATE_US, timestamp)
            apply()
        }
    }

    override fun lastRateUsShownOn(): Long = preferences.getLong(PREF_KEY_LAST_RATE_US, 0)

}
