/*
 * Shows image models in a RecyclerView, loading each thumbnail with Glide into the row's image
 * view and hiding the row's loading group once that load succeeds or fails. After a thumbnail is
 * ready, the full-size image is queued for a cache preload one second later. setData replaces the
 * whole list, and taps on the image are passed to the optional listener.
 */
package com.nornera.app.ui.imageList

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.nornera.app.R
import com.nornera.app.data.model.ImageModel

class ImageListAdapter : RecyclerView.Adapter<ImageListAdapter.CustomViewHolder>() {

    /**
     * Owned by the adapter: setData copies the caller's items in, so later changes to the caller's
     * list don't show until setData runs again.
     */
    private val dataList = mutableListOf<ImageModel>()
    /**
     * While this is null, image taps are ignored; the fragment assigns itself here.
     */
    var listener: OnItemClickListener? = null
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_image_list, viewGroup, false)
        return CustomViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = dataList[position]
        // Both listener callbacks return false, so Glide still puts the result, or its own error
        // handling, into the image view.
        Glide
            .with(context)
            .load(item.image_thumbnail)
            .addListener(object : RequestListener<Drawable> {
                // The loading group is hidden on failure as well, so a failed row doesn't keep
                // showing its loading views.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    val groupLoading = holder.itemView.findViewById<Group>(R.id.groupLoading)
                    groupLoading.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    val groupLoading = holder.itemView.findViewById<Group>(R.id.groupLoading)
                    groupLoading.visibility = View.GONE

                    // Preload the full-size image shortly after the thumbnail is shown
                    try {
                        // Posted to the main looper with a 1000 ms delay; preload only warms
                        // Glide's cache for item.image and shows nothing on screen.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            Glide.with(context).load(item.image).preload()
                        }, 1000)
                    } catch (e: Exception) {

                    }

                    return false
                }
            })
            .into(holder.itemView.findViewById<ImageView>(R.id.imgImage))

        holder.apply {
            // The listener is read when the tap happens, not at bind time, so a listener set later
            // still receives taps.
            itemView.findViewById<ImageView>(R.id.imgImage).setOnClickListener{
                listener?.onImageClick(item)
            }
        }

    }

    override fun onViewRecycled(holder: CustomViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.setOnClickListener(null)
    }

    /**
     * Clears, refills and redraws every row; an empty list empties the grid.
     */
    fun setData(dataList: List<ImageModel>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onImageClick(model: ImageModel)
    }

    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
