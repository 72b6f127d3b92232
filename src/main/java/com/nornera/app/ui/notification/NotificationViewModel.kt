/*
 * Supplies the repository's notifications with a formatted time set on each one, and deletes all
 * notifications in a coroutine. It starts with an empty BaseState.
 */
package com.nornera.app.ui.notification

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.nornera.app.data.model.NotificationModel
import com.nornera.app.data.repositories.NotificationRepository
import com.nornera.app.ui.base.BaseState
import com.nornera.app.ui.base.BaseViewModel
import com.nornera.app.utils.AppConstant

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.launch

class NotificationViewModel(private val repository: NotificationRepository): BaseViewModel<NotificationNavigator>() {

    init {
        setState(MutableLiveData<BaseState>().apply {
            // postValue sets the initial state asynchronously on the main thread.
            postValue(BaseState())
        })
    }

    fun getNotificationList(): LiveData<List<NotificationModel>> {
        // Each call returns a new mapped LiveData, and !! throws if the repository returns null.
        // Each model is changed in place, so notificationTime is set before the adapter reads it.
        return Transformations.map(repository.getNotificationData()!!) {
            for (notificationModel in it) {
                notificationModel.notificationTime = formatDate(notificationModel.timestamp)
            }
            return@map it
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatDate(timeStamp: Long): String {
        val date = Date(timeStamp)
        // Uses the default locale and time zone, treating timestamp as milliseconds since the
        // epoch.
        val format = SimpleDateFormat(AppConstant.DATE_TIME_FORMAT)
        return format.format(date)
    }

    /**
     * Runs on uiScope and returns the launched Job.
     */
    fun deleteAllNotification() = uiScope.launch {
        repository.deleteNotification()
    }
}
