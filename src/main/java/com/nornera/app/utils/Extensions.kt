/*
 * Small extension helpers for views, fragments and strings. Each one works on its own, with no
 * shared state.
 */
package com.nornera.app.utils

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Sets the same listener on every view the Group references, or clears them all when the listener
 * is null. Each view is looked up by id from the root view.
 */
fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}

fun Context.hideSoftKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * This Method used for Navigating between fragments and maintain
 * state of all fragments
 * hiding fragment which are not visible currently
 */
fun FragmentManager.switch(
    containerId: Int,
    newFrag: Fragment,
    tag: String,
) {
    val oldFrag = this.findFragmentByTag(tag)
    val transaction = this.beginTransaction()
    // Hides whichever fragment is primary now, so only the one shown next stays visible. If the
    // tag lookup above finds an existing fragment, that fragment is shown again and newFrag is not
    // used.
    primaryNavigationFragment?.let { transaction.hide(it) }
    val useFrag = oldFrag?.also { transaction.show(it) } ?: newFrag.also {
        transaction.add(containerId, it, tag)
    }
    // Making the shown fragment primary lets the next switch find it and hide it. commitNow runs
    // at once, so a tag lookup made right after this call already sees the fragment.
    transaction
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        .setPrimaryNavigationFragment(useFrag)
        .setReorderingAllowed(true)
        .commitNowAllowingStateLoss()
}

/**
 * Returns false for an empty string before the email pattern is checked.
 */
fun String.isValidEmail() = !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
