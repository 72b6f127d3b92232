package com.nornera.app.ui.home

/**
 * Callbacks HomeViewModel uses to ask HomeActivity for UI actions.
 */
interface HomeNavigator {
    fun openAppInPlayStore()
    fun showRateUsDialog()
}
