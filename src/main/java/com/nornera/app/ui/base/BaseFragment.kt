/*
 * Inflates the subclass's layout and, once the view exists, shows or hides the host activity's
 * progress bar to match the view model's loading flag. The observer is bound to the view
 * lifecycle, so it stops when the view is destroyed and is added again for each new view.
 * initViews and initListener are declared for subclasses but are not called here.
 */
package com.nornera.app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.nornera.app.R

abstract class BaseFragment<T> : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the container to the fragment machinery.
        return inflater.inflate(getLayout(), container, false)
    }

    abstract fun getLayout(): Int

    abstract fun getViewModel(): BaseViewModel<T>?

    abstract fun initViews()

    abstract fun initListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewModel()?.let {
            // Binding to viewLifecycleOwner keeps observers from piling up when the fragment's
            // view is recreated.
            it.state?.observe(viewLifecycleOwner, object : Observer<BaseState> {
                override fun onChanged(state: BaseState?) {
                    if (state != null) {
                        if (state.isLoading) {
                            // The progress bar is looked up in the activity by id. If the activity
                            // has none, the call does nothing.
                            activity?.findViewById<ProgressBar>(R.id.progressBar)
                                ?.let { p -> p.visibility = View.VISIBLE }
                        } else {
                            activity?.findViewById<ProgressBar>(R.id.progressBar)
                                ?.let { p -> p.visibility = View.GONE }
                        }
                    }
                }

            })
        }
    }
}
