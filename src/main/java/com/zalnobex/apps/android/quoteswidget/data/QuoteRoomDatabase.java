package com.zalnobex.apps.android.quoteswidget.data;

import android.content.Context;

import app.quotes.QuoteDao;

import i0.o_2;
import i0.p_2;

import j0.a_2;

import k2.k_2;

import m0.g_2;

public abstract class QuoteRoomDatabase extends p_2 {
    public static final QuoteRoomDatabase.Companion Companion = new QuoteRoomDatabase.Companion((k2.g_2)null);
    /**
     * Volatile so the unlocked null check in getDatabase sees a fully built instance or null,
     * never a half-published one.
     */
    private static volatile QuoteRoomDatabase instance = null;
    // Migration from schema version 1 to 2.
    private static final a_2 MIGRATION_1_2 = new a_2(1, 2) {
        @Override
        public void a(g_2 database) {
            k_2.e(database, "database");
            // SQLite needs a default when adding a NOT NULL column; every existing row gets
            // category 0.
            database.g("ALTER TABLE quotes ADD COLUMN category INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final void setInstance(QuoteRoomDatabase database) {
        instance = database;
    }

    public static final QuoteRoomDatabase getInstance() {
        return instance;
    }

    public static final a_2 getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }

    public abstract QuoteDao quoteDao();

    public static final class Companion {
        public final QuoteRoomDatabase getDatabase(Context context) {
            k_2.e(context, "context");
            // Double-checked locking: the second check inside the class lock stops two threads
            // from both building a database.
            if (QuoteRoomDatabase.getInstance() == null) {
                Class<QuoteRoomDatabase> databaseClass = QuoteRoomDatabase.class;
                synchronized(databaseClass) {
                    if (QuoteRoomDatabase.getInstance() == null) {
                        // The application context is used so the process-wide singleton keeps no
                        // Activity or Service alive.
                        Context applicationContext = context.getApplicationContext();
                        k_2.d(applicationContext, "getApplicationContext(...)");
                        // File name quote_database; databases at version 1 are upgraded through
                        // MIGRATION_1_2 to the version 2 schema.
                        QuoteRoomDatabase.setInstance((QuoteRoomDatabase)o_2.a(applicationContext, databaseClass, "quote_database").a(QuoteRoomDatabase.getMIGRATION_1_2()).b().c());
                    }

                    x1.p_2 unit = x1.p_2.a;
                }
            }

            return QuoteRoomDatabase.getInstance();
        }

        private Companion() {
        }

        public Companion(k2.g_2 marker) {
            this();
        }
    }
}
