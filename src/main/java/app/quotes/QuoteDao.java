/*
 * Declares the data-access operations for stored Quote records: counts, lookups by id, shown and
 * unshown marking, inserts and deletes over saved and synced subsets, and raw Cursor queries.
 * insertAll takes and returns untyped Lists.
 */
package app.quotes;

import android.database.Cursor;

import java.util.List;

public interface QuoteDao {
    int count();

    int countUnshownSaved();

    int countAll();

    void markShown(long id);

    void markSavedUnshown();

    int getMaxId();

    int countUnshownSynced();

    void markAllUnshown();

    void deleteSynced();

    void markSyncedUnshown();

    long insert(Quote quote);

    List insertAll(List quotes);

    void deleteSaved();

    List getUnshownSynced();

    List getUnshown();

    List getUnshownSaved();

    List getSaved();

    Quote getById(long id);

    int countUnshown();

    Cursor queryCursorById(long id);

    Cursor queryAllCursor();
}
