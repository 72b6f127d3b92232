/*
 * Shows notifications in a RecyclerView as one header row followed by one row per notification.
 * Position 0 is always the header, and every later position maps to dataList[position - 1].
 * setData replaces the list and redraws every row, and clicks go to the optional listener.
 */
package com.nornera.app.ui.notification

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nornera.app.R
import com.nornera.app.data.model.NotificationModel

import kotlinx.android.synthetic.main.item_notification.view.*
import kotlinx.android.synthetic.main.item_notification_header.view.*

class NotificationAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // When this is null, clicks do nothing, because every call goes through ?.
    var listener: OnItemClickListener? = null
    private val dataList = ArrayList<NotificationModel>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_notification_header, viewGroup, false)
            holder = HeaderViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_notification, viewGroup, false)
            holder = CustomViewHolder(view)
        }
        return holder
    }

    // An empty list gives zero rows, so no header is shown; otherwise one row is added for the
    // header, so 3 notifications give 4 rows.
    override fun getItemCount() = if (dataList.isEmpty()) 0 else dataList.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        if (position == 0) {
            // itemCount includes the header row, so subtracting one gives the notification count:
            // with 3 notifications this shows 3.
            holder.itemView.txtNotificationCount.text = context.getString(R.string.notification_count, itemCount - 1)
            holder.itemView.imgDeleteNotification.setOnClickListener {
                listener?.onDeleteNotificationClick()
            }
        } else {
            // Shifts by one to skip the header, so position 1 binds dataList[0].
            val model = dataList[position - 1]

            holder.itemView.txtNotificationCategory.text = model.category
            holder.itemView.txtNotificationMessage.text = model.notificationMessage
            holder.itemView.txtNotificationTime.text = model.notificationTime

            // The click listener is set again on each bind, so a recycled row reports the model it
            // currently shows.
            holder.itemView.setOnClickListener {
                listener?.onNotificationClick(model)
            }
        }
    }

    // Copies the items into the adapter's own list, so later changes to the caller's list don't
    // affect the rows until the next call.
    fun setData(dataList: List<NotificationModel>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onNotificationClick(notificationModel: NotificationModel)
        fun onDeleteNotificationClick()
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
