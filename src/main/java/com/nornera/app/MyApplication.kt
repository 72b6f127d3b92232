/*
 * Sets up process-wide services at app start: debug logging, the Koin dependency graph, Firestore
 * disk persistence and a push-message topic subscription.
 */
package com.nornera.app

import android.app.Application
import android.content.pm.ApplicationInfo
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.messaging.FirebaseMessaging
import com.nornera.app.di.appModule
import com.nornera.app.utils.AppConstant
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initializeLogger()
        // Koin must start here, before any component asks it for dependencies declared in
        // appModule.
        startKoin { androidContext(this@MyApplication); modules(appModule) }
        val db = FirebaseFirestore.getInstance()
        // Persistence caches Firestore data on disk for offline reads; settings are applied before
        // any other Firestore use.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        db.firestoreSettings = settings

        FirebaseMessaging.getInstance().subscribeToTopic(AppConstant.FCM_ALL_TOPIC)

    }

    private fun initializeLogger() {
        // Only debuggable builds plant a tree, so release builds log nothing through Timber.
        val isDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (isDebug) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
