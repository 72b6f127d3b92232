/*
 * Screen that lists categories in a two-column staggered grid and opens a privacy policy dialog.
 * On view creation it builds the adapter, subscribes to the view model's category list and then
 * asks the view model to load. initViews must run before initListener because the observer writes
 * into the adapter. A tap on a category passes its id to the host activity if the host implements
 * Callback.
 */
package com.nornera.app.ui.categoryList

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.nornera.app.R
import com.nornera.app.data.model.CategoryModel
import com.nornera.app.ui.base.BaseFragment
import com.nornera.app.ui.base.BaseViewModel

import kotlinx.android.synthetic.main.fragment_category_list.view.*
import kotlinx.android.synthetic.main.popup_privacy_policy.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoryFragment: BaseFragment<CategoryNavigator>(), CategoryAdapter.OnItemClickListener {

    private val categoryViewModel: CategoryViewModel by viewModel()
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Set only when the host context implements Callback, and cleared in onDetach so the fragment
     * keeps no reference to a host it has left.
     */
    private var callback: Callback? = null

    interface Callback {
        fun openCategoryImages(categoryId: Int)
    }

    override fun getViewModel(): BaseViewModel<CategoryNavigator> {
        return categoryViewModel
    }

    override fun getLayout(): Int {
        return R.layout.fragment_category_list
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
        initViews()
        initListener()
        categoryViewModel.loadCategory()
    }

    override fun initViews() {
        categoryAdapter = CategoryAdapter()
        categoryAdapter.listener = this

        var recyclerView = requireView().rvCategory
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Lets the layout move items between the two columns to close gaps left by rows of
        // different heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = categoryAdapter
    }

    override fun initListener() {
        categoryViewModel.getImageCategories().observe(viewLifecycleOwner, Observer {
            // A null or empty result is ignored, so the grid keeps whatever it already showed.
            if (it != null && it.isNotEmpty()) {
                categoryAdapter.setData(it)
            }
        })

        requireView().txtPrivacyPolicy.setOnClickListener {
            showPrivacyPolicy()
        }
    }

    override fun onCategoryClick(model: CategoryModel) {
        // Does nothing when no host Callback is attached.
        callback?.openCategoryImages(model.id)
    }


    private fun showPrivacyPolicy() {

        val dialog = AlertDialog.Builder(context)
        // Inflated with no parent because the dialog hosts the view; the HTML-rendered policy text
        // is set into it below.
        val popupView = layoutInflater.inflate(R.layout.popup_privacy_policy, null)
        dialog.setView(popupView)
        popupView.txtPolicyOne.text = HtmlCompat.fromHtml(getString(R.string.policy_policy_note), HtmlCompat.FROM_HTML_MODE_LEGACY)

        val alertDialog = dialog.create()
        alertDialog.show()

        // close button click listener
        popupView.txtClose.setOnClickListener {
            // Dismisses only this dialog; each tap on the policy link builds a new one.
            alertDialog.dismiss()
        }
    }

}
