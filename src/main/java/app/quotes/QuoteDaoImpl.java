/*
 * Runs the quotes-table queries and writes behind QuoteDao as raw SQL with positional arguments
 * against the given RoomDatabase. Reads go through queryInt for single numbers and through
 * queryQuotes for rows mapped to Quote objects. Writes go through update, insert or insertAll, and
 * each one compiles a statement, runs it in its own transaction and closes the statement
 * afterwards. The two cursor methods return an open Cursor, which the caller must close.
 */
package app.quotes;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rows: category 0 is synced, category 1 is the editor's; flag 1 marks a quote already shown.
 */
public final class QuoteDaoImpl implements QuoteDao {
    /**
     * INSERT OR REPLACE means a quote whose id already exists replaces the old row, so its text,
     * author, category and flag are overwritten instead of the insert failing.
     */
    private static final String INSERT_SQL = "INSERT OR REPLACE INTO `quotes` (`id`,`quote`,`author`,`category`,`flag`) VALUES (?,?,?,?,?)";
    private final RoomDatabase db;

    public QuoteDaoImpl(RoomDatabase db) {
        // A null db throws here, at construction, rather than at the first query.
        Intrinsics.checkNotNullParameter(db, "db");
        this.db = db;
    }

    /**
     * No type converters are needed: every column is a plain number or string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int count() {
        return this.queryInt("SELECT COUNT(*) FROM quotes");
    }

    @Override
    public int countAll() {
        return this.queryInt("SELECT COUNT(*) FROM quotes");
    }

    @Override
    public int countUnshown() {
        return this.queryInt("SELECT COUNT(*) FROM quotes WHERE flag = ?", 0);
    }

    @Override
    public List getUnshown() {
        return this.queryQuotes("SELECT * FROM quotes WHERE flag = ?", 0);
    }

    @Override
    public void markAllUnshown() {
        // Resets every row, synced and editor's alike, so all quotes are candidates again.
        this.update("UPDATE quotes SET flag = ?", 0);
    }

    @Override
    public int countUnshownSynced() {
        return this.queryInt("SELECT COUNT(*) FROM quotes WHERE category = ? AND flag = ?", 0, 0);
    }

    @Override
    public List getUnshownSynced() {
        return this.queryQuotes("SELECT * FROM quotes WHERE category = ? AND flag = ?", 0, 0);
    }

    @Override
    public int getMaxId() {
        return this.queryInt("SELECT MAX(id) FROM quotes");
    }

    @Override
    public void markSyncedUnshown() {
        // Arguments bind in order, flag 0 then category 0, so only synced rows are reset and the
        // editor's flags stay as they are.
        this.update("UPDATE quotes SET flag = ? WHERE category = ?", 0, 0);
    }

    @Override
    public int countUnshownSaved() {
        return this.queryInt("SELECT COUNT(*) FROM quotes WHERE category = ? AND flag = ?", 1, 0);
    }

    @Override
    public List getUnshownSaved() {
        return this.queryQuotes("SELECT * FROM quotes WHERE category = ? AND flag = ?", 1, 0);
    }

    @Override
    public void markSavedUnshown() {
        // Arguments bind in order, flag 0 then category 1.
        this.update("UPDATE quotes SET flag = ? WHERE category = ?", 0, 1);
    }

    @Override
    public void markShown(long id) {
        // An id with no row changes nothing and raises no error.
        this.update("UPDATE quotes SET flag = ? WHERE id = ?", 1, id);
    }

    @Override
    public Quote getById(long id) {
        List quotes = this.queryQuotes("SELECT * FROM quotes WHERE id = ?", id);
        // Only the first row is used; no matching row gives null.
        return quotes.isEmpty() ? null : (Quote)quotes.get(0);
    }

    @Override
    public long insert(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        // The statement is compiled before the transaction opens. The finally block ends the
        // transaction and closes the statement even if the insert threw, and without
        // setTransactionSuccessful the row is rolled back.
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.db.compileStatement(INSERT_SQL);
        this.db.beginTransaction();
        try {
            long rowId = this.insertQuote(statement, quote);
            this.db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.db.endTransaction();
            this.closeStatement(statement);
        }
    }

    @Override
    public List insertAll(List quotes) {
        Intrinsics.checkNotNullParameter(quotes, "quotes");
        this.db.assertNotSuspendingTransaction();
        // One statement is reused for every quote, and all inserts share one transaction, so a
        // failure on any quote rolls back the whole batch. Row ids come back in input order. An
        // empty list commits nothing and returns an empty list.
        SupportSQLiteStatement statement = this.db.compileStatement(INSERT_SQL);
        this.db.beginTransaction();
        try {
            List<Long> rowIds = new ArrayList<>(quotes.size());
            Iterator iterator = quotes.iterator();
            while (iterator.hasNext()) {
                rowIds.add(this.insertQuote(statement, (Quote)iterator.next()));
            }
            this.db.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.db.endTransaction();
            this.closeStatement(statement);
        }
    }

    @Override
    public List getSaved() {
        // Highest id first. With the negative keys from the import, -1 comes before -2.
        return this.queryQuotes("SELECT * FROM quotes WHERE category = ? ORDER BY id DESC", 1);
    }

    @Override
    public void deleteSaved() {
        // DELETE goes through update because executeUpdateDelete also counts deleted rows; the
        // count is dropped here.
        this.update("DELETE FROM quotes WHERE category = ?", 1);
    }

    @Override
    public void deleteSynced() {
        this.update("DELETE FROM quotes WHERE category = ?", 0);
    }

    @Override
    public Cursor queryAllCursor() {
        // The cursor is returned open, and the caller must close it.
        return this.db.query(new SimpleSQLiteQuery("SELECT * FROM quotes"));
    }

    @Override
    public Cursor queryCursorById(long id) {
        return this.db.query(new SimpleSQLiteQuery("SELECT * FROM quotes WHERE id = ?", new Object[]{id}));
    }

    private long insertQuote(SupportSQLiteStatement statement, Quote quote) {
        // Clears the previous quote's values before all five placeholders are bound in column
        // order.
        statement.clearBindings();
        statement.bindLong(1, quote.getIdValue());
        statement.bindString(2, quote.getQuote());
        String author = quote.getAuthor();
        // A null author is stored as SQL NULL, which queryQuotes reads back as null.
        if (author == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, author);
        }
        statement.bindLong(4, quote.getCategory());
        statement.bindLong(5, quote.getFlag());
        // Returns the row id of the inserted row, or -1 if the insert failed.
        return statement.executeInsert();
    }

    // Runs one UPDATE or DELETE in a transaction; returns the rows changed.
    private int update(String sql, Object... args) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.db.compileStatement(sql);
        // bind places each argument by its Java type at positions 1 to n, so an Integer 0 and a
        // long id both go in as integers.
        SimpleSQLiteQuery.bind(statement, args);
        this.db.beginTransaction();
        try {
            int changed = statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return changed;
        } finally {
            this.db.endTransaction();
            this.closeStatement(statement);
        }
    }

    // First column of the first row as an int; 0 when there is no row or the value is null.
    private int queryInt(String sql, Object... args) {
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = this.db.query(new SimpleSQLiteQuery(sql, args));
        try {
            // Example: MAX(id) on an empty table returns one row holding NULL. moveToFirst is
            // true, but isNull(0) makes the result 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List queryQuotes(String sql, Object... args) {
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = this.db.query(new SimpleSQLiteQuery(sql, args));
        try {
            // Columns are found by name, so SELECT * works whatever the column order; a missing
            // column throws IllegalArgumentException.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int quoteIndex = cursor.getColumnIndexOrThrow("quote");
            int authorIndex = cursor.getColumnIndexOrThrow("author");
            int categoryIndex = cursor.getColumnIndexOrThrow("category");
            int flagIndex = cursor.getColumnIndexOrThrow("flag");
            // The list is sized by the row count. moveToNext starts before the first row, so every
            // row is read.
            List<Quote> quotes = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String author = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
                quotes.add(new Quote(cursor.getLong(idIndex), cursor.getString(quoteIndex), author, cursor.getInt(categoryIndex), cursor.getInt(flagIndex)));
            }
            return quotes;
        } finally {
            cursor.close();
        }
    }

    /**
     * An IOException from close is swallowed, so closing never replaces the result or the
     * exception of the try block.
     */
    private void closeStatement(SupportSQLiteStatement statement) {
        try {
            statement.close();
        } catch (java.io.IOException e) {
        }
    }
}
