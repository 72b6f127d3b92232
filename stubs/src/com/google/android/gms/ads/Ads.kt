/*
 * Stand-in for the AdMob SDK (an ad service, not rebuilt here), with only the members the app calls.
 * No network: a requested ad loads at once as a placeholder, a banner shows the word "Ad" and an
 * interstitial shows a toast "Ad".
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import android.widget.Toast

object MobileAds {
    /**
     * Does nothing here, whereas the real call starts the Mobile Ads SDK before ads load.
     */
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = AD
    }
}

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        Toast.makeText(context, AD, Toast.LENGTH_SHORT).show()
    }
}

private const val AD = "Ad"
