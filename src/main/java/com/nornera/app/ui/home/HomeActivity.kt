/*
 * Hosts a single container where the category, image list, full image and notification fragments
 * are swapped, along with banner and interstitial ads and the rate-us dialog. Fragments reach it
 * through their Callback interfaces, and HomeViewModel reaches it through HomeNavigator.
 * Interstitial ads share one main-looper Handler, one Runnable and the adInQueue flag. The first
 * load and show are scheduled in onCreate, and each later back stack change schedules another only
 * when no show is pending. A category id extra in the launching or new intent opens that
 * category's image list.
 */
package com.nornera.app.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.nornera.app.BuildConfig
import com.nornera.app.R
import com.nornera.app.data.model.ImageModel
import com.nornera.app.ui.base.BaseActivity
import com.nornera.app.ui.base.BaseViewModel
import com.nornera.app.ui.categoryList.CategoryFragment
import com.nornera.app.ui.fullImage.FullImageFragment
import com.nornera.app.ui.imageList.ImageListFragment
import com.nornera.app.ui.notification.NotificationFragment
import com.nornera.app.utils.AppConstant
import com.nornera.app.utils.NotificationsUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity: BaseActivity<HomeNavigator>(), HomeNavigator, CategoryFragment.Callback,
    ImageListFragment.Callback, NotificationFragment.Callback {

    private val homeViewModel: HomeViewModel by viewModel()
    private var mInterstitialAd: InterstitialAd? = null
    private var interstitialAdHandler: Handler? = null
    /**
     * True while a show is scheduled and not yet run. It blocks reLoadAdMobInterstitialAd from
     * loading and posting again.
     */
    private var adInQueue = false

    override fun getViewModel(): BaseViewModel<HomeNavigator> = homeViewModel

    override fun getLayout() = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before checkRateUsEligibility, because the delayed dialog is shown through
        // getNavigator.
        homeViewModel.setNavigator(this)
        homeViewModel.checkRateUsEligibility()
        MobileAds.initialize(this)
        // After recreation the FragmentManager restores its fragments, so adding the root again
        // would stack a second CategoryFragment.
        if (savedInstanceState == null) loadCategoryFragment()
        loadBannerAd()
        loadAdMobInterstitialAd()
        initListener()
        // The same guard keeps a rotation from reopening the category named in the launching
        // intent.
        if (savedInstanceState == null) checkAndOpenCategory()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending show so the Runnable does not try to display an ad for a destroyed
        // activity.
        interstitialAdHandler?.removeCallbacks(showAdRunnable)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that checkAndOpenCategory reads the new extras rather than
        // the original launch extras.
        setIntent(intent)
        checkAndOpenCategory()
    }

    private fun checkAndOpenCategory(){
        intent?.let {
            if (it.hasExtra(NotificationsUtil.KEY_CATEGORY_ID))
                // Example: an extra of 7 opens the image list for category 7; without the extra,
                // the current screen is left unchanged.
                openCategoryImages(it.getIntExtra(NotificationsUtil.KEY_CATEGORY_ID, 0))
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.imgBackArrow).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.imgShare).setOnClickListener { shareApp() }

        supportFragmentManager.addOnBackStackChangedListener(object :
            FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // The back arrow is hidden only when the back stack is empty, meaning the category
                // root is showing.
                findViewById<ImageView>(R.id.imgBackArrow).visibility = if (supportFragmentManager.backStackEntryCount == 0) View.GONE else View.VISIBLE
                reLoadAdMobInterstitialAd()
            }
        })
        findViewById<ImageView>(R.id.imgNotification).setOnClickListener { loadNotificationFragment() }
    }

    private fun loadCategoryFragment() {
        // The root is added without a back stack entry, so pressing back from it leaves the
        // activity.
        val fragment = CategoryFragment()
        supportFragmentManager.beginTransaction().add(
            R.id.container, fragment,
            CategoryFragment::class.java.simpleName
        ).commit()
    }

    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.bannerAdView).loadAd(adRequest)
    }

    /**
     * Creates and loads the AdMob interstitial ad and schedules a show attempt after 45 seconds
     */
    private fun loadAdMobInterstitialAd() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.let { it.adUnitId = getString(R.string.ad_mob_interstitial_add_id) }
        mInterstitialAd?.loadAd(AdRequest.Builder().build())
        // This runs only from onCreate, so one Handler serves every later reload.
        Looper.getMainLooper()?.let { interstitialAdHandler = Handler(it) }
        adInQueue = true
        interstitialAdHandler?.postDelayed(showAdRunnable, AppConstant.AD_DELAY)
    }

    /**
     * Loads a new interstitial ad and schedules showing it after 45 seconds, unless a show is still pending
     */
    private fun reLoadAdMobInterstitialAd(){
        // Example: if the user opens two screens before the first scheduled show runs, both back
        // stack changes return here and nothing is reloaded.
        if (adInQueue)
            return
        mInterstitialAd?.loadAd(AdRequest.Builder().build())
        adInQueue = true
        interstitialAdHandler?.postDelayed(showAdRunnable, AppConstant.AD_DELAY)
    }

    /**
     * adInQueue is cleared even when the ad was not loaded, so that slot is skipped and the next
     * back stack change can schedule again.
     */
    private val showAdRunnable = Runnable {
        if (mInterstitialAd?.isLoaded == true)
            mInterstitialAd?.show()
        adInQueue = false
    }

    private fun shareApp() {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.share_content, BuildConfig.APPLICATION_ID)
        )
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_app_via)))
    }

    override fun openAppInPlayStore() {
        // The market scheme opens an installed store app; without one, the
        // ActivityNotFoundException branch opens the web link from store_link instead.
        val uri: Uri = Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, which is why it is added
        // conditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        }
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(
                        R.string.store_link,
                        BuildConfig.APPLICATION_ID
                    ))
                )
            )
        }

    }

    override fun showRateUsDialog() {
        val builder = AlertDialog.Builder(this)
        val root = layoutInflater.inflate(R.layout.diaog_rate_us, null, false)
        builder.setView(root)
        val dialog = builder.create()
        // Each button reports the choice to the view model and then closes the dialog; dismissing
        // the dialog any other way calls neither handler.
        root.findViewById<TextView>(R.id.btnNo).setOnClickListener { homeViewModel.onMayBeLaterClick(); dialog.dismiss() }
        root.findViewById<TextView>(R.id.btnYes).setOnClickListener { homeViewModel.onRateUsClick(); dialog.dismiss() }
        dialog.show()
    }

    private fun loadNotificationFragment() {
        val fragment = NotificationFragment()
        // Replace plus addToBackStack means back returns to the screen that was showing before.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, NotificationFragment::class.java.simpleName)
            .addToBackStack(NotificationFragment::class.java.simpleName).commit()
    }

    override fun openCategoryImages(categoryId: Int) {
      val fragment = ImageListFragment.getInstance(categoryId)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, ImageListFragment::class.java.simpleName)
            .addToBackStack(ImageListFragment::class.java.simpleName).commit()
    }

    override fun openFullImage(model: ImageModel) {
        val fragment = FullImageFragment.getInstance(model)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, ImageListFragment::class.java.simpleName)
            .addToBackStack(ImageListFragment::class.java.simpleName).commit()
    }

}
