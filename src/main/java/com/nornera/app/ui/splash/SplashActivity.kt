/*
 * Shows the splash layout for AppConstant.SPLASH_TIME_OUT milliseconds and then hands over to
 * Home.
 */
package com.nornera.app.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.nornera.app.R
import com.nornera.app.ui.home.HomeActivity
import com.nornera.app.utils.AppConstant

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // After the splash time, Home opens with this intent's extras, so a notification's
        // KEY_CATEGORY_ID reaches it.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, HomeActivity::class.java).putExtras(intent))
            // Finishing takes the splash off the back stack, so Back from Home leaves the app
            // instead of coming back here.
            finish()
        }, AppConstant.SPLASH_TIME_OUT)
    }
}
