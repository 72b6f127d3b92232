/*
 * Sets the layout supplied by the subclass and then observes the view model's state LiveData for
 * the activity's lifecycle. Subclasses provide both the layout and the view model. The observer
 * only reads the loading flag and takes no action on it.
 */
package com.nornera.app.ui.base

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

abstract class BaseActivity<T> : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        initObserver()
    }

    private fun initObserver() {
        // If the view model or its state is null, nothing is observed.
        getViewModel()?.let {
            it.state?.observe(this, Observer { state ->
                if (state != null) {
                    state.isLoading
                }

            })
        }

    }

    /**
     * Shows the message as a short toast, the same way showToast does.
     */
    fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    abstract fun getLayout(): Int

    abstract fun getViewModel(): BaseViewModel<T>?
}
