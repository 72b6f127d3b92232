/*
 * Holds app-wide constant values. The messaging service uses the notification collection name to
 * find the Firestore documents whose counters it updates.
 */
package com.nornera.app.utils

object AppConstant {
    // The system property nornera.api.url points the app at another server, e.g. the stub API on this machine.
    val BASE_URL: String = System.getProperty("nornera.api.url", "http://203.0.113.1:5000/api/")

    const val DB_NAME = "App.db"

    const val NOTIFICATION_COLLECTION = "notifications"

    const val DEVICE = "Android"

    /**
     * In this date pattern, hh is the hour on a 12-hour clock and aa is the AM/PM marker.
     */
    const val DATE_TIME_FORMAT = "dd MMM yyyy hh:mm aa"

    const val FCM_ALL_TOPIC = "All"

    const val RATE_US_POSTPONED_DAYS = 5

    const val AD_DELAY = 45000L

    const val SPLASH_TIME_OUT = 3000L

}
