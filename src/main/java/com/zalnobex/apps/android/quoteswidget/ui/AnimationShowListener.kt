/*
 * Finishes the preview's show animation: the animated view's height returns to WRAP_CONTENT so it
 * sizes to its content, the copy and share controls become visible, and previewAnimating is reset
 * to false.
 */
package com.zalnobex.apps.android.quoteswidget.ui

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

class AnimationShowListener(private val view: View, private val activity: SettingsActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        activity.binding.copyQuoteText.visibility = View.VISIBLE
        activity.binding.shareQuoteText.visibility = View.VISIBLE
        activity.previewAnimating = false
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
