/*
 * Lists notifications and lets the user open a notification's category or delete all of them.
 * onViewCreated builds the adapter and then starts observing the view model's list, which fills
 * the adapter and toggles the empty state. A host activity that implements Callback receives
 * category taps, and the header's delete button asks for confirmation first.
 */
package com.nornera.app.ui.notification

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.nornera.app.R
import com.nornera.app.data.model.NotificationModel
import com.nornera.app.ui.base.BaseFragment
import com.nornera.app.ui.base.BaseViewModel

import kotlinx.android.synthetic.main.fragment_notification.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationFragment : BaseFragment<NotificationNavigator>(), NotificationAdapter.OnItemClickListener {

    private val notificationViewModel: NotificationViewModel by viewModel()
    private var callback: Callback? = null
    private var notificationAdapter: NotificationAdapter? = null

    override fun getViewModel(): BaseViewModel<NotificationNavigator> = notificationViewModel
    override fun getLayout(): Int = R.layout.fragment_notification

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is set only if the host implements Callback; otherwise category taps are
        // ignored.
        if (context is Callback) {
            this.callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the callback keeps no reference to the host after detach.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because the observer writes into notificationAdapter, and a
        // null adapter would skip the list.
        initViews()
        initListener()
    }

    override fun initViews() {
        notificationAdapter = NotificationAdapter()
        notificationAdapter?.listener = this
        recyclerViewNotification.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = notificationAdapter
        }
    }

    override fun initListener() {
        // viewLifecycleOwner ties the observation to the view, so it stops when the view is
        // destroyed.
        notificationViewModel.getNotificationList().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // The empty-state group shows only for an empty list; a null value is ignored and
                // leaves the screen as it was.
                groupNoNotification.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                notificationAdapter?.setData(it)
            }
        })
    }

    override fun onNotificationClick(notificationModel: NotificationModel) {
        callback?.openCategoryImages(notificationModel.categoryId)
    }

    override fun onDeleteNotificationClick() {
        // Only the positive button calls deleteAllNotification; cancel just closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.delete_notification)
            .setMessage(R.string.delete_notification_message)
            .setPositiveButton(R.string.delete) { dialog, _ ->
                notificationViewModel.deleteAllNotification()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * The host activity implements this to open the images for a category id.
     */
    interface Callback {
        fun openCategoryImages(categoryId: Int)
    }
}
