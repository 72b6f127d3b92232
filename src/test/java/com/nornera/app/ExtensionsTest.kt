/*
 * Checks the utils extensions inside a real Robolectric activity or an inflated layout: a Group's
 * click fan-out, hiding the keyboard, switching fragments by tag, and email validation.
 */
package com.nornera.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.nornera.app.utils.hideSoftKeyboard
import com.nornera.app.utils.isValidEmail
import com.nornera.app.utils.setAllOnClickListener
import com.nornera.app.utils.switch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ExtensionsTest : AppTest() {

    @Test
    fun aGroupsListenerReachesEveryReferencedView() {
        val root = LayoutInflater.from(app).inflate(R.layout.fragment_notification, null)
        var clicks = 0
        root.findViewById<Group>(R.id.groupNoNotification).setAllOnClickListener { clicks++ }
        // The click goes to a view the Group references, not to the Group itself, so a count of
        // one shows that the listener reached the members.
        root.findViewById<View>(R.id.txtNoNotification).performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun hideSoftKeyboardHidesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = View(activity).also { activity.setContentView(it) }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown first, so the assertion sees it change from visible to hidden.
        imm.showSoftInput(view, 0)
        activity.hideSoftKeyboard(view)
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun switchShowsTheTaggedFragmentAndHidesTheCurrentOne() {
        val manager = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val first = Fragment()
        manager.switch(android.R.id.content, first, "first")
        val second = Fragment()
        // Both switches target the same container. The first fragment stays added but hidden
        // instead of being removed.
        manager.switch(android.R.id.content, second, "second")
        assertTrue(first.isHidden && !second.isHidden)

        // A new Fragment is passed under a tag that is already in use. switch shows the fragment
        // already added with that tag, leaves the new instance aside, and makes the shown fragment
        // the primary navigation fragment.
        manager.switch(android.R.id.content, Fragment(), "first")
        assertTrue(!first.isHidden && second.isHidden && manager.primaryNavigationFragment === first)
    }

    @Test
    fun isValidEmailAcceptsOnlyAnAddress() {
        assertTrue("someone@example.com".isValidEmail())
        assertFalse("someone@".isValidEmail())
        // The empty string must be rejected as well as malformed text.
        assertFalse("".isValidEmail())
    }
}
