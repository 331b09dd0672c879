/*
 * Closes and drops the shared database singleton, then empties JobIntentService's static enqueuer
 * map, so each test opens a fresh database and enqueues its work anew.
 */
package com.zalnobex.apps.android.quoteswidget;

import androidx.core.app.JobIntentService;

import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;

import java.lang.reflect.Field;
import java.util.Map;

/** Clears the process-wide state that outlives one Robolectric test: the database and the work enqueuers. */
public final class TestState {
    private TestState() {
    }

    public static void reset() {
        QuoteRoomDatabase db = QuoteRoomDatabase.getInstance();
        if (db != null) db.close();
        QuoteRoomDatabase.setInstance(null);
        try {
            // The map is a private static field, so it is reached by reflection; any lookup or
            // access failure is rethrown as AssertionError so the test fails.
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
