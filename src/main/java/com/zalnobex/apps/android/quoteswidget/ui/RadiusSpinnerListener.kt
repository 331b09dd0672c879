/*
 * Applies the spinner's corner-radius choice to the preview card: the chosen list entry is mapped
 * to dp, then converted to pixels for the card's radius.
 */
package com.zalnobex.apps.android.quoteswidget.ui

import android.view.View
import android.widget.AdapterView
import app.text.TextStyleHelper

class RadiusSpinnerListener(private val list: ArrayList<*>, private val activity: SettingsActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            val radiusName = list.get(position) as String
            val radiusDp = TextStyleHelper.radiusNameToDp(radiusName)
            activity.binding.itemCard.root.radius = TextStyleHelper.dpToPx(activity.baseContext, radiusDp)
        }
        catch (e: Exception) {
            // Any failure, such as a non-String entry or an out-of-range position, falls back to
            // 24 dp.
            activity.binding.itemCard.root.radius = TextStyleHelper.dpToPx(activity.baseContext, 24.0f)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
