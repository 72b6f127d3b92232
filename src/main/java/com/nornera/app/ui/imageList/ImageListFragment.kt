/*
 * Hosts the image grid for one category. getInstance stores the category id in the arguments,
 * onViewCreated reads it back, builds the grid and asks the view model to load that category, and
 * the observed list is fed to the adapter. Image taps go to the host only if it implements
 * Callback.
 */
package com.nornera.app.ui.imageList

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.nornera.app.R
import com.nornera.app.data.model.ImageModel
import com.nornera.app.ui.base.BaseFragment
import com.nornera.app.ui.base.BaseViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class ImageListFragment : BaseFragment<ImageListNavigator>(),
    ImageListAdapter.OnItemClickListener {

    private var categoryId: Int = 0
    /**
     * Set only while attached, and only when the host context implements Callback; otherwise taps
     * do nothing.
     */
    private var callback: Callback? = null
    private lateinit var imagesAdapter: ImageListAdapter

    interface Callback {

        fun openFullImage(model: ImageModel)
    }

    private val imageListViewModel: ImageListViewModel by viewModel()
    override fun getLayout(): Int {
        return R.layout.fragment_image_list
    }

    override fun getViewModel(): BaseViewModel<ImageListNavigator> {
        return imageListViewModel
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to 0 when the argument is missing, for example when the fragment was not
        // built through getInstance.
        categoryId = requireArguments().getInt(CATEGORY_ID, 0)
        // initViews must run before initListener, because the observer writes into imagesAdapter,
        // which is lateinit and only assigned in initViews.
        initViews()
        initListener()
        imageListViewModel.loadImages(categoryId)
    }

    override fun initViews() {
        imagesAdapter = ImageListAdapter()
        imagesAdapter.listener = this

        requireView().findViewById<RecyclerView>(R.id.rvImageList).apply {
            // Three columns with vertical scrolling; GAP_HANDLING_NONE keeps the layout manager
            // from moving items between spans to close gaps.
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            layoutManager = staggeredGridLayoutManager
            adapter = imagesAdapter
        }
    }

    override fun initListener() {
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // added again on the next onViewCreated.
        imageListViewModel.imageList.observe(viewLifecycleOwner, Observer {
            // Null or empty lists are skipped, so an empty result leaves the adapter showing what
            // it had before.
            if (it != null && it.isNotEmpty()) {
                imagesAdapter.setData(it)
            }
        })
    }

    override fun onImageClick(model: ImageModel) {
        callback?.openFullImage(model)
    }
    companion object {

        private const val CATEGORY_ID = "CATEGORY_ID"

        fun getInstance(categoryId: Int): ImageListFragment {
            val bundle = Bundle()
            bundle.putInt(CATEGORY_ID, categoryId)
            val fragment = ImageListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
