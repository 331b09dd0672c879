/*
 * Turns an event name and an optional bundle into one info-level log line under a fixed tag.
 */
package util

import android.content.Context
import android.os.Bundle
import android.util.Log

// Stands in for an analytics service: events are written to the log only.
object EventLogger {
    private const val TAG = "EventLogger"

    /**
     * Logs the event name and each key=value pair of the bundle, if any.
     */
    @JvmOverloads
    fun logEvent(context: Context, name: String, bundle: Bundle? = null) {
        // Keys are sorted, so a bundle always logs in the same order. For example, a bundle {b=2,
        // a=1} for the event "open" logs as "open: a=1, b=2".
        val params = bundle?.keySet()?.sorted()?.joinToString(", ") { key ->
            @Suppress("DEPRECATION")
            "$key=${bundle.get(key)}"
        }
        // A null or empty bundle leaves params null or empty, and only the name is logged.
        if (params.isNullOrEmpty()) {
            Log.i(TAG, name)
        } else {
            Log.i(TAG, "$name: $params")
        }
    }
}
