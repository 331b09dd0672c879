/*
 * Robolectric tests for the quote editor screen. Each test seeds the shared Room database with
 * editor quotes and, where needed, one synced quote, then opens the activity and drives it only
 * through menu items, list taps, dialog buttons, back and up. Afterwards it checks the visible
 * rows, the footer status, toasts and what the DAO holds. The helpers idle the main looper after
 * every action so that posted dialog and list updates land before any assertion. Export and import
 * go through a real file in the downloads directory and a faked document-picker result. The mark
 * field lets the asynchronous export and import toasts be told apart from earlier ones.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import com.zalnobex.apps.android.quoteswidget.TestState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.quotes.Quote;
import app.quotes.QuoteDao;
import app.text.ViewIds;
import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;
import com.zalnobex.apps.android.quoteswidget.sync.SyncManager;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {
    /**
     * Application context, fetched fresh in every setUp.
     */
    private Context ctx;
    /**
     * Toast count taken just before an export or import starts; awaitToast waits until the count
     * rises above it.
     */
    private int mark;
    /**
     * DAO of the shared Room database, used both to seed quotes and to read back what a save
     * wrote.
     */
    private QuoteDao dao;

    @Before
    public void setUp() {
        ctx = ApplicationProvider.getApplicationContext();
        // Resets the shared test state before each test so that one test's quotes and preferences
        // never reach the next.
        TestState.reset();
        dao = QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao();
    }

    @After
    public void tearDown() {
        TestState.reset();
    }

    /**
     * Takes alternating quote and author strings and inserts them as editor quotes with ids -1, -2
     * and so on in argument order, so store("First","Ann","Second","Bob") gives -1 First/Ann and
     * -2 Second/Bob. The fourth constructor argument is 1 here, while the synced quotes in the
     * tests use 0 and are hidden by the editor. An odd number of strings throws on index i + 1.
     */
    private void store(String... quoteAuthor) {
        List<Quote> list = new ArrayList<>();
        for (int i = 0; i < quoteAuthor.length; i += 2) {
            list.add(new Quote(-(i / 2 + 1), quoteAuthor[i], quoteAuthor[i + 1], 1, 0));
        }
        dao.insertAll(list);
    }

    private QuotesActivity open() {
        // setup() runs create, start and resume, so the list is already bound when this returns.
        return Robolectric.buildActivity(QuotesActivity.class, QuotesActivity.Companion.createIntent(ctx))
                .setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is how posted dialog shows and list
        // refreshes complete under Robolectric.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the menu item was handled and returns the activity's current dialog. This is
     * null when the action opened no dialog, for example Clear on an empty list.
     */
    private static AlertDialog menu(QuotesActivity a, int id) {
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(id)));
        idle();
        return a.dialog;
    }

    /**
     * In these dialogs the view with id messageText acts as the confirming button and titleText as
     * the cancel, No or delete button.
     */
    private static void click(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Only sets the field. The dialog reads it when a button is clicked, so no idle is needed.
     */
    private static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the RecyclerView at a fixed 1080 by 4000 pixels so that every adapter
     * position has a view holder. Without a layout, findViewHolderForAdapterPosition returns null.
     * Each row is title plus subtitle, and "First - Ann" shows that the subtitle already carries
     * the dash.
     */
    private static List<String> rows(QuotesActivity a) {
        RecyclerView list = a.findViewById(ViewIds.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(item, ViewIds.cardTitleText) + " " + text(item, ViewIds.subtitleText));
        }
        return rows;
    }

    private static void clickRow(QuotesActivity a, int position) {
        // Called for its layout side effect, so that the view holder at this position exists.
        rows(a);
        RecyclerView list = a.findViewById(ViewIds.list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String footer(QuotesActivity a) {
        // The footer is looked up from the window's decor view.
        return text(a.getWindow().getDecorView(), ViewIds.footerText);
    }

    private static List<String> saved(QuoteDao dao) {
        List<String> out = new ArrayList<>();
        // getSaved returns quotes untyped here, hence the cast. Each entry becomes "id quote
        // author", e.g. "-1 Keep Me".
        for (Object o : dao.getSaved()) {
            Quote q = (Quote) o;
            out.add(q.getIdValue() + " " + q.getQuote() + " " + q.getAuthor());
        }
        return out;
    }

    private void awaitToast(String expected) throws InterruptedException {
        // Export and import finish off the main thread and post their toast, so this polls up to
        // 500 times at 10 ms, idling each time, until a toast newer than mark appears. Only the
        // latest toast's text is compared, so on timeout the assertion fails unless an older toast
        // already had the expected text.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() <= mark; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static void addQuote(QuotesActivity a, String quote, String author) {
        // The add dialog takes the quote in inputText and the author in editText.
        AlertDialog d = menu(a, ViewIds.ADD);
        type(d, ViewIds.inputText, quote);
        type(d, ViewIds.editText, author);
        click(d, ViewIds.messageText);
    }

    private void export(QuotesActivity a, String name, boolean overwrite) {
        // Records the toast count before the dialog opens, so awaitToast waits for this export's
        // own toast.
        mark = ShadowToast.shownToastCount();
        AlertDialog d = menu(a, ViewIds.EXPORT);
        type(d, ViewIds.inputEditText, name);
        ((CheckBox) d.findViewById(ViewIds.checkBox)).setChecked(overwrite);
        click(d, ViewIds.messageText);
    }

    /**
     * Import starts a document picker for a result. receiveResult then answers it with RESULT_OK,
     * either with a file URI or with no data intent at all, which stands for a cancelled pick.
     */
    private void pick(QuotesActivity a, File file) {
        mark = ShadowToast.shownToastCount();
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(ViewIds.IMPORT)));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    private static File write(String name, String content) throws Exception {
        // Writes into the same downloads location the export uses, creating the directory first.
        // FileWriter uses the platform default charset.
        File f = SyncManager.Companion.getDownloadsFile(name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(content);
        }
        return f;
    }

    @Test
    public void openListsEditorQuotesInSavedOrderWithoutSyncedOnes() {
        store("First", "Ann", "Second", "Bob");
        // Id 7 with fourth argument 0 is a synced quote, which must not appear among the editor
        // rows.
        dao.insert(new Quote(7, "Synced", "Sam", 0, 0));
        QuotesActivity a = open();
        assertEquals(Arrays.asList("First - Ann", "Second - Bob"), rows(a));
        assertEquals(View.GONE, a.findViewById(ViewIds.emptyText).getVisibility());
        assertEquals("Tap a quote to edit it.", footer(a));
    }

    @Test
    public void openWithNoQuotesShowsEmptyText() {
        QuotesActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.emptyText).getVisibility());
        assertEquals(View.GONE, a.findViewById(ViewIds.list).getVisibility());
    }

    @Test
    public void addQuoteAppendsRowAndMarksUnsaved() {
        QuotesActivity a = open();
        addQuote(a, "New one", "Me");
        assertEquals(Arrays.asList("New one - Me"), rows(a));
        // Confirming a valid add closes the dialog and clears the activity's dialog reference.
        assertNull(a.dialog);
        assertEquals(View.GONE, a.findViewById(ViewIds.emptyText).getVisibility());
        assertEquals("Unsaved changes", footer(a));
    }

    @Test
    public void addRefusesABlankFieldAndCancelAddsNothing() {
        QuotesActivity a = open();
        AlertDialog d = menu(a, ViewIds.ADD);
        type(d, ViewIds.inputText, "Quote only");
        // An author made only of spaces counts as blank. The dialog stays open and keeps the text
        // already typed.
        type(d, ViewIds.editText, "   ");
        click(d, ViewIds.messageText);
        assertEquals("Fields cannot be blank", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("Quote only", text(d.getWindow().getDecorView(), ViewIds.inputText));
        click(d, ViewIds.titleText);
        assertFalse(d.isShowing());
        assertNull(a.dialog);
        assertTrue(rows(a).isEmpty());
        assertEquals("Tap a quote to edit it.", footer(a));
    }

    @Test
    public void editRowOpensPrefilledDialogAndConfirmUpdatesIt() {
        store("First", "Ann", "Second", "Bob");
        QuotesActivity a = open();
        clickRow(a, 1);
        AlertDialog d = a.dialog;
        assertEquals("Second", text(d.getWindow().getDecorView(), ViewIds.inputText));
        assertEquals("Bob", text(d.getWindow().getDecorView(), ViewIds.editText));
        type(d, ViewIds.editText, "Bea");
        click(d, ViewIds.messageText);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("First - Ann", "Second - Bea"), rows(a));
        assertEquals("Unsaved changes", footer(a));
    }

    @Test
    public void editRefusesAnEmptyFieldAndUnchangedTextIsNoChange() {
        store("First", "Ann");
        QuotesActivity a = open();
        // Confirming the edit dialog without changing anything is not a change, so the footer
        // keeps its initial text.
        clickRow(a, 0);
        click(a.dialog, ViewIds.messageText);
        assertEquals("Tap a quote to edit it.", footer(a));
        clickRow(a, 0);
        AlertDialog d = a.dialog;
        // An empty quote is refused with a different message from the add dialog's.
        type(d, ViewIds.inputText, "");
        type(d, ViewIds.editText, " ");
        click(d, ViewIds.messageText);
        assertEquals("Quote/Author cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // The quote is still empty, so this confirm is refused too: the dialog stays open and the
        // row is unchanged.
        type(d, ViewIds.editText, "Ann B");
        click(d, ViewIds.messageText);
        assertTrue(d.isShowing());
        assertEquals(Arrays.asList("First - Ann"), rows(a));
        type(d, ViewIds.inputText, "New");
        click(d, ViewIds.messageText);
        assertEquals(Arrays.asList("New - Ann B"), rows(a));
    }

    @Test
    public void deleteInEditDialogRemovesThatRow() {
        store("First", "Ann", "Second", "Bob", "Third", "Cy");
        QuotesActivity a = open();
        clickRow(a, 1);
        AlertDialog d = a.dialog;
        // In the edit dialog, titleText deletes the tapped row rather than cancelling.
        click(d, ViewIds.titleText);
        assertFalse(d.isShowing());
        assertNull(a.dialog);
        assertEquals(Arrays.asList("First - Ann", "Third - Cy"), rows(a));
        assertEquals("Unsaved changes", footer(a));
    }

    @Test
    public void clearAllEmptiesListOnlyAfterYes() {
        store("First", "Ann");
        QuotesActivity a = open();
        AlertDialog d = menu(a, ViewIds.CLEAR);
        // The clear confirmation labels its titleText button "No", so clicking it keeps the list.
        assertEquals("No", text(d.getWindow().getDecorView(), ViewIds.titleText));
        click(d, ViewIds.titleText);
        assertEquals(1, rows(a).size());
        d = menu(a, ViewIds.CLEAR);
        click(d, ViewIds.messageText);
        assertFalse(d.isShowing());
        assertTrue(rows(a).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.emptyText).getVisibility());
        // Clear only changes the editor list; the database still holds the saved quote until Save
        // is pressed.
        assertEquals(1, dao.getSaved().size());
        // With an empty list, Clear opens no dialog and only shows a toast.
        assertNull(menu(a, ViewIds.CLEAR));
        assertEquals("Nothing to clear", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesRenumberedQuotesAndSecondSaveSaysAlreadySaved() {
        store("First", "Ann", "Second", "Bob");
        QuotesActivity a = open();
        clickRow(a, 0);
        click(a.dialog, ViewIds.titleText);
        addQuote(a, "Third", "Cy");
        View save = a.findViewById(ViewIds.actionButton);
        save.performClick();
        // First was deleted and Third added, and saving renumbers the remaining rows from -1 in
        // list order, so Second becomes -1 and Third -2.
        assertEquals(Arrays.asList("-1 Second Bob", "-2 Third Cy"), saved(dao));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("All changes saved", footer(a));
        save.performClick();
        assertEquals("Changes are already saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAfterClearEmptiesEditorQuotesButKeepsSyncedOnes() {
        store("First", "Ann");
        dao.insert(new Quote(7, "Synced", "Sam", 0, 0));
        QuotesActivity a = open();
        click(menu(a, ViewIds.CLEAR), ViewIds.messageText);
        a.findViewById(ViewIds.actionButton).performClick();
        // Saving an empty list removes every editor quote, while the synced quote with id 7
        // survives.
        assertTrue(dao.getSaved().isEmpty());
        assertEquals("Synced", dao.getById(7).getQuote());
    }

    @Test
    public void backWithUnsavedChangesYesSavesAndFinishes() {
        QuotesActivity a = open();
        addQuote(a, "Keep", "Me");
        a.onBackPressed();
        idle();
        AlertDialog d = a.dialog;
        // Back with unsaved changes opens a confirmation instead of finishing. Its messageText
        // button saves first and then finishes.
        assertEquals("Save changes before leaving?", text(d.getWindow().getDecorView(), ViewIds.captionText));
        assertFalse(a.isFinishing());
        click(d, ViewIds.messageText);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("-1 Keep Me"), saved(dao));
    }

    @Test
    public void upWithUnsavedChangesNoFinishesWithoutSavingAndDismissStays() {
        QuotesActivity a = open();
        addQuote(a, "Drop", "Me");
        assertTrue(a.onSupportNavigateUp());
        idle();
        // Cancelling the leave dialog, as a tap outside or back would, neither saves nor leaves
        // and clears the dialog reference. Up asks again afterwards, and its No button leaves
        // without saving.
        a.dialog.cancel();
        idle();
        assertNull(a.dialog);
        assertFalse(a.isFinishing());
        a.onSupportNavigateUp();
        idle();
        click(a.dialog, ViewIds.titleText);
        assertTrue(a.isFinishing());
        assertTrue(dao.getSaved().isEmpty());
    }

    @Test
    public void backWithoutChangesOrAfterSaveLeavesAtOnce() {
        QuotesActivity a = open();
        // With no changes, back finishes at once without a dialog. The same holds right after a
        // successful save.
        a.onBackPressed();
        assertNull(a.dialog);
        assertTrue(a.isFinishing());
        QuotesActivity b = open();
        addQuote(b, "Q", "A");
        b.findViewById(ViewIds.actionButton).performClick();
        b.onBackPressed();
        assertNull(b.dialog);
        assertTrue(b.isFinishing());
    }

    @Test
    public void infoDialogShowsHelpAndOkClosesIt() {
        QuotesActivity a = open();
        AlertDialog d = menu(a, ViewIds.INFO);
        assertTrue(d.isShowing());
        assertTrue(text(d.getWindow().getDecorView(), ViewIds.headerText).startsWith("Your quotes"));
        // While the info dialog is showing, another menu item opens no new dialog, and menu
        // returns that same info dialog.
        assertSame(d, menu(a, ViewIds.ADD));
        click(d, ViewIds.messageText);
        assertFalse(d.isShowing());
        assertNull(a.dialog);
    }

    @Test
    public void exportWritesQuotesAsJsonToDownloads() throws Exception {
        store("First", "Ann", "Second", "Bob");
        QuotesActivity a = open();
        export(a, "mine.json", false);
        assertNull(a.dialog);
        // Export writes a JSON object with a quotes array in list order. It does not count as
        // saving, so the footer is left as it was.
        awaitToast("Exported to /mine.json");
        File f = SyncManager.Companion.getDownloadsFile("mine.json");
        JSONArray quotes = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("quotes");
        assertEquals(2, quotes.length());
        assertEquals("First", quotes.getJSONObject(0).getString("quote"));
        assertEquals("Bob", quotes.getJSONObject(1).getString("author"));
        assertEquals("Tap a quote to edit it.", footer(a));
    }

    @Test
    public void exportRefusesBlankNameAndExistingFileUnlessOverwriteTicked() throws Exception {
        store("First", "Ann");
        write("taken.json", "old");
        QuotesActivity a = open();
        addQuote(a, "Second", "Bob");
        // The filename is only spaces, so it is refused and the dialog stays open for another try.
        export(a, "  ", false);
        assertEquals("Invalid filename", ShadowToast.getTextOfLatestToast());
        AlertDialog d = a.dialog;
        assertTrue(d.isShowing());
        type(d, ViewIds.inputEditText, "taken.json");
        click(d, ViewIds.messageText);
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((CheckBox) d.findViewById(ViewIds.checkBox)).setChecked(true);
        mark = ShadowToast.shownToastCount();
        click(d, ViewIds.messageText);
        assertFalse(d.isShowing());
        awaitToast("Exported to /taken.json");
        String json = new String(Files.readAllBytes(SyncManager.Companion.getDownloadsFile("taken.json").toPath()),
                StandardCharsets.UTF_8);
        assertEquals(2, new JSONObject(json).getJSONArray("quotes").length());
        // The changes are still unsaved after the export, so back asks instead of finishing.
        assertEquals("Unsaved changes", footer(a));
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void exportOfEmptyListHasNothingToExport() {
        QuotesActivity a = open();
        export(a, "none.json", false);
        assertEquals("Nothing to export", ShadowToast.getTextOfLatestToast());
        assertNull(a.dialog);
    }

    @Test
    public void interruptedExportPermissionRequestToastsAndAsksAgainNextTime() {
        QuotesActivity a = open();
        // Empty permission and result arrays, as delivered for an interrupted request, lead to a
        // toast. The stored denied flag ends up false, so the next export asks again; the default
        // of true makes a missing key fail this check.
        a.onRequestPermissionsResult(1024, new String[0], new int[0]);
        assertEquals("Cannot Export without permission", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.INSTANCE.getPreferences(ctx).getBoolean("external_storage_denied", true));
    }

    @Test
    public void importOfExportedFileAppendsItsQuotes() throws Exception {
        store("First", "Ann", "Second", "Bob");
        QuotesActivity a = open();
        export(a, "round.json", false);
        awaitToast("Exported to /round.json");
        pick(a, SyncManager.Companion.getDownloadsFile("round.json"));
        awaitToast("Quotes imported");
        // Import appends the file's quotes after the existing rows without merging duplicates, and
        // a later save numbers all four from -1 to -4.
        assertEquals(Arrays.asList("First - Ann", "Second - Bob", "First - Ann", "Second - Bob"), rows(a));
        assertEquals("Unsaved changes", footer(a));
        a.findViewById(ViewIds.actionButton).performClick();
        assertEquals(Arrays.asList("-1 First Ann", "-2 Second Bob", "-3 First Ann", "-4 Second Bob"), saved(dao));
    }

    @Test
    public void importReportsInvalidJsonAndUnreadableFileAndKeepsUnsavedChanges() throws Exception {
        QuotesActivity a = open();
        addQuote(a, "Mine", "Me");
        pick(a, write("bad.json", "not json"));
        awaitToast("Error: Invalid JSON");
        // A file that does not exist cannot be read, which yields the generic import error rather
        // than the JSON error.
        pick(a, new File(ctx.getFilesDir(), "missing.json"));
        awaitToast("Error while importing file");
        assertEquals(Arrays.asList("Mine - Me"), rows(a));
        assertEquals("Unsaved changes", footer(a));
        // Failed imports keep the earlier unsaved change, so back opens the save prompt.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertTrue(a.dialog.isShowing());
    }

    @Test
    public void importOfEmptyFileHasNothingToImportAndCancelledPickerDoesNothing() throws Exception {
        QuotesActivity a = open();
        // A null result intent stands for a cancelled picker: nothing happens and no toast
        // appears.
        pick(a, null);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        pick(a, write("empty.json", ""));
        awaitToast("Nothing to import");
        // Both an empty file and an empty quotes array report nothing to import and leave the list
        // and footer untouched.
        pick(a, write("nolist.json", "{\"quotes\":[]}"));
        awaitToast("Nothing to import");
        assertTrue(rows(a).isEmpty());
        assertEquals("Tap a quote to edit it.", footer(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
