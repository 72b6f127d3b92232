/*
 * Contract for app settings: the raw SharedPreferences plus typed accessors for the push token,
 * rated flag and rate-prompt timestamp.
 */
package com.nornera.app.data.local.pref

import android.content.SharedPreferences

interface PreferenceHelper {
    val preferences: SharedPreferences

    fun saveFCMToken(token : String)

    fun getFCMToken() : String

    fun setRated(rated: Boolean)

    fun isRated(): Boolean

    fun updateLastRateUsShownOn(timestamp: Long)

    fun lastRateUsShownOn(): Long
}
