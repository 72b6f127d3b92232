/*
 * Launches the app once and prints the titles in Home's grid once at least one category has
 * loaded.
 */
package com.nornera.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test

/**
 * The start command (see README): starts the stub API server, launches the app under Robolectric
 * and prints what Home shows. Not a test: surefire runs it only when named with -Dtest=RunApp.
 */
class RunApp : AppTest() {
    @Test
    fun run() {
        val home = launchApp()
        val grid = home.findViewById<RecyclerView>(R.id.rvCategory)
        // Waits for any count above zero, not a fixed one, so it works with whatever data the
        // server holds.
        waitUntil { grid.adapter!!.itemCount > 0 }
        println("Home shows these categories:")
        for (i in 0 until grid.adapter!!.itemCount) {
            println("  " + grid.item(i).findViewById<TextView>(R.id.txtCategoryTitle).text)
        }
    }
}
