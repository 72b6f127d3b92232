/*
 * A type argument for the image list's base classes; it declares no callbacks.
 */
package com.nornera.app.ui.imageList

interface ImageListNavigator {
}
