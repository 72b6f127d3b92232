package com.nornera.app.utils

object AppConstant {
    const val BASE_URL = "http://203.0.113.1:5000/api/"

    const val DB_NAME = "App.db"

    const val NOTIFICATION_COLLECTION = "notifications"

    const val DEVICE = "Android"

    const val DATE_TIME_FORMAT = "dd MMM yyyy hh:mm aa"

    const val FCM_ALL_TOPIC = "All"

    const val RATE_US_POSTPONED_DAYS = 5

    const val AD_DELAY = 45000L

    const val SPLASH_TIME_OUT = 3000L

}
