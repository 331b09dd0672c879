/*
 * Content provider over the Room quotes table, plus static helpers that choose which quote to
 * show. The provider methods map URIs matched by URI_MATCHER onto QuoteDao calls through a DAO
 * captured once in onCreate, and they do nothing when that DAO is null. The Companion helpers open
 * the shared database themselves and rotate quotes: within each category a random unshown quote is
 * picked and marked shown, and when the category runs out its flags are reset, or a sync is
 * requested if it is empty. Long.MAX_VALUE is the no-quote sentinel, and getDefaultQuote builds a
 * placeholder carrying that id.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import util.AppPreferences;
import app.quotes.Quote;
import app.quotes.QuoteDao;
import text.StringIds;

import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;

import java.util.List;
import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QuoteContentProvider extends ContentProvider {
    public static final QuoteContentProvider.Companion Companion = new QuoteContentProvider.Companion((DefaultConstructorMarker)null);
    /**
     * Uses the same authority and path as the first matcher entry below, so this URI matches code
     * 1.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.example.apps.android.quoteswidget/" + "quotes");
    /**
     * -1 is UriMatcher.NO_MATCH, the code that match returns for URIs that were never registered.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    private QuoteDao quoteDao;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The URI and selection are ignored: every call deletes the synced quotes through the DAO
        // and reports 1 row, even when no DAO is present.
        QuoteDao dao = this.quoteDao;
        if (dao != null) {
            dao.deleteSynced();
        }

        return 1;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        String type;
        // Code 1 is the whole quotes collection (dir type) and code 2 is a single entry (item
        // type); any other URI throws.
        switch(URI_MATCHER.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/com.example.apps.android.quoteswidget.quotes";
                break;
            case 2:
                type = "vnd.android.cursor.item/com.example.apps.android.quoteswidget.quotes";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        if (values == null) {
            return null;
        } else {
            // Values that the Quote factory cannot turn into a quote make insert return null with
            // no row added.
            Quote quote = Quote.Factory.fromContentValues(values);
            if (quote == null) {
                return null;
            } else {
                Quote quoteEntry = quote;
                QuoteDao dao = this.quoteDao;
                if (dao != null) {
                    dao.insert(quoteEntry);
                }

                // Appends the quote's id to the given URI, and returns it even when there was no
                // DAO to do the insert.
                return Uri.withAppendedPath(uri, String.valueOf(quoteEntry.getIdValue()));
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Returns false only when there is no context; otherwise the DAO is captured once here,
        // and a null database leaves it null so the other methods do nothing.
        Context it = this.getContext();
        boolean created = false;
        if (it != null) {
            QuoteRoomDatabase database = QuoteRoomDatabase.Companion.getDatabase(it);
            this.quoteDao = database != null ? database.quoteDao() : null;
            created = true;
        }

        return created;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Cursor cursor = null;
        switch(URI_MATCHER.match(uri)) {
            case 1:
                QuoteDao allDao = this.quoteDao;
                if (allDao != null) {
                    cursor = allDao.queryAllCursor();
                }

                return cursor;
            case 2:
                long id = ContentUris.parseId(uri);
                QuoteDao byIdDao = this.quoteDao;
                if (byIdDao != null) {
                    cursor = byIdDao.queryCursorById(id);
                }

                return cursor;
            default:
                // Unmatched URIs, including NO_MATCH, give a null cursor here, whereas getType
                // throws for them.
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Changes nothing and always reports 1 updated row.
        return 1;
    }

    public static final Uri getContentUri() {
        return CONTENT_URI;
    }

    static {
        // Codes 1 and 2 are the values that getType and query switch on.
        URI_MATCHER.addURI("com.example.apps.android.quoteswidget", "quotes", 1);
        URI_MATCHER.addURI("com.example.apps.android.quoteswidget", "quotes/*", 2);
    }

    public static final class Companion {
        public final Uri getContentUri() {
            return QuoteContentProvider.getContentUri();
        }

        public final Quote getCurrentQuote(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Long.MAX_VALUE is both the default for an unset preference and the no-quote
            // sentinel, so when no id is stored the result is null, not the placeholder.
            long quoteId = AppPreferences.INSTANCE.getPreferences(context).getLong("current_quote_id", Long.MAX_VALUE);
            Quote currentQuote;
            if (quoteId == Long.MAX_VALUE) {
                currentQuote = null;
            } else {
                QuoteRoomDatabase database = QuoteRoomDatabase.Companion.getDatabase(context);
                QuoteDao quoteDao = database != null ? database.quoteDao() : null;
                // With no DAO the placeholder is returned; with one, a stored id that no longer
                // loads falls through to picking a fresh quote from the saved category.
                Quote quote = quoteDao != null ? this.loadQuoteById(context, quoteDao, quoteId) : this.getDefaultQuote(context);
                if (quote == null) {
                    quote = this.getSavedCategoryQuote(context);
                }

                currentQuote = quote;
            }

            return currentQuote;
        }

        public final Quote getSavedCategoryQuote(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The category preference defaults to 0, the branch that uses the unflagged DAO
            // counters in selectQuoteId.
            return this.getCategoryQuote(context, AppPreferences.INSTANCE.getPreferences(context).getInt("category", 0));
        }

        public final Quote getCategoryQuote(Context context, int category) {
            Intrinsics.checkNotNullParameter(context, "context");
            QuoteRoomDatabase database = QuoteRoomDatabase.Companion.getDatabase(context);
            QuoteDao quoteDao = database != null ? database.quoteDao() : null;
            Quote quote;
            if (quoteDao != null) {
                quote = this.pickQuote(context, quoteDao, category);
            } else {
                quote = this.getDefaultQuote(context);
            }

            return quote;
        }

        private final Quote pickQuote(Context context, QuoteDao quoteDao, int category) {
            // selectQuoteId may return the Long.MAX_VALUE sentinel; markShown still receives it,
            // and loadQuoteById then turns it into the placeholder quote.
            long id = this.selectQuoteId(context, quoteDao, category);
            quoteDao.markShown(id);
            return this.loadQuoteById(context, quoteDao, id);
        }

        // Returns Long.MAX_VALUE when no quote of the category is available.
        private final long selectQuoteId(Context context, QuoteDao quoteDao, int category) {
            // Category 0 uses the unflagged DAO calls, 1 uses the Synced calls and every other
            // value uses the Saved calls, for the counts, the resets and the list fetch alike.
            int count;
            switch(category) {
                case 0:
                    count = quoteDao.countUnshown();
                    break;
                case 1:
                    count = quoteDao.countUnshownSynced();
                    break;
                default:
                    count = quoteDao.countUnshownSaved();
            }

            // No unshown quote is left, so the category's flags are reset and the quotes
            // recounted, unless the category has nothing to reset.
            if (count == 0) {
                int size;
                switch(category) {
                    case 0:
                        // An empty table cannot be refilled by a reset, so a sync is requested and
                        // the sentinel is returned.
                        if (quoteDao.count() <= 0) {
                            QuoteSyncAdapter.Companion.requestSync(context);
                            return Long.MAX_VALUE;
                        }

                        quoteDao.markAllUnshown();
                        size = quoteDao.countUnshown();
                        break;
                    case 1:
                        // Category 1 tests getMaxId instead of a count, and returns the sentinel
                        // without requesting a sync.
                        if (quoteDao.getMaxId() <= 0) {
                            return Long.MAX_VALUE;
                        }

                        quoteDao.markSyncedUnshown();
                        size = quoteDao.countUnshownSynced();
                        break;
                    default:
                        if (quoteDao.countAll() <= 0) {
                            QuoteSyncAdapter.Companion.requestSync(context);
                            return Long.MAX_VALUE;
                        }

                        quoteDao.markSavedUnshown();
                        size = quoteDao.countUnshownSaved();
                }

                count = size;
            }

            // A count that is still zero after a reset leaves nothing to pick.
            if (count <= 0) {
                return Long.MAX_VALUE;
            } else {
                List quotes;
                switch(category) {
                    case 0:
                        quotes = quoteDao.getUnshown();
                        break;
                    case 1:
                        quotes = quoteDao.getUnshownSynced();
                        break;
                    default:
                        quotes = quoteDao.getUnshownSaved();
                }

                // randomIndex(0, count) yields 0 to count-1; with count 3, nextInt(3) gives 0, 1
                // or 2. The list is expected to hold at least count entries, because count was
                // read separately from it.
                Quote quote = (Quote)quotes.get(this.randomIndex(0, count));
                // The last unshown quote of the category resets that category's flags, so the next
                // round holds all of its quotes but this one.
                if (count == 1) {
                    if (category == 0) quoteDao.markAllUnshown(); else if (category == 1) quoteDao.markSyncedUnshown(); else quoteDao.markSavedUnshown();
                }

                return quote.getIdValue();
            }
        }

        private final Quote loadQuoteById(Context context, QuoteDao quoteDao, long id) {
            // The sentinel is never looked up in the DAO; it maps straight to the placeholder
            // quote.
            return id == Long.MAX_VALUE ? this.getDefaultQuote(context) : quoteDao.getById(id);
        }

        private final int randomIndex(int min, int appendId) {
            // Returns min when appendId is below min or not positive, and otherwise min plus a
            // value in [0, appendId); for min 0 and appendId 1 the result is always 0.
            return appendId >= min && appendId > 0 ? min + (new Random()).nextInt(appendId) : min;
        }

        public final Quote getDefaultQuote(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String quoteText = context.getString(StringIds.no_quotes_label);
            Intrinsics.checkNotNullExpressionValue(quoteText, "getString(...)");
            String author = context.getString(StringIds.app_name);
            // The Long.MAX_VALUE id marks this as the placeholder, the same sentinel the selectors
            // return; its text and author come from string resources.
            return new Quote(Long.MAX_VALUE, quoteText, author, 0, 0, 16, (DefaultConstructorMarker)null);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
