package com.zalnobex.apps.android.quoteswidget.data;

import androidx.appcompat.app.i0_2;
import androidx.room.InvalidationTracker;

import app.quotes.QuoteDao;
import app.quotes.QuoteDaoImpl;

import i0.f_2;
import i0.r_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m0.g_2;
import m0.h_2;

public final class QuoteRoomDatabase_Impl extends QuoteRoomDatabase {
    private volatile QuoteDao quoteDao;

    @Override
    public QuoteDao quoteDao() {
        // Lazy DAO with double-checked locking on this; the volatile field lets the fast path skip
        // the lock once it is set.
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
    protected InvalidationTracker g() {
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Only the quotes table is tracked; there are no shadow or view tables.
        return new InvalidationTracker(this, shadowTables, viewTables, "quotes");
    }

    @Override
    protected h_2 h(f_2 configuration) {
        // Schema version 2 here must match the target of MIGRATION_1_2, or upgraded databases will
        // not validate.
        r_2 openHelper = new r_2(configuration, new r_2.b_2(2) {
            @Override
            public void a(g_2 database) {
                // Fresh-install schema; it must match the column map built in g() column for
                // column, or validation reports a mismatch.
                database.g("CREATE TABLE IF NOT EXISTS `quotes` (`id` INTEGER NOT NULL, `quote` TEXT NOT NULL, `author` TEXT, `category` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                database.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed to the open helper below; Room
                // compares the stored value on open.
                database.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd5b0bd40a602a3401e73ed7e70dfa561')");
            }

            @Override
            public void b(g_2 database) {
                database.g("DROP TABLE IF EXISTS `quotes`");
                List callbacks = QuoteRoomDatabase_Impl.this.h;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        i0_2.a(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void c(g_2 database) {
                List callbacks = QuoteRoomDatabase_Impl.this.h;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        i0_2.a(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void d(g_2 database) {
                // The opened database is stored before u() runs, so later work on this instance
                // uses this connection.
                QuoteRoomDatabase_Impl.this.a = database;
                QuoteRoomDatabase_Impl.this.u(database);
                List callbacks = QuoteRoomDatabase_Impl.this.h;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        i0_2.a(iterator.next());
                        throw null;
                    }
                }
            }

            @Override
            public void e(g_2 database) {}

            @Override
            public void f(g_2 database) {
                k0.b_2.a(database);
            }

            @Override
            public r_2.c_2 g(g_2 database) {
                // Expected schema for validation. Only id has primary-key position 1, matching
                // PRIMARY KEY(`id`) in the create statement.
                HashMap columns = new HashMap<>(5);
                columns.put("id", new k0.d_2.a_2("id", "INTEGER", true, 1, null, 1));
                columns.put("quote", new k0.d_2.a_2("quote", "TEXT", true, 0, null, 1));
                // author is the only nullable column, matching `author TEXT` without NOT NULL.
                columns.put("author", new k0.d_2.a_2("author", "TEXT", false, 0, null, 1));
                columns.put("category", new k0.d_2.a_2("category", "INTEGER", true, 0, null, 1));
                columns.put("flag", new k0.d_2.a_2("flag", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys = new HashSet<>(0);
                HashSet indices = new HashSet<>(0);
                k0.d_2 expectedInfo = new k0.d_2("quotes", columns, foreignKeys, indices);
                k0.d_2 existingInfo = k0.d_2.a(database, "quotes");
                // A mismatch is returned with both descriptions rather than thrown, so the caller
                // decides how to fail.
                if (!expectedInfo.equals(existingInfo)) {
                    return new r_2.c_2(false,
                            "quotes(com.zalnobex.apps.android.quoteswidget.data.Quote).\n Expected:\n" + expectedInfo
                            + "\n Found:\n" + existingInfo);
                }
                return new r_2.c_2(true, null);
            }
        }, "d5b0bd40a602a3401e73ed7e70dfa561", "fc3c64c50e7c0417ab3ac1312ec4ba60");
        h_2.b_2 helperConfiguration = h_2.b_2.a(configuration.a).c(configuration.b).b(openHelper).a();
        return configuration.c.a(helperConfiguration);
    }

    @Override
    public List j(Map map) {
        return new ArrayList<>();
    }

    @Override
    public Set o() {
        return new HashSet<>();
    }

    @Override
    protected Map p() {
        HashMap map = new HashMap<>();
        // Registers the converters QuoteDao needs under its class key.
        map.put(QuoteDao.class, QuoteDaoImpl.getRequiredConverters());
        return map;
    }
}
