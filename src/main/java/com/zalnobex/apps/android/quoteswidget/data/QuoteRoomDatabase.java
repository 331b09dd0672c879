/*
 * Room database for the quotes table, shared as one process-wide instance. Callers go through
 * Companion.getDatabase, which builds it on first use from the application context, registers the
 * 1-to-2 migration and permits main-thread queries. The static instance field is the only shared
 * state, and setInstance replaces it with no check.
 */
package com.zalnobex.apps.android.quoteswidget.data;

import android.content.Context;

import app.quotes.QuoteDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class QuoteRoomDatabase extends RoomDatabase {
    public static final QuoteRoomDatabase.Companion Companion = new QuoteRoomDatabase.Companion((DefaultConstructorMarker)null);
    /**
     * volatile, so a thread that sees a non-null value on the unlocked check in getDatabase also
     * sees the fully built database.
     */
    private static volatile QuoteRoomDatabase instance = null;
    // Migration from schema version 1 to 2.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // SQLite cannot add a NOT NULL column to a table that already has rows unless the
            // column has a default, so existing rows get category 0 here.
            database.execSQL("ALTER TABLE quotes ADD COLUMN category INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final void setInstance(QuoteRoomDatabase database) {
        instance = database;
    }

    public static final QuoteRoomDatabase getInstance() {
        return instance;
    }

    public static final Migration getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }

    public abstract QuoteDao quoteDao();

    public static final class Companion {
        public final QuoteRoomDatabase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Double-checked locking: the outer check skips the lock once the database exists, and
            // the inner check under the class lock stops two racing threads from each building
            // one.
            if (QuoteRoomDatabase.getInstance() == null) {
                Class<QuoteRoomDatabase> databaseClass = QuoteRoomDatabase.class;
                synchronized(databaseClass) {
                    if (QuoteRoomDatabase.getInstance() == null) {
                        // The application context is kept instead of the caller's, so the
                        // singleton does not hold on to an activity or service.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        // allowMainThreadQueries lets the synchronous DAO calls made by the
                        // content provider and its helpers run on the main thread without Room
                        // throwing.
                        QuoteRoomDatabase.setInstance((QuoteRoomDatabase)Room.databaseBuilder(applicationContext, databaseClass, "quote_database").addMigrations(QuoteRoomDatabase.getMIGRATION_1_2()).allowMainThreadQueries().build());
                    }

                    Unit unit = Unit.INSTANCE;
                }
            }

            return QuoteRoomDatabase.getInstance();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
