/*
 * Empty navigator type that FullImageFragment uses to parameterize BaseFragment.
 */
package com.nornera.app.ui.fullImage

interface FullImageNavigator {

}
