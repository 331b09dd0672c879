/*
 * Exercises quote storage three ways: through QuoteContentProvider's URI for synced rows, through
 * the Room DAO for rows with negative ids, and through the companion's methods that choose the
 * next or current quote. Helpers turn cursors into id lists and repeat picks in order, and job
 * 3301 in the shadow scheduler signals a sync request. The migration test writes a database file
 * before Room first opens it, so creating the file must come before the first dao call.
 */
package com.zalnobex.apps.android.quoteswidget.data;

import com.zalnobex.apps.android.quoteswidget.TestState;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.test.core.app.ApplicationProvider;
import app.quotes.Quote;
import app.quotes.QuoteDao;
import com.zalnobex.apps.android.quoteswidget.R;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider;
import java.io.File;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class QuoteDataTest {
    private static final Uri QUOTES = QuoteContentProvider.Companion.getContentUri();
    /**
     * Short alias for the companion whose methods pick quotes.
     */
    private static final QuoteContentProvider.Companion PICKER = QuoteContentProvider.Companion;
    private Application ctx;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        ctx = ApplicationProvider.getApplicationContext();
        resolver = ctx.getContentResolver();
    }

    @After
    public void resetState() {
        TestState.reset();
    }

    private static ContentValues values(long id, String quote, String author) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("quote", quote);
        values.put("author", author);
        return values;
    }

    private QuoteDao dao() {
        return QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao();
    }

    private boolean syncRequested() {
        return shadowOf((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(3301) != null;
    }

    /**
     * Reads the id column of every row and closes the cursor, so each call needs a fresh cursor.
     */
    private static List<Long> ids(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        cursor.close();
        return ids;
    }

    /**
     * Calls getCategoryQuote count times in a row and keeps the ids in pick order, which the
     * rotation check relies on.
     */
    private List<Long> picks(int category, int count) {
        List<Long> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) picked.add(PICKER.getCategoryQuote(ctx, category).getIdValue());
        return picked;
    }

    @Test
    public void providerInsertsQueriesAndDeletesTheSyncedQuotes() {
        // A successful insert returns the collection URI with the new id appended, here ending in
        // /4.
        assertEquals(Uri.parse(QUOTES + "/4"), resolver.insert(QUOTES, values(4, "Four", "Dan")));
        resolver.insert(QUOTES, values(5, "Five", null));
        dao().insert(new Quote(-1, "Mine", "Me", 1, 0));
        ContentValues noAuthor = values(6, "Six", "X");
        noAuthor.remove("author");
        // Without an author key the provider rejects the row and returns null, while row 5, which
        // has a null author value, was accepted.
        assertNull(resolver.insert(QUOTES, noAuthor));
        assertEquals(new HashSet<>(Arrays.asList(4L, 5L, -1L)), new HashSet<>(ids(resolver.query(QUOTES, null, null, null, null))));
        try (Cursor one = resolver.query(ContentUris.withAppendedId(QUOTES, 4), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("Four", one.getString(one.getColumnIndexOrThrow("quote")));
            assertEquals("Dan", one.getString(one.getColumnIndexOrThrow("author")));
            // Rows inserted through the provider get category 0.
            assertEquals(0, one.getInt(one.getColumnIndexOrThrow("category")));
            assertFalse(one.moveToNext());
        }
        // Deleting with no selection clears the provider's rows but leaves the negative-id row.
        resolver.delete(QUOTES, null, null);
        assertEquals(Collections.singletonList(-1L), ids(resolver.query(QUOTES, null, null, null, null)));
    }

    @Test
    public void providerTypesAndUnknownUris() {
        assertEquals("vnd.android.cursor.dir/com.example.apps.android.quoteswidget.quotes", resolver.getType(QUOTES));
        assertEquals("vnd.android.cursor.item/com.example.apps.android.quoteswidget.quotes", resolver.getType(ContentUris.withAppendedId(QUOTES, 9)));
        Uri unknown = Uri.parse("content://com.example.apps.android.quoteswidget/authors/1/x");
        // getType throws on an unmatched URI, while query on the same URI returns null.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertNull(resolver.query(unknown, null, null, null, null));
    }

    /**
     * After shown flags are reset, n picks must cover all n ids. The next n-1 picks must be
     * distinct stored ids and must exclude the last pick of the first round, so a new round never
     * starts with a repeat; with ids 1, 2 and 3 and a first round ending in 3, the next two picks
     * are 1 and 2.
     */
    private void assertEachShownOnceBeforeRepeats(int category, Long... ids) {
        dao().markAllUnshown();
        Set<Long> all = new HashSet<>(Arrays.asList(ids));
        List<Long> first = picks(category, ids.length);
        assertEquals(all, new HashSet<>(first));
        Set<Long> next = new HashSet<>(picks(category, ids.length - 1));
        assertEquals(ids.length - 1, next.size());
        assertTrue(all.containsAll(next));
        assertFalse(next.contains(first.get(ids.length - 1)));
    }

    @Test
    public void categoryQuoteShowsEachQuoteOnceBeforeAnyRepeats() {
        for (long id = 1; id <= 3; id++) resolver.insert(QUOTES, values(id, "Synced " + id, "S"));
        dao().insertAll(Arrays.asList(new Quote(-1, "E1", "A", 1, 0), new Quote(-2, "E2", "A", 1, 0), new Quote(-3, "E3", "A", 1, 0)));
        // Picker category 2 yields only the negative-id rows, 1 only the provider rows, and 0 all
        // six.
        assertEachShownOnceBeforeRepeats(2, -1L, -2L, -3L);
        assertEachShownOnceBeforeRepeats(1, 1L, 2L, 3L);
        assertEachShownOnceBeforeRepeats(0, 1L, 2L, 3L, -1L, -2L, -3L);
    }

    @Test
    public void emptyStoreGivesTheDefaultQuoteAndRequestsASync() {
        Quote quote = PICKER.getSavedCategoryQuote(ctx);
        // An empty store yields a placeholder with id Long.MAX_VALUE, the no-quotes label and the
        // app name as author, and also requests a sync.
        assertEquals(Long.MAX_VALUE, quote.getIdValue());
        assertEquals(ctx.getString(R.string.no_quotes_label), quote.getQuote());
        assertEquals(ctx.getString(R.string.app_name), quote.getAuthor());
        assertTrue(syncRequested());
    }

    @Test
    public void currentQuoteIsTheSavedOneOrANewOneWhenItsRowIsGone() {
        resolver.insert(QUOTES, values(8, "Eight", "H"));
        assertNull(PICKER.getCurrentQuote(ctx));
        AppPreferences.INSTANCE.getPreferences(ctx).edit().putLong("current_quote_id", 8).commit();
        assertEquals("Eight", PICKER.getCurrentQuote(ctx).getQuote());
        // A saved id whose row is gone yields another stored quote, here 8, without requesting a
        // sync.
        AppPreferences.INSTANCE.getPreferences(ctx).edit().putLong("current_quote_id", 99).putInt("category", 1).commit();
        assertEquals(8, PICKER.getCurrentQuote(ctx).getIdValue());
        assertFalse(syncRequested());
    }

    @Test
    public void freshDatabaseOpensWithVersionTwoSchema() {
        SupportSQLiteDatabase db = QuoteRoomDatabase.Companion.getDatabase(ctx).getOpenHelper().getWritableDatabase();
        assertEquals(2, db.getVersion());
        List<String> columns = new ArrayList<>();
        try (Cursor info = db.query("PRAGMA table_info(quotes)")) {
            while (info.moveToNext()) columns.add(info.getString(info.getColumnIndexOrThrow("name")));
        }
        // Column order is checked as well as presence.
        assertEquals(Arrays.asList("id", "quote", "author", "category", "flag"), columns);
        assertTrue(ctx.getDatabasePath("quote_database").exists());
    }

    @Test
    public void versionOneDatabaseMigratesKeepingRowsInCategoryZero() {
        // A version-1 table with no category column is written by hand first; the first dao() call
        // opens it through Room, which migrates it to version 2.
        File file = ctx.getDatabasePath("quote_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE quotes (id INTEGER NOT NULL, quote TEXT NOT NULL, author TEXT, flag INTEGER NOT NULL, PRIMARY KEY(id))");
        old.execSQL("INSERT INTO quotes VALUES (1, 'Old', 'Oz', 1), (2, 'Older', NULL, 0)");
        old.setVersion(1);
        old.close();
        QuoteDao dao = dao();
        Quote first = dao.getById(1);
        assertEquals("Old", first.getQuote());
        assertEquals("Oz", first.getAuthor());
        // Migrated rows get category 0 and keep their flag and nullable author.
        assertEquals(0, first.getCategory());
        assertEquals(1, first.getFlag());
        assertNull(dao.getById(2).getAuthor());
        assertEquals(2, dao.count());
        assertEquals(2, QuoteRoomDatabase.getInstance().getOpenHelper().getWritableDatabase().getVersion());
    }

}
