/*
 * Stores the application context in a static field when the process starts, so code without its
 * own Context, such as the import task, can use it.
 */
package com.zalnobex.apps.android.quoteswidget

import android.app.Application
import android.content.Context

class QuoteApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * The application context; null until onCreate has run.
         */
        var context: Context? = null
            private set
    }
}
