/*
 * Robolectric tests for the settings and widget-configuration screen and for the privacy policy
 * screen. Tests seed quotes either through the content provider or the DAO and write preferences
 * directly. Some start a local HTTP server whose handler blocks on the release latch, so a sync
 * can be observed while it is still in flight. The activity is then opened with an intent, and the
 * tests check the binding's views, the stored preferences, the widget views, the periodic sync set
 * up for the account and the intents it starts. setUp stamps last_sync with the current time and
 * points quotes_url at a local address. serve replaces that address with its own port.
 */
package com.zalnobex.apps.android.quoteswidget.ui;

import com.zalnobex.apps.android.quoteswidget.TestState;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.SyncHelper;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.test.core.app.ApplicationProvider;
import app.color.ColorPickerDialog;
import app.quotes.Quote;
import app.ui.binding.FormLayoutBinding;
import com.sun.net.httpserver.HttpServer;
import com.zalnobex.apps.android.quoteswidget.QuotesWidgetProvider;
import com.zalnobex.apps.android.quoteswidget.R;
import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = util.AppPreferences.INSTANCE.getPreferences(ctx);
    /**
     * Held closed so the server handler waits after counting a hit. Tests count it down to let the
     * response go out, and tearDown does so as well, so no handler thread stays blocked.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Number of requests the local server has received, used to tell whether opening the screen
     * started a sync.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private static final String STORE = "details?id=com.example.apps.android.quoteswidget";
    private HttpServer server;

    @Before
    public void setUp() {
        TestState.reset();
        // A current last_sync marks the data as fresh, so opening with a non-empty store does not
        // sync.
        prefs.edit().putString("last_sync", now()).putString("quotes_url", "http://127.0.0.1:1/x").commit();
    }

    @After
    public void tearDown() {
        release.countDown();
        if (server != null) server.stop(0);
        TestState.reset();
    }

    /**
     * Uses the same yyyy/MM/dd HH:mm:ss form that the tests store and that the screen shows after
     * "Last sync: ".
     */
    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Inserts through the content provider with id, quote and author columns, the path taken by
     * synced quotes.
     */
    private void synced(long id, String quote, String author) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("quote", quote);
        v.put("author", author);
        ctx.getContentResolver().insert(QuoteContentProvider.getContentUri(), v);
    }

    private void saved(long id, String quote, String author) {
        // Inserts directly through the DAO with the fourth argument 1, marking the quote as a
        // saved editor quote.
        QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao().insert(new Quote(id, quote, author, 1, 0));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so results posted from
     * background work are delivered. The final check fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static SettingsActivity open(Intent intent) {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Extra idle so work posted during onCreate, such as loading the preview quote, has run
        // before the test reads views.
        idle();
        return a;
    }

    private SettingsActivity open() {
        return open(new Intent(ctx, SettingsActivity.class));
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner s, Object item) {
        // Looks up the item's position in the spinner's ArrayAdapter and fails if the item is
        // absent. Idling after setSelection lets the selection listener update the preview.
        int pos = ((ArrayAdapter<Object>) s.getAdapter()).getPosition(item);
        assertTrue("no item " + item, pos >= 0);
        s.setSelection(pos);
        idle();
    }

    private void serve(int code, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is then read back to build the quotes
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/q", ex -> {
            // Counts the hit before waiting on the latch, so a test can see that a request arrived
            // while its response is still held back.
            hits.incrementAndGet();
            try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        server.start();
        // Stores the real port and the /q path so the sync requests reach this handler.
        prefs.edit().putString("quotes_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/q").commit();
    }

    @Test
    public void launcherIntentOpensSettingsShowingSavedSettings() {
        synced(1, "Synced", "Ann");
        // Each stored value should map to a spinner entry: 18 is "large", 20 "extra large",
        // category 1 "Daily", radius 36 "extra large", interval 8 "8 hours". The colours are
        // stored as strings and parsed into the preview.
        prefs.edit().putString("text_color", "#FF112233").putString("bg_color", "#80445566")
                .putFloat("quote_text_size", 18f).putFloat("author_text_size", 20f)
                .putInt("quote_text_align", Gravity.CENTER).putInt("author_text_align", Gravity.START)
                .putString("quote_text_style", "bold").putString("author_text_style", "normal")
                .putString("quote_text_font", "Pacifico").putString("author_text_font", "Sail")
                .putInt("category", 1).putFloat("corner_radius", 36f)
                .putBoolean("click_to_change_enabled", false).putInt("update_interval", 8).commit();
        // The app's launcher intent must resolve to this settings activity.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        FormLayoutBinding b = open(launch).binding;

        assertEquals("#FF112233", b.textColorText.getText().toString());
        assertEquals("#80445566", b.bgColorText.getText().toString());
        assertEquals(List.of("large", "extra large", "center", "left", "bold", "normal", "Pacifico", "Sail", "Daily",
                "extra large", "disable", "8 hours"), Arrays.stream(spinners(b)).map(Spinner::getSelectedItem).collect(Collectors.toList()));
        assertEquals(0xFF112233, b.itemCard.titleText.getCurrentTextColor());
        assertEquals(0x80445566, ((ColorDrawable) b.itemCard.iconLayout.getBackground()).getColor());
    }

    @Test
    public void openShowsCurrentQuoteAndLastTimesWithoutSyncWhenDataIsFresh() throws Exception {
        saved(-1, "Mine", "Me");
        prefs.edit().putLong("current_quote_id", -1).putInt("category", 2)
                .putString("last_update", "2024/01/02 03:04:05").putString("last_sync", now()).commit();
        serve(200, "{\"quotes\":[]}");
        release.countDown();
        FormLayoutBinding b = open().binding;

        // No request reaches the server because the store holds a quote and last_sync is current.
        assertEquals(0, hits.get());
        assertEquals("Mine", b.itemCard.titleText.getText().toString());
        // With current_quote_id -1 the saved quote is shown, and the author line carries a
        // trailing space here.
        assertEquals("- Me ", b.itemCard.subtitleText.getText().toString());
        assertEquals("Last update: 2024/01/02 03:04:05", b.descriptionText.getText().toString());
        assertEquals("Last sync: " + prefs.getString("last_sync", null), b.hintText.getText().toString());
        assertTrue(b.syncButton.isEnabled());
        assertEquals("Version 1.0.1.1", b.infoText.getText().toString());
    }

    @Test
    public void openSyncsWhenStoreIsEmptyOrLastSyncIsOutdated() throws Exception {
        serve(200, "{\"quotes\":[{\"id\":7,\"quote\":\"Fetched\",\"author\":\"Web\"}]}");
        SettingsActivity empty = open();
        // The store is empty, so opening syncs. The sync button stays disabled while the handler
        // holds the response.
        await(() -> hits.get() == 1);
        assertFalse(empty.binding.syncButton.isEnabled());
        release.countDown();
        await(() -> empty.binding.syncButton.isEnabled());
        // After the response is released, the one fetched quote is stored and the button is
        // enabled again.
        assertEquals(1, QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao().count());

        // An old last_sync makes the next open sync even though the store is no longer empty, and
        // success updates the hint without a toast.
        prefs.edit().putString("last_sync", "2020/01/01 00:00:00").commit();
        SettingsActivity outdated = open();
        await(() -> hits.get() == 2 && outdated.binding.syncButton.isEnabled());
        assertNotEquals("Last sync: 2020/01/01 00:00:00", outdated.binding.hintText.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnersChangeThePreviewLive() {
        synced(1, "One", "Ann");
        FormLayoutBinding b = open().binding;
        TextView quote = b.itemCard.titleText, author = b.itemCard.subtitleText;
        // Text sizes are set in sp, so pixel sizes are checked as sp values times scaledDensity:
        // "large" is 18 sp and "small" 14 sp.
        float sp = ctx.getResources().getDisplayMetrics().scaledDensity;

        select(b.quoteSizeSpinner, "large");
        select(b.authorSizeSpinner, "small");
        assertEquals(18 * sp, quote.getTextSize(), 0.01);
        assertEquals(14 * sp, author.getTextSize(), 0.01);
        select(b.quoteAlignSpinner, "right");
        select(b.authorAlignSpinner, "center");
        // Quote alignment sets the quote view's gravity, while author alignment sets the gravity
        // of the detail layout around it.
        assertEquals(Gravity.END, quote.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.CENTER_HORIZONTAL, b.itemCard.detailLayout.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        select(b.quoteStyleSpinner, "italic");
        select(b.authorStyleSpinner, "bold");
        assertEquals(Typeface.ITALIC, quote.getTypeface().getStyle());
        assertEquals(Typeface.BOLD, author.getTypeface().getStyle());
        // The default font leaves no trailing space after the author. Choosing Kaushan Script
        // below adds one.
        assertEquals("- Ann", author.getText().toString());
        Typeface before = quote.getTypeface();
        select(b.quoteFontSpinner, "Pacifico");
        // A new font replaces the typeface object but keeps the italic style already chosen.
        assertNotSame(before, quote.getTypeface());
        assertEquals(Typeface.ITALIC, quote.getTypeface().getStyle());
        select(b.authorFontSpinner, "Kaushan Script");
        assertEquals("- Ann ", author.getText().toString());
        select(b.radiusSpinner, "small");
        // The "small" radius is 18 dp, so the expected value is 18 times density.
        assertEquals(18 * ctx.getResources().getDisplayMetrics().density, b.itemCard.cardView.getRadius(), 0.01);
    }

    @Test
    public void categoryChoiceAndPreviewTapLoadQuoteOfThatCategory() {
        synced(1, "One", "A");
        synced(2, "Two", "B");
        saved(-1, "Mine", "Me");
        prefs.edit().putInt("category", 1).commit();
        FormLayoutBinding b = open().binding;
        String first = b.itemCard.titleText.getText().toString();
        assertTrue(first, first.equals("One") || first.equals("Two"));

        // With click-to-change disabled, tapping the preview keeps the same quote.
        select(b.clickToChangeSpinner, "disable");
        b.itemCard.cardView.performClick();
        assertEquals(first, b.itemCard.titleText.getText().toString());
        select(b.clickToChangeSpinner, "enable");
        b.itemCard.cardView.performClick();
        // Only two quotes are in category 1, so a tap with click-to-change enabled must show the
        // other one.
        assertEquals(first.equals("One") ? "Two" : "One", b.itemCard.titleText.getText().toString());
        // Choosing the saved category switches the preview to the quote stored through the DAO.
        select(b.groupSpinner, ctx.getString(R.string.category_saved));
        assertEquals("Mine", b.itemCard.titleText.getText().toString());
        assertEquals("- Me ", b.itemCard.subtitleText.getText().toString());
    }

    /**
     * Clicking a colour label must open a ColorPickerDialog, taken as the latest dialog shown.
     */
    private static ColorPickerDialog pick(View label) {
        label.performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ColorPickerDialog && d.isShowing());
        return (ColorPickerDialog) d;
    }

    private static String sent(Intent chooser) {
        // Share and copy go through a chooser wrapping an ACTION_SEND text/plain intent, and this
        // returns the shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void enterHex(EditText hex, String value) {
        hex.setText(value);
        // Only the Enter key commits the typed hex value, so this key event is sent after setting
        // the text.
        hex.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void colourPickersTakeBarsAndHexAndSendColourToLabelAndPreview() {
        synced(1, "One", "A");
        FormLayoutBinding b = open().binding;
        ColorPickerDialog text = pick(b.textColorText);
        EditText hex = text.findViewById(R.id.hex_edit);
        ((SeekBar) text.findViewById(R.id.red_seek_bar)).setProgress(0);
        assertEquals("FF00FFFF", hex.getText().toString());
        enterHex(hex, "80FF0000");
        // Entering 80FF0000 moves the alpha bar to 0x80, which is 128.
        assertEquals(128, ((SeekBar) text.findViewById(R.id.alpha_seek_bar)).getProgress());
        assertNull(hex.getError());
        enterHex(hex, "GG12");
        // An invalid hex string only sets an error and leaves the last valid colour, 80FF0000, in
        // place. The button then applies that colour.
        assertEquals(ctx.getString(R.string.invalid_hex), hex.getError().toString());
        text.findViewById(R.id.button).performClick();
        assertFalse(text.isShowing());
        assertEquals("#80FF0000", b.textColorText.getText().toString());
        assertEquals(0x80FF0000, b.itemCard.titleText.getCurrentTextColor());
        // The text colour reaches both the quote and the author line of the preview.
        assertEquals(0x80FF0000, b.itemCard.subtitleText.getCurrentTextColor());

        ColorPickerDialog bg = pick(b.bgColorText);
        ((SeekBar) bg.findViewById(R.id.green_seek_bar)).setProgress(255);
        bg.findViewById(R.id.button).performClick();
        // The background starts at 32000000, and green at 255 gives 3200FF00.
        assertEquals("#3200FF00", b.bgColorText.getText().toString());
        assertEquals(0x3200FF00, ((ColorDrawable) b.itemCard.iconLayout.getBackground()).getColor());
    }

    @Test
    public void copyPutsQuoteOnClipboardAndShareStartsChooser() {
        synced(1, "One", "Ann");
        SettingsActivity a = open();
        a.binding.copyQuoteText.performClick();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the quote, two spaces, then the dashed author.
        assertEquals("One  - Ann", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Quote copied to clipboard", ShadowToast.getTextOfLatestToast());

        a.binding.shareQuoteText.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("One  - Ann", sent(chooser));
    }

    @Test
    public void failedSyncToastsFailureOrMissingConnectionAndKeepsLastSync() throws Exception {
        synced(1, "One", "A");
        // The server answers 500, so the sync fails and last_sync stays as it was.
        serve(500, "down");
        release.countDown();
        String last = prefs.getString("last_sync", null);
        SettingsActivity a = open();
        a.binding.syncButton.performClick();
        await(() -> a.binding.syncButton.isEnabled());
        assertEquals("Sync failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Last sync: " + last, a.binding.hintText.getText().toString());

        // Without an active network the sync reports the missing connection and keeps the stored
        // quote.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.binding.syncButton.performClick();
        await(() -> a.binding.syncButton.isEnabled());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, QuoteRoomDatabase.Companion.getDatabase(ctx).quoteDao().count());
    }

    @Test
    public void changeQuotesOpensQuotesEditor() {
        synced(1, "One", "A");
        SettingsActivity a = open();
        // errorText is the view that opens the quote editor.
        a.binding.errorText.performClick();
        assertEquals(QuotesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static Spinner[] spinners(FormLayoutBinding b) {
        // The order must match the values in selectAll and the expected selections in the launcher
        // test, with modeSpinner last.
        return new Spinner[] {b.quoteSizeSpinner, b.authorSizeSpinner, b.quoteAlignSpinner, b.authorAlignSpinner, b.quoteStyleSpinner, b.authorStyleSpinner,
                b.quoteFontSpinner, b.authorFontSpinner, b.groupSpinner, b.radiusSpinner, b.clickToChangeSpinner, b.modeSpinner};
    }

    private static void selectAll(FormLayoutBinding b, String font) {
        // One value per spinner in spinners order. The font goes into the quote font slot, "large"
        // radius is stored as 30 and "12 hours" as interval 12.
        Object[] values = {"large", "small", "center", "left", "bold", "normal", font, "Sail", "Daily", "large", "disable", "12 hours"};
        for (int i = 0; i < values.length; i++) select(spinners(b)[i], values[i]);
    }

    private String widgetQuote(int id, String font) {
        View v = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
        // Each font has its own quote TextView in the widget layout, named by the lowercase font.
        // Only the visible one counts, so null means the widget was not drawn with that font.
        TextView t = v.findViewById(ctx.getResources().getIdentifier("quote_textview_" + font, "id", ctx.getPackageName()));
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void saveStoresSettingsSchedulesSyncAndReturnsConfiguredWidget() {
        synced(1, "One", "A");
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        // Two widgets are created, but only id is passed to the configure intent, so other must
        // stay untouched.
        int other = shadowOf(awm).createWidget(QuotesWidgetProvider.class, R.layout.widget_layout);
        int id = shadowOf(awm).createWidget(QuotesWidgetProvider.class, R.layout.widget_layout);
        SettingsActivity a = open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(ctx, SettingsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        selectAll(a.binding, "Pacifico");
        a.binding.submitButton.performClick();

        Map<String, Object> expected = new HashMap<>(Map.of("text_color", "#FFFFFFFF", "bg_color", "#32000000",
                "quote_text_size", 18f, "author_text_size", 14f, "quote_text_align", Gravity.CENTER,
                "author_text_align", Gravity.START, "quote_text_style", "bold", "author_text_style", "normal",
                "quote_text_font", "Pacifico", "author_text_font", "Sail"));
        // The one synced quote, id 1, becomes the current quote when the settings are saved.
        expected.putAll(Map.of("category", 1, "corner_radius", 30f, "click_to_change_enabled", false,
                "update_interval", 12, "current_quote_id", 1L));
        expected.forEach((k, v) -> assertEquals(k, v, prefs.getAll().get(k)));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(SyncHelper.Companion.getAccount(), QuoteContentProvider.getContentUri().getAuthority());
        assertEquals(1, syncs.size());
        // Saving sets one periodic sync for the account, with a period of three days in seconds,
        // and turns automatic sync on.
        assertEquals(3 * 24 * 3600L, syncs.get(0).period);
        assertTrue(ContentResolver.getSyncAutomatically(SyncHelper.Companion.getAccount(), QuoteContentProvider.getContentUri().getAuthority()));
        assertEquals("One", widgetQuote(id, "pacifico"));
        assertNull(widgetQuote(other, "pacifico"));
        // As a widget configuration, the result is RESULT_OK with the widget id, and the activity
        // finishes. The submit button is enabled again afterwards.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(a.isFinishing());
        assertTrue(a.binding.submitButton.isEnabled());
    }

    @Test
    public void saveWithoutWidgetIdUpdatesAllWidgetsAndLeavingUnsavedCancels() {
        synced(1, "One", "A");
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        int[] ids = shadowOf(awm).createWidgets(QuotesWidgetProvider.class, R.layout.widget_layout, 2);
        SettingsActivity unsaved = open();
        // Leaving without saving returns RESULT_CANCELED.
        unsaved.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unsaved).getResultCode());

        SettingsActivity a = open();
        selectAll(a.binding, "Atma");
        a.binding.submitButton.performClick();
        // Without a widget id, saving redraws every widget with the new font, and the result stays
        // RESULT_CANCELED.
        assertEquals("One", widgetQuote(ids[0], "atma"));
        assertEquals("One", widgetQuote(ids[1], "atma"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewCollapsesAndExpandsIgnoringTapsWhileAnimating() {
        synced(1, "One", "A");
        FormLayoutBinding b = open().binding;
        View card = b.itemCard.cardView;
        b.statusText.performClick();
        // The second tap comes during the collapse animation and is ignored, so after a second of
        // looper time the card is still collapsed and not expanded again.
        b.statusText.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.GONE, b.copyQuoteText.getVisibility());
        assertEquals(View.GONE, b.shareQuoteText.getVisibility());

        b.statusText.performClick();
        // Expanding makes the card visible at once, and its height returns to WRAP_CONTENT once
        // the animation ends.
        assertEquals(View.VISIBLE, card.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, card.getLayoutParams().height);
        assertEquals(View.VISIBLE, b.copyQuoteText.getVisibility());
        assertEquals(View.VISIBLE, b.shareQuoteText.getVisibility());
    }

    @Test
    public void menuSharesAppOpensPrivacyShowsInfoAndRates() {
        synced(1, "One", "A");
        SettingsActivity a = open();
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share)));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared app text ends with the store web page address for the app.
        assertTrue(sent(chooser).endsWith("play.google.com/store/apps/" + STORE));

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_privacy_settings));
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate first tries the store app with a market URI.
        assertEquals(Uri.parse("market://" + STORE), rate.getData());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_info));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(((TextView) info.findViewById(R.id.header_text)).getText().toString().startsWith("Quotes Widget"));
        info.dismiss();
        idle();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_info));
        // After the first info dialog is dismissed, the menu item creates a new dialog instead of
        // reusing it.
        assertNotSame(info, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateFallsBackToWebPageWithoutStoreApp() {
        synced(1, "One", "A");
        SettingsActivity a = open();
        // checkActivities(true) makes starting an activity that nothing resolves throw. Only the
        // web intent is registered, so rate must fall back to it.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(web, browser);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void privacyPolicyShowsBundledPageAndUpFinishes() throws Exception {
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, PrivacyPolicyActivity.Companion.newIntent(ctx)).setup().get();
        WebView web = p.findViewById(R.id.web_view);
        // The policy is loaded from the bundled asset, and the asset itself must contain the
        // policy title.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = ctx.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        }
        assertTrue(p.onSupportNavigateUp());
        assertTrue(p.isFinishing());
    }
}
