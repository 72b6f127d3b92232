/*
 * A marker type with no members that parameterizes the category screen's base fragment and view
 * model.
 */
package com.nornera.app.ui.categoryList

interface CategoryNavigator
