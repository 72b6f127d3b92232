/*
 * Checks connectivity before every request that the OkHttp client sends, and fails at once when
 * the device is offline, so no request reaches the network.
 */
package com.nornera.app.data.remote

import android.content.Context
import android.net.ConnectivityManager
import com.nornera.app.data.local.pref.PreferenceHelper
import com.nornera.app.utils.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Refuses every request with NoInternetException while the device has no active network.
 */
class RequestInterceptor(context: Context, preferenceHelper: PreferenceHelper) : Interceptor {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null network info counts as offline, and so does a network that is present but not
        // connected.
        if (connectivityManager.activeNetworkInfo?.isConnected != true) {
            throw NoInternetException("Make sure you have an active data connection")
        }
        return chain.proceed(chain.request())
    }
}
