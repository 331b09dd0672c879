/*
 * Room's concrete database for the quotes table: it creates, validates and opens the schema at
 * version 2, and hands out one lazily created QuoteDaoImpl per database. RoomOpenHelper drives the
 * delegate: createAllTables on a new file, onPreMigrate before migrations, onValidateSchema after
 * creation or migration, and onOpen once the connection is ready, which connects the invalidation
 * tracker to it. Changes to quotes are reported through the tracker built in
 * createInvalidationTracker.
 */
package com.zalnobex.apps.android.quoteswidget.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.quotes.QuoteDao;
import app.quotes.QuoteDaoImpl;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class QuoteRoomDatabase_Impl extends QuoteRoomDatabase {
    /**
     * volatile, so the unlocked read in quoteDao sees a DAO published by another thread.
     */
    private volatile QuoteDao quoteDao;

    @Override
    public QuoteDao quoteDao() {
        // Fast path without locking once the DAO exists; the synchronized block checks again so
        // that concurrent first calls still share one instance.
        if (this.quoteDao != null) {
            return this.quoteDao;
        }
        QuoteDao dao;
        synchronized (this) {
            if (this.quoteDao == null) {
                this.quoteDao = new QuoteDaoImpl(this);
            }
            dao = this.quoteDao;
        }
        return dao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Only the quotes table is observed; the two empty maps mean there are no shadow tables
        // and no views.
        return new InvalidationTracker(this, shadowTables, viewTables, "quotes");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 is the target of MIGRATION_1_2, so a version-1 file is upgraded through that
        // migration before validation.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // The column types and nullability here must agree with the expected TableInfo in
                // onValidateSchema, or a newly created database fails validation.
                database.execSQL("CREATE TABLE IF NOT EXISTS `quotes` (`id` INTEGER NOT NULL, `quote` TEXT NOT NULL, `author` TEXT, `category` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash, which RoomOpenHelper compares on later opens
                // with the hash passed to it below to detect a changed schema.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd5b0bd40a602a3401e73ed7e70dfa561')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `quotes`");
                List callbacks = QuoteRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        Objects.requireNonNull(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                List callbacks = QuoteRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        Objects.requireNonNull(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // The connection has to be stored before internalInitInvalidationTracker sets up
                // change tracking on it.
                QuoteRoomDatabase_Impl.this.mDatabase = database;
                QuoteRoomDatabase_Impl.this.internalInitInvalidationTracker(database);
                List callbacks = QuoteRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        Objects.requireNonNull(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {}

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                // Drops full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                HashMap columns = new HashMap<>(5);
                // Column arguments are the name, declared type, not-null flag, primary-key
                // position (1 for id, 0 for the others) and default value, followed by a source
                // marker.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("quote", new TableInfo.Column("quote", "TEXT", true, 0, null, 1));
                columns.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
                columns.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
                columns.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys = new HashSet<>(0);
                HashSet indices = new HashSet<>(0);
                TableInfo expectedInfo = new TableInfo("quotes", columns, foreignKeys, indices);
                // Reads the live table's columns, keys and indices from SQLite; any difference
                // from expectedInfo fails the open, and the message shows both descriptions.
                TableInfo existingInfo = TableInfo.read(database, "quotes");
                if (!expectedInfo.equals(existingInfo)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "quotes(com.zalnobex.apps.android.quoteswidget.data.Quote).\n Expected:\n" + expectedInfo
                            + "\n Found:\n" + existingInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d5b0bd40a602a3401e73ed7e70dfa561", "fc3c64c50e7c0417ab3ac1312ec4ba60");
        // Sets the RoomOpenHelper as the SQLite open callback under the configured database name,
        // then builds the helper through the configured factory.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Empties the quotes table but keeps its schema and the stored identity hash.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `quotes`");
    }

    @Override
    public List getAutoMigrations(Map map) {
        // No auto-migrations are declared; upgrades rely on the manually added MIGRATION_1_2.
        return new ArrayList<>();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        HashMap map = new HashMap<>();
        // Lists the type converters that QuoteDaoImpl needs, so Room can check that they were
        // supplied when the database was built.
        map.put(QuoteDao.class, QuoteDaoImpl.getRequiredConverters());
        return map;
    }
}
