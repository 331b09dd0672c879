/*
 * Callback with the same effect: invoking it sets the activity's infoDialog to null.
 */
package com.zalnobex.apps.android.quoteswidget.ui

class ClearQuoteAltAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        resetQuote()
    }

    fun resetQuote() {
        activity.infoDialog = null
    }
}
