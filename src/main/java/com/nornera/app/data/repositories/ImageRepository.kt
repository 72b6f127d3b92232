/*
 * Fetches image categories and per-category images from the remote API on the IO dispatcher, and
 * tracks when a rate-us prompt is due using stored preferences. Any exception from a request is
 * logged and turned into a null result instead of being thrown. The rate-us state is a rated flag
 * plus a due timestamp. Postponing moves that timestamp forward, and once the rated flag is set
 * the prompt is never due again.
 */
package com.nornera.app.data.repositories

import android.content.Context

import com.nornera.app.data.local.pref.PreferenceHelper
import com.nornera.app.data.remote.MyApi
import com.nornera.app.data.remote.SafeApiRequest
import com.nornera.app.utils.AppConstant

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import timber.log.Timber

class ImageRepository(
    val context: Context,
    private val preferencesHelper: PreferenceHelper,
    private val myApi: MyApi
) : SafeApiRequest() {

    suspend fun getCategory() = withContext(Dispatchers.IO) {
        try {
            myApi.getCategoriesAsync().await().body()?.result
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    suspend fun getImages(category: Int) = withContext(Dispatchers.IO) {
        try {
            val json =
                JSONObject().apply {
                    put("category", category)
                }
            // The category id is sent as a JSON string such as {"category":3}.
            myApi.getImagesAsync(json.toString()).await().body()?.result
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    fun updateRateUsShown(){
        preferencesHelper.setRated(true)
    }

    fun shouldShowRateUs(): Boolean {
        val current = Date().time
        // The prompt is due when the current time in epoch milliseconds has reached the stored due
        // time.
        return if (preferencesHelper.isRated()) false else current >= preferencesHelper.lastRateUsShownOn()
    }


    fun postponedRateUs() {
        val c = Calendar.getInstance()
        // The prompt is due again five days from now.
        c.add(Calendar.DAY_OF_YEAR, AppConstant.RATE_US_POSTPONED_DAYS)
        // The shifted time is stored in epoch milliseconds, the unit that shouldShowRateUs
        // compares against.
        preferencesHelper.updateLastRateUsShownOn(c.time.time)
    }
}
