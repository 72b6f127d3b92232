/*
 * Lets the screen show a text message.
 */
package com.nornera.app.ui.notification

interface NotificationNavigator {

    fun showMessage(message: String)
}
