/*
 * Decides when to show the rate-us prompt and records the user's answer through ImageRepository,
 * reaching the UI only through HomeNavigator.
 */
package com.nornera.app.ui.home

import androidx.lifecycle.MutableLiveData
import com.nornera.app.data.repositories.ImageRepository
import com.nornera.app.ui.base.BaseState
import com.nornera.app.ui.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: ImageRepository) : BaseViewModel<HomeNavigator>() {

    var rateUsInQueue = false
    init {
        setState(MutableLiveData<BaseState>().apply {
            postValue(BaseState())
        })
    }

    fun checkRateUsEligibility() {
        if (repository.shouldShowRateUs() && !rateUsInQueue) {
            uiScope.launch {
                // 3 * 60 * 1000 = 180000 ms, so the dialog appears three minutes after the check.
                delay(3 * 60 * 1000)
                getNavigator()?.showRateUsDialog()
            }
        }
    }

    fun onMayBeLaterClick() {
        // Lets the repository decide when the prompt becomes eligible again.
        repository.postponedRateUs()
    }

    fun onRateUsClick() {
        // Records the prompt as shown before sending the user to the store.
        repository.updateRateUsShown()
        getNavigator()?.openAppInPlayStore()
    }
}
