/*
 * Stand-in for Firebase Cloud Messaging (a Google server that can't be had here), with only the
 * members the app calls: topic subscriptions are kept on this device, and a push reaches the app by
 * calling its service's onMessageReceived with a RemoteMessage.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class FirebaseMessaging private constructor() {
    val subscribedTopics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) {
        // Returns nothing here, whereas the real call returns a Task that completes once
        // subscribed.
        subscribedTopics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}
}

class RemoteMessage(val data: Map<String, String>)
