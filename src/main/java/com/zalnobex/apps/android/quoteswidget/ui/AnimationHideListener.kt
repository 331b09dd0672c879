/*
 * Collapses the settings preview when its hide animation ends: the animated view and the copy and
 * share controls become GONE, and previewAnimating is reset to false.
 */
package com.zalnobex.apps.android.quoteswidget.ui

import android.animation.Animator
import android.view.View

class AnimationHideListener(private val view: View, private val activity: SettingsActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        activity.binding.copyQuoteText.visibility = View.GONE
        activity.binding.shareQuoteText.visibility = View.GONE
        activity.previewAnimating = false
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
