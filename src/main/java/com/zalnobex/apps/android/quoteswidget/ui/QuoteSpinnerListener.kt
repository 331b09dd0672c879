/*
 * Records the spinner's chosen position in a shared IntRef and asks the activity to load a quote
 * for that category, except for position 2 or a category matching the current quote's; any
 * exception is swallowed.
 */
package com.zalnobex.apps.android.quoteswidget.ui

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class QuoteSpinnerListener(private val selected: Ref.IntRef, private val activity: SettingsActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            selected.element = position
            if (activity.currentQuote.category != selected.element && selected.element != 2) {
                activity.loadQuote(selected.element)
            }
        }
        catch (e: Exception) {
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
