/*
 * Shows one image full screen in a zoomable PhotoView and lets the user share it with a long
 * press. getInstance parcels the ImageModel into the fragment arguments, and onViewCreated reads
 * it back before initViews and initListener run, because both of them use imageModel. Glide loads
 * the image into the view, and a listener hides the loading group whether the load succeeds or
 * fails. Sharing loads the same image again as a Bitmap, writes it into MediaStore and sends the
 * resulting URI through an ACTION_SEND chooser.
 */
package com.nornera.app.ui.fullImage

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.nornera.app.R
import com.nornera.app.data.model.ImageModel
import com.nornera.app.ui.base.BaseFragment
import com.nornera.app.ui.base.BaseViewModel
import timber.log.Timber
import uk.co.senab.photoview.PhotoView

class FullImageFragment : BaseFragment<FullImageNavigator>() {

    /**
     * Set in onViewCreated; reading it any earlier throws because it is not yet initialized.
     */
    lateinit var imageModel: ImageModel

    companion object {
        private const val IMAGE_DATA = "IMAGE_DATA"
        /**
         * The arguments Bundle lets the model survive fragment recreation, which constructor
         * parameters would not.
         */
        fun getInstance(imageModel: ImageModel): FullImageFragment {

            val bundle = Bundle()
            bundle.putParcelable(IMAGE_DATA, imageModel)


            val fragment = FullImageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_full_image
    }

    override fun getViewModel(): BaseViewModel<FullImageNavigator>? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without the arguments that getInstance supplies.
        imageModel = requireArguments().getParcelable(IMAGE_DATA)!!
        initViews()
        initListener()
    }

    override fun initViews() {
        Glide
            .with(requireContext())
            .load(imageModel.image)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The view may already be gone when the load finishes
                    view?.findViewById<Group>(R.id.groupLoading)?.visibility = View.GONE
                    // Returning false lets Glide continue its normal failure handling on the
                    // target instead of treating the failure as consumed here.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    view?.findViewById<Group>(R.id.groupLoading)?.visibility = View.GONE
                    // Returning false lets Glide still set the drawable into the PhotoView;
                    // returning true would leave the view empty.
                    return false
                }

            })
            .into(view!!.findViewById<PhotoView>(R.id.imgPhotoView))
    }

    override fun initListener() {
        // Returning true from onLongClick consumes the gesture, so no ordinary click fires after
        // the menu opens.
        view!!.findViewById<PhotoView>(R.id.imgPhotoView).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                val items =
                    arrayOf<CharSequence>(getString(R.string.share), getString(R.string.cancel))
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle(null)
                // The tapped row is matched by its text, so index 0 (share) calls shareImage and
                // index 1 (cancel) only dismisses the dialog.
                builder.setItems(items) { dialog, item ->
                    if (items.get(item) == getString(R.string.share)) {
                        shareImage(imageModel)
                    } else {
                        dialog.dismiss()
                    }
                }
                builder.show()
                return true
            }
        })
    }

    /**
     * Loads a separate Bitmap copy because insertImage needs a Bitmap, while the displayed
     * resource is a Drawable.
     */
    fun shareImage(imageModel: ImageModel) {
        Glide.with(activity!!).asBitmap().load(imageModel.image)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    try {
                        // Saves the bitmap into the shared image collection with the model title
                        // and no description, and returns the new row's URI string or null if the
                        // save fails.
                        val path = MediaStore.Images.Media.insertImage(
                            context?.contentResolver,
                            resource,
                            imageModel.title,
                            null
                        )
                        // If insertImage returned null, parsing throws here and the catch below
                        // logs the error, so no chooser appears.
                        val imageUri = Uri.parse(path)
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                        startActivity(
                            Intent.createChooser(
                                intent,
                                getString(R.string.share_app_via)
                            )
                        )
                    } catch (e: Exception) {
                        // Failures are only logged, and the user gets no message.
                        Timber.e("Error $e")
                    }


                }

                // Nothing is kept from the bitmap outside onResourceReady, so there is nothing to
                // release when the load is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })

    }

}
