/*
 * Handles incoming push messages in three steps. It adds one to a received counter in Firestore,
 * stores a local notification record through DataManager, and then shows a system notification
 * under the id of the stored record. New tokens are only logged.
 */
package com.nornera.app.utils

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.nornera.app.data.DataManager
import com.nornera.app.data.model.NotificationModel
import java.util.Date
import org.koin.android.ext.android.inject
import timber.log.Timber

class MyMessagingService : FirebaseMessagingService() {

    private val dataManager: DataManager by inject()

    override fun onNewToken(token:String) {
        super.onNewToken(token)
        Timber.d("Token: $token")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Timber.i("Messaging Service called")
        val data = message.data
        try {
            val db = FirebaseFirestore.getInstance()
            // The TIMESTAMP value in the data payload names the document. If the key is missing,
            // the exception is caught below and logged, and the rest of the steps are skipped.
            val docRef = db.collection(AppConstant.NOTIFICATION_COLLECTION).document(data["TIMESTAMP"]!!)
            // Increment the "Received" counter of the matching notification document
            db.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                // Only documents that already exist are updated. The transaction runs as an
                // asynchronous task, so the local save below does not wait for it.
                if (snapshot.exists()) {
                    val newCount = snapshot.getDouble("Received")!! + 1
                    transaction.update(docRef, "Received", newCount)
                }
            }

            val model = NotificationModel(
                notificationTitle = data["TITLE"]!!,
                categoryId = data["CATEGORY_ID"]?.toInt()?:0,
                notificationMessage = data["CATEGORY"]!!,
                timestamp = Date().time
            )
            // The returned id is also used as the Android notification id, so each stored message
            // gets its own notification.
            val id = dataManager.addNotification(model)
            NotificationsUtil.showNotification(
                id.toInt(),
                model.categoryId,
                model.notificationMessage,
                applicationContext
            )

        } catch (ex: Exception) {
            Timber.e("Error :- $ex")
        }
    }
}
