/*
 * Open, mutable UI state with a loading flag, false by default.
 */
package com.nornera.app.ui.base

open class BaseState {
    var isLoading: Boolean = false
}
