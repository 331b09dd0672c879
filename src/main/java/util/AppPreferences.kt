/*
 * Keeps the deprecated android.preference call in one place, so callers need no suppression of
 * their own.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's one SharedPreferences: the default shared preferences of the context.
 */
object AppPreferences {
    @Suppress("DEPRECATION")
    fun getPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }
}
