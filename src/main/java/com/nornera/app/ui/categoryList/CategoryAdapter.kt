/*
 * Shows categories as rows with a title and an image, loading a small thumbnail first and swapping
 * in the full image once the thumbnail is on screen. setData replaces the whole list and redraws
 * every row. onBindViewHolder reads each row's item by position and reports taps through the
 * optional listener. The full image is preloaded at bind time so the later swap can be served from
 * Glide's cache.
 */
package com.nornera.app.ui.categoryList

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.nornera.app.R
import com.nornera.app.data.model.CategoryModel

class CategoryAdapter: RecyclerView.Adapter<CategoryAdapter.CustomViewHolder>() {

    /**
     * Owned by the adapter: setData copies the caller's elements in, so later changes to the
     * caller's list show only after another setData call.
     */
    private val dataList = ArrayList<CategoryModel>()
    /**
     * When null, taps on rows do nothing.
     */
    var listener: OnItemClickListener? = null


    interface OnItemClickListener {
        fun onCategoryClick(model: CategoryModel)
    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {

        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.item_category, viewGroup, false)
        return CustomViewHolder(view)
    }


    override fun getItemCount(): Int {

        return dataList.size
    }


    override fun onBindViewHolder(customViewHolder: CustomViewHolder, position: Int) {

        val context: Context = customViewHolder.itemView.context
        val item = dataList[position]

        // Starts fetching the full image now, so it is likely ready when the delayed swap below
        // runs.
        Glide.with(context).load(item.image).preload()
        customViewHolder.itemView.findViewById<TextView>(R.id.txtCategoryTitle).text = item.name
        Glide.with(context).load(item.image_thumbnail).addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Hides the loading indicator on failure too; returning false lets Glide carry on
                // with its normal failure handling for the target.
                customViewHolder.itemView.findViewById<Group>(R.id.groupLoading)?.visibility = View.GONE
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                customViewHolder.itemView.findViewById<Group>(R.id.groupLoading)?.visibility = View.GONE
                // Swap the thumbnail for the full image after a short delay, unless the row now
                // shows another category
                customViewHolder.itemView.findViewById<ImageView>(R.id.imgCategory)?.postDelayed({
                    // A recycled or detached holder has a different or missing position, and a
                    // missing position (-1) makes getOrNull return null, so the swap is skipped.
                    if (dataList.getOrNull(customViewHolder.adapterPosition) == item)
                        Glide.with(context).load(item.image).into(customViewHolder.itemView.findViewById(R.id.imgCategory))
                }, 1000)
                return false
            }

        }).into(customViewHolder.itemView.findViewById(R.id.imgCategory))

        // Each bind replaces the click handler so that it captures this row's current item.
        customViewHolder.itemView.setOnClickListener {
            listener?.onCategoryClick(item)
        }

    }

    /**
     * Clears the list, refills it and reports a full change, so an empty argument leaves the grid
     * empty.
     */
    fun setData(dataList: List<CategoryModel>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }
}
