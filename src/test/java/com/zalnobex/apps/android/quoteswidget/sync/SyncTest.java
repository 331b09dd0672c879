/*
 * Tests the paths that fetch quotes from a local QuotesServer into the store: the settings sync
 * button, requestSync with its account and scheduled job, the sync service binder, and
 * SyncManager.syncQuotes called directly. Each test serves a JSON file from a temporary folder,
 * points quotes_url at it and resets shared state. Results are read back through the content
 * provider and the last_sync preference. Background work is awaited by polling while the main
 * looper is idled, or by a latch for the binder sync.
 */
package com.zalnobex.apps.android.quoteswidget.sync;

import com.zalnobex.apps.android.quoteswidget.TestState;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import account.SyncHelper;
import app.quotes.Quote;
import app.text.LayoutIds;
import com.sun.net.httpserver.HttpServer;
import com.zalnobex.apps.android.quoteswidget.QuotesWidgetProvider;
import com.zalnobex.apps.android.quoteswidget.R;
import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;
import com.zalnobex.apps.android.quoteswidget.ui.SettingsActivity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowToast;
import quotesserver.QuotesServer;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Only the two served entries that have authors are expected in the store; the third entry has
     * no author and must be left out.
     */
    private static final List<String> SERVED = List.of("Served one", "Served two");
    private static final String AUTHORITY = "com.example.apps.android.quoteswidget";
    /**
     * A fixed old timestamp: a different value after a sync shows last_sync was rewritten, and an
     * unchanged one shows it was not.
     */
    private static final String OLD_SYNC = "2000/01/01 00:00:00";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application ctx = ApplicationProvider.getApplicationContext();
    private HttpServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        Path file = tmp.newFile("quotes.json").toPath();
        Files.writeString(file, "{\"quotes\":[{\"id\":1,\"quote\":\"Served one\",\"author\":\"A1\"},"
                + "{\"id\":2,\"quote\":\"Served two\",\"author\":\"A2\"},{\"id\":3,\"quote\":\"no author\"}]}");
        server = QuotesServer.start(0, file);
        prefs = AppPreferences.INSTANCE.getPreferences(ctx);
        // quotes_url is saved before the reset, which does not touch preferences.
        prefs.edit().putString("quotes_url", QuotesServer.url(server)).commit();
        TestState.reset();
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        TestState.reset();
    }

    private List<String> storedQuotes() {
        List<String> texts = new ArrayList<>();
        try (Cursor c = ctx.getContentResolver().query(QuoteContentProvider.getContentUri(), null, null, null, null)) {
            while (c.moveToNext()) texts.add(c.getString(c.getColumnIndexOrThrow("quote")));
        }
        return texts;
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so results posted there
     * are delivered; fails with "timed out" otherwise.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * One synced row with id 9 and one row with id -1, to check which kind a sync replaces.
     */
    private void storeOldQuotes() {
        QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao().insert(new Quote(9, "old synced", "o", 0, 0));
        QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao().insert(new Quote(-1, "q", "a", 1, 0));
    }

    @Test
    public void syncButtonFillsStoreToastsAndShowsLastSyncTime() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.hint_text);
        View button = activity.findViewById(R.id.sync_button);
        // Opening the screen fills the store without a click, so the test waits for that before
        // resetting last_sync and clicking.
        await(() -> !storedQuotes().isEmpty() && button.isEnabled());
        prefs.edit().putString("last_sync", OLD_SYNC).commit();

        button.performClick();
        // The button is disabled as soon as it is clicked and enabled again when the sync ends.
        assertFalse(button.isEnabled());
        await(button::isEnabled);

        assertEquals(SERVED, storedQuotes());
        String lastSync = prefs.getString("last_sync", null);
        assertNotEquals(OLD_SYNC, lastSync);
        assertEquals("Sync successful", ShadowToast.getTextOfLatestToast());
        // The hint shows the same last_sync string that was saved.
        assertEquals("Last sync: " + lastSync, hint.getText().toString());
    }

    @Test
    public void requestSyncCreatesAccountAndQueuesWorkThatFillsStore() {
        // Creates the sync account and schedules job 3301 for SyncJobIntentService; the job is not
        // run on its own, so the test calls onHandleWork directly.
        QuoteSyncAdapter.Companion.requestSync(ctx);

        assertArrayEquals(new Object[] {SyncHelper.Companion.getAccount()},
                AccountManager.get(ctx).getAccountsByType("com.zalnobex.apps.android.quoteswidget"));
        JobInfo job = shadowOf(ctx.getSystemService(JobScheduler.class)).getPendingJob(3301);
        assertEquals(SyncJobIntentService.class.getName(), job.getService().getClassName());
        Robolectric.buildService(SyncJobIntentService.class).create().get()
                .onHandleWork(new Intent("quotes_sync"));
        assertEquals(SERVED, storedQuotes());
    }

    @Test
    public void syncServiceBinderRunsTheSyncAdapter() throws Exception {
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        CountDownLatch finished = new CountDownLatch(1);
        // startSync returns before the work is done, so the latch released in onFinished marks
        // completion; the call is made with the system uid as caller.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() {}
            @Override public void onFinished(SyncResult r) { finished.countDown(); }
        }, AUTHORITY, SyncHelper.Companion.getAccount(), Bundle.EMPTY);

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(SERVED, storedQuotes());
        assertNotNull(prefs.getString("last_sync", null));
    }

    @Test
    public void authenticatorServiceBindsTheAccountAuthenticator() throws Exception {
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        IBinder binder = service.onBind(new Intent("android.accounts.AccountAuthenticator"));
        // Only the binder's interface descriptor is checked; no authenticator calls are made.
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());
    }

    @Test
    public void syncReplacesSyncedQuotesKeepsEditorQuotesAndSetsLastSync() {
        storeOldQuotes();
        assertTrue(SyncManager.Companion.syncQuotes(ctx));
        // The -1 row stays first and the old synced row 9 is gone.
        assertEquals(List.of("q", "Served one", "Served two"), storedQuotes());
        assertNotNull(prefs.getString("last_sync", null));
    }

    private List<String> widgetQuoteAndAuthor(int widgetId) {
        View view = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widgetId);
        return List.of(((TextView) view.findViewById(R.id.quote_textview)).getText().toString(),
                ((TextView) view.findViewById(R.id.author_textview)).getText().toString());
    }

    @Test
    public void syncRefreshesWidgetOnlyWhenItHasNoCurrentQuote() {
        int widgetId = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(QuotesWidgetProvider.class, LayoutIds.WIDGET_LAYOUT);
        assertFalse(prefs.contains("current_quote_id"));
        // A fresh widget with no current_quote_id shows something other than a served quote.
        assertFalse(SERVED.contains(widgetQuoteAndAuthor(widgetId).get(0)));

        // The first sync redraws the widget with a served quote and that quote's author.
        assertTrue(SyncManager.Companion.syncQuotes(ctx));
        List<String> shown = widgetQuoteAndAuthor(widgetId);
        assertTrue(shown.toString(), SERVED.contains(shown.get(0)));
        assertTrue(shown.get(1).contains(shown.get(0).equals("Served one") ? "A1" : "A2"));

        // A second sync leaves the shown quote and author as they were.
        assertTrue(SyncManager.Companion.syncQuotes(ctx));
        assertEquals(shown, widgetQuoteAndAuthor(widgetId));
    }

    @Test
    public void serverErrorBadEntryOrNoServerKeepsStoredQuotesAndLastSyncAndReportsFailure() throws Exception {
        storeOldQuotes();
        // One entry is a string instead of an object, so the whole sync fails and nothing is
        // replaced.
        Files.writeString(tmp.getRoot().toPath().resolve("quotes.json"),
                "{\"quotes\":[{\"id\":1,\"quote\":\"New\",\"author\":\"A\"},\"not a quote\"]}");
        prefs.edit().putString("last_sync", OLD_SYNC).commit();
        assertFalse(SyncManager.Companion.syncQuotes(ctx));
        assertEquals(List.of("q", "old synced"), storedQuotes());
        assertEquals(OLD_SYNC, prefs.getString("last_sync", null));
        // A missing file and then a stopped server must each also fail and leave the store and
        // last_sync unchanged.
        prefs.edit().putString("quotes_url", QuotesServer.url(server).replace("quotes.json", "gone.json")).commit();
        assertFalse(SyncManager.Companion.syncQuotes(ctx));
        assertEquals(List.of("q", "old synced"), storedQuotes());
        assertEquals(OLD_SYNC, prefs.getString("last_sync", null));
        server.stop(0);
        // The URL is rebuilt after the server stops, so the request finds no server.
        prefs.edit().putString("quotes_url", QuotesServer.url(server)).commit();
        assertFalse(SyncManager.Companion.syncQuotes(ctx));
        assertEquals(List.of("q", "old synced"), storedQuotes());
        assertEquals(OLD_SYNC, prefs.getString("last_sync", null));
    }
}
