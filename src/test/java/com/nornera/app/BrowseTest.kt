/*
 * Drives the browsing screens end to end against the server's categories. It covers the Home grid
 * and its images, rows rebound to a reordered list, the privacy dialog, a category's image list
 * and the way back, long-press sharing into a MediaStore provider, and Parcel round trips of the
 * models. Every test starts from launchApp and polls with waitUntil or waitFor, because data and
 * images arrive on other threads.
 */
package com.nornera.app

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.os.Parcel
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.Request
import com.nornera.app.data.model.CategoryModel
import com.nornera.app.data.model.ImageModel
import com.nornera.app.ui.categoryList.CategoryAdapter
import com.nornera.app.ui.categoryList.CategoryFragment
import com.nornera.app.ui.categoryList.CategoryViewModel
import com.nornera.app.ui.fullImage.FullImageFragment
import com.nornera.app.ui.home.HomeActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class BrowseTest : AppTest() {

    @Test
    fun homeShowsEachCategoryWithItsImageOnceLoaded() {
        val home = launchApp()
        val grid = home.findViewById<RecyclerView>(R.id.rvCategory)
        // The count here and the names below are what the server's data yields.
        waitUntil { grid.adapter!!.itemCount == 3 }

        assertEquals(listOf("Nature", "City", "Space"), (0..2).map { grid.item(it).findViewById<TextView>(R.id.txtCategoryTitle).text.toString() })
        // Only the first row's image is awaited. A hidden progress bar shows that loading has
        // ended.
        waitUntil { grid.item(0).findViewById<ImageView>(R.id.imgCategory).drawable != null }
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aRowReboundToAnotherCategoryKeepsItsPicture() {
        val home = launchApp()
        val grid = home.findViewById<RecyclerView>(R.id.rvCategory)
        val images = { (0..2).map { grid.item(it).findViewById<ImageView>(R.id.imgCategory) } }
        waitUntil { grid.adapter!!.itemCount == 3 && images().all { it.drawable != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The list comes again in another order while each row's full image is still due.
        val fragment = home.supportFragmentManager.findFragmentByTag("CategoryFragment") as CategoryFragment
        // Reuses the list the view model already holds, so the rebind needs no new request.
        val categories = (fragment.getViewModel() as CategoryViewModel).getImageCategories().value!!
        (grid.adapter as CategoryAdapter).setData(categories.drop(1) + categories[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Glide keeps each target's Request in this view tag. Waiting until all three are complete
        // makes sure no late load can still overwrite a row before its pixels are read.
        waitUntil { images().all { (it.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request).isComplete } }
        // Each row's corner pixel is compared with the colour expected for the category now bound
        // to it. toInt turns the ARGB Long literals into the signed Int that getPixel returns.
        assertEquals(listOf(0xFFCFD8DC, 0xFF0D1B2A, 0xFFC8E6C9).map { it.toInt() },
            images().map { (it.drawable as BitmapDrawable).bitmap.getPixel(0, 0) })
    }

    @Test
    fun privacyPolicyOpensAsTextAndCloses() {
        launchApp().findViewById<View>(R.id.txtPrivacyPolicy).performClick()
        // The dialog opened by the click is found through Robolectric, without reaching into
        // HomeActivity.
        val dialog = ShadowDialog.getLatestDialog()

        // Only the heading line of the policy text is checked.
        assertTrue(dialog.findViewById<TextView>(R.id.txtPolicyOne).text.startsWith("Privacy Policy\n"))
        dialog.findViewById<View>(R.id.txtClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aCategoryShowsOnlyItsImagesAndBackReturnsWithoutAskingAgain() {
        val home = launchApp()
        val categories = home.findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil { categories.adapter!!.itemCount == 3 }
        // Opens the third category. openFirstOfTwoImages then requires exactly two images in the
        // list, and the first of them must belong to category 3.
        categories.item(2).performClick()
        assertEquals(3, home.openFirstOfTwoImages().imageModel.category_id)

        // Two presses of Back: the first leaves the full image and the second leaves the image
        // list.
        home.findViewById<View>(R.id.imgBackArrow).performClick()
        home.findViewById<View>(R.id.imgBackArrow).performClick()
        waitUntil { home.findViewById<RecyclerView>(R.id.rvCategory)?.adapter?.itemCount == 3 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.imgBackArrow).visibility)
        // OkHttp's logger writes each request under the tag OK-HTTP. A single GET means that going
        // back to Home did not fetch the categories again, while the image list was loaded by
        // POST.
        assertEquals(1, ShadowLog.getLogs().count { it.tag == "OK-HTTP" && it.msg.startsWith("--> GET") })
    }

    @Test
    fun aLongPressOnTheFullImageSharesItThroughMediaStore() {
        // Registers the test provider under MediaStore's authority, so the app's inserts and file
        // opens on media URIs land in it.
        val media = Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val home = launchApp()
        home.openCategoryImages(3)
        val photo = home.openFirstOfTwoImages().requireView().findViewById<ImageView>(R.id.imgPhotoView)
        waitUntil { photo.drawable != null }
        val now = SystemClock.uptimeMillis()
        // Only a DOWN event is sent, with no UP. Moving the clock on by a second passes the
        // long-press timeout, which opens the options dialog.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)

        // Polled instead of read once, because the chooser may start only after more looper work
        // has run.
        val chooser = waitFor { shadowOf(home).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The stream URI must be one that the provider handed out, and the file behind it must
        // have received bytes.
        assertTrue(media.files.getValue(shared.getParcelableExtra(Intent.EXTRA_STREAM)!!).length() > 0)
    }

    /** Waits for the shown category's two images, with the back arrow up, and taps the first. */
    private fun HomeActivity.openFirstOfTwoImages(): FullImageFragment {
        // The list view is polled because the fragment's view may not exist yet right after the
        // click.
        val images = waitFor { findViewById<RecyclerView>(R.id.rvImageList) }
        waitUntil { images.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, findViewById<View>(R.id.imgBackArrow).visibility)
        images.item(0).findViewById<View>(R.id.imgImage).performClick()
        // as? gives null while another fragment still fills the container, so waitFor keeps
        // polling until the swap is done.
        return waitFor { supportFragmentManager.findFragmentById(R.id.container) as? FullImageFragment }
    }

    @Test
    fun modelsKeepEveryFieldThroughAParcel() {
        // Distinct values in every field make a swapped or dropped field fail the equality check.
        val category = CategoryModel(3, "Space", "a", "b", "c", "d")
        val image = ImageModel(31, "Moon", "Space", 3, "a", "b", "c", "d")
        assertEquals(category, CategoryModel.createFromParcel(parcel(category)))
        assertEquals(image, ImageModel.createFromParcel(parcel(image)))
    }

    /**
     * Rewinds to position 0 after writing, so createFromParcel reads from the start.
     */
    private fun parcel(model: android.os.Parcelable) = Parcel.obtain().apply {
        model.writeToParcel(this, 0)
        setDataPosition(0)
    }

    /** The device's media store: each inserted image is a file. */
    class MediaProvider : ContentProvider() {
        /**
         * Maps each URI handed out to the temp file behind it, so the test can check what the app
         * wrote.
         */
        val files = HashMap<Uri, File>()
        override fun onCreate() = true
        /**
         * Ids count up from 1 by map size, so each insert gets a fresh URI backed by a new empty
         * file.
         */
        override fun insert(uri: Uri, values: ContentValues?) =
            ContentUris.withAppendedId(uri, files.size + 1L).also { files[it] = File.createTempFile("media", ".jpg") }
        /**
         * A URI that was never handed out makes getValue throw instead of giving null.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files.getValue(uri), ParcelFileDescriptor.parseMode(mode))
        /**
         * Update reports one row changed and ignores its values. Delete changes nothing, and query
         * gives no cursor.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
    }
}
