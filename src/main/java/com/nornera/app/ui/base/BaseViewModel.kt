/*
 * Holds a weakly referenced navigator, a shared state LiveData and a main-thread coroutine scope
 * that is cancelled when the view model is cleared.
 */
package com.nornera.app.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BaseViewModel<N> : ViewModel() {

    private var navigator: WeakReference<N>? = null
    var state: MutableLiveData<BaseState>? = null
        private set
    /**
     * The SupervisorJob stops one failed child coroutine from cancelling its siblings.
     */
    private val job = SupervisorJob()
    protected val uiScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Only the first state passed in is kept. Later calls are ignored.
     */
    protected fun setState(state: MutableLiveData<BaseState>) {
        if (this.state != null) {
            return
        }
        this.state = state
    }

    fun setLoading(loading: Boolean) {
        // Changes the current state object in place and posts it again. If no value has been set
        // yet, nothing happens.
        state?.value?.let {
            it.isLoading = loading
            state?.postValue(it)
        }
    }

    fun setNavigator(n: N) {
        // A weak reference keeps the view model from holding the navigator in memory.
        navigator = WeakReference(n)
    }

    fun getNavigator(): N? {
        return navigator?.get()
    }

    override fun onCleared() {
        super.onCleared()
        uiScope.cancel()
    }
}
