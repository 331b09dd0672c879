package app.quotes;

import android.database.Cursor;

import java.util.List;

/**
 * Lists are raw, so element types are not checked at compile time and callers cast the results.
 */
public interface QuoteDao {
    int count();

    int countCategories();

    int countFlagged();

    void delete(long id);

    void vacuum();

    int getMaxId();

    int getRowCount();

    void beginTransaction();

    void endTransaction();

    void commit();

    long insert(Quote quote);

    List insertAll(List quotes);

    void clearAll();

    List getAll();

    List getAllOrdered();

    List getAllCategories();

    List getAllAuthors();

    Quote getById(long id);

    int size();

    Cursor queryCursorById(long id);

    Cursor queryAllCursor();
}
