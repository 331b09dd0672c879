/*
 * Drives QuotesWidgetProvider under Robolectric. Quotes go in through the content provider and
 * settings through the app's shared preferences. Widgets are placed with the shadow widget
 * manager, and every broadcast or click is followed by idling the main looper before the rendered
 * views are read. Helpers find the one visible TextView whose resource name starts with a prefix,
 * because each font is its own view, and check the shadow JobScheduler for job 3301 to see whether
 * a sync was requested. Shared state is reset before and after every test so the database and
 * enqueuers never carry over.
 */
package com.zalnobex.apps.android.quoteswidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.text.LayoutIds;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider;
import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application ctx;
    private SharedPreferences prefs;
    /**
     * Shadow of the real AppWidgetManager; it creates widgets and returns the view each widget
     * currently shows.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        ctx = ApplicationProvider.getApplicationContext();
        prefs = AppPreferences.INSTANCE.getPreferences(ctx);
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
    }

    @After
    public void resetState() {
        TestState.reset();
    }

    /**
     * Inserts through the content provider, the same path synced quotes take; the keys match the
     * quotes table columns.
     */
    private void insert(long id, String quote, String author) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("quote", quote);
        values.put("author", author);
        ctx.getContentResolver().insert(QuoteContentProvider.Companion.getContentUri(), values);
    }

    /**
     * Formats a time the given number of minutes before now in the yyyy/MM/dd HH:mm:ss form used
     * for last_update and last_sync; for example, 105 gives the time 1 h 45 min ago.
     */
    private static String minutesAgo(long minutes) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    /**
     * Placement itself makes the provider draw, so the returned widget ids already show content
     * when this returns.
     */
    private int[] place(int count) {
        return widgets.createWidgets(QuotesWidgetProvider.class, LayoutIds.WIDGET_LAYOUT, count);
    }

    /**
     * A widgetId of 0 adds no EXTRA_APPWIDGET_ID, for broadcasts that name no widget; idling the
     * main looper lets the receiver finish before the caller asserts.
     */
    private void send(String action, int widgetId) {
        Intent intent = new Intent(action).setComponent(new ComponentName(ctx, QuotesWidgetProvider.class));
        if (widgetId != 0) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ctx.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean syncRequested() {
        // A requested sync is seen as a pending job with id 3301 in the shadow scheduler; no
        // pending job means no request.
        return shadowOf((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(3301) != null;
    }

    /**
     * Fails unless exactly one visible TextView's resource name starts with prefix, because each
     * font is a separate view and only the chosen one is visible; the prefix quote_textview also
     * matches quote_textview_pacifico.
     */
    private TextView shown(int widgetId, String prefix) {
        List<TextView> hits = new ArrayList<>();
        collect(widgets.getViewFor(widgetId), prefix, hits);
        assertEquals("visible " + prefix + " views", 1, hits.size());
        return hits.get(0);
    }

    private void collect(View view, String prefix, List<TextView> hits) {
        // The NO_ID check comes first because getResourceEntryName throws for an id that has no
        // resource.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID
                && ctx.getResources().getResourceEntryName(view.getId()).startsWith(prefix)) hits.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), prefix, hits);
        }
    }

    /**
     * Takes a quote from the provider's saved category and stores its id as current_quote_id,
     * returning its text so a test can tell whether a later update replaced it.
     */
    private String pickCurrent() {
        app.quotes.Quote quote = QuoteContentProvider.Companion.getSavedCategoryQuote(ctx);
        prefs.edit().putLong("current_quote_id", quote.getIdValue()).commit();
        return quote.getQuote();
    }

    private String quoteOn(int widgetId) {
        return shown(widgetId, "quote_textview").getText().toString();
    }

    private ViewGroup container(int widgetId) {
        return widgets.getViewFor(widgetId).findViewById(R.id.quote_container);
    }

    /**
     * Collects the StyleSpan styles over the whole text; a plain String has no spans and gives an
     * empty set.
     */
    private static Set<Integer> styles(CharSequence text) {
        Set<Integer> found = new HashSet<>();
        if (text instanceof Spanned) {
            for (StyleSpan span : ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)) found.add(span.getStyle());
        }
        return found;
    }

    /**
     * getTextSize reports pixels, so expected sizes given in dp are converted with the test
     * display's metrics before comparing.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ctx.getResources().getDisplayMetrics());
    }

    @Test
    public void placingWidgetsShowsTheCurrentQuoteOnEveryWidget() {
        insert(1, "First", "Ann");
        insert(2, "Second", "Bob");
        // A last_update of now means placement is not due for a new quote, so both widgets show
        // the saved quote 2.
        prefs.edit().putLong("current_quote_id", 2).putString("last_update", minutesAgo(0)).commit();
        int[] ids = place(2);
        for (int id : ids) {
            assertEquals("Second", quoteOn(id));
            // With no style set, the author line is a dash, a space, the name and a trailing
            // space.
            assertEquals("- Bob ", shown(id, "author_textview").getText().toString());
        }
    }

    @Test
    public void placingWithAVanishedCurrentQuoteShowsAStoredOneAndRemembersIt() {
        insert(3, "Only", "Cy");
        // Current id 99 has no row, so the widget falls back to the only stored quote, 3, and
        // saves that id as current.
        prefs.edit().putLong("current_quote_id", 99).putString("last_update", minutesAgo(0)).commit();
        int id = place(1)[0];
        assertEquals("Only", quoteOn(id));
        assertEquals(3, prefs.getLong("current_quote_id", 0));
    }

    @Test
    public void dueUpdatePutsANewQuoteOnEveryWidgetAndRequestsOutdatedSync() {
        insert(1, "One", "A");
        insert(2, "Two", "B");
        insert(3, "Three", "C");
        // No last_update is saved, so placing counts as a due update: each of the two widgets must
        // get its own quote, neither of them the one just picked, and a sync is requested.
        String current = pickCurrent();
        int[] ids = place(2);
        Set<String> texts = new HashSet<>(Arrays.asList(quoteOn(ids[0]), quoteOn(ids[1])));
        assertEquals(2, texts.size());
        assertFalse(texts.contains(current));
        assertNotNull(prefs.getString("last_update", null));
        assertTrue(syncRequested());
    }

    @Test
    public void updateFollowsTheIntervalAndSyncsOnlyWhenOutdated() {
        insert(1, "One", "A");
        insert(2, "Two", "B");
        String current = pickCurrent();
        // With update_interval 3, a last update 105 minutes old is not yet due, so the quote stays
        // and no sync is asked for.
        prefs.edit().putInt("update_interval", 3).putString("last_update", minutesAgo(105)).commit();
        int id = place(1)[0];
        assertEquals(current, quoteOn(id));
        assertFalse(syncRequested());
        // Removing the interval makes the same 105-minute age due under the default, while a
        // last_sync 60 minutes ago is recent enough that no sync is requested.
        prefs.edit().remove("update_interval").putString("last_sync", minutesAgo(60)).commit();
        // The update is built by hand with EXTRA_APPWIDGET_IDS because send only attaches a single
        // EXTRA_APPWIDGET_ID.
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(ctx, QuotesWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(current, quoteOn(id));
        assertFalse(syncRequested());
    }

    @Test
    public void tapShowsANewQuoteOnThatWidgetOnlyAndDisabledClickRemovesTheTapAction() {
        insert(1, "One", "A");
        insert(2, "Two", "B");
        insert(3, "Three", "C");
        int[] ids = place(2);
        String shown = quoteOn(ids[1]);
        // The provider does not redraw on this action string, so the quote must stay the same.
        send("android.appwidget.action.APPWIDGET_CHANGE", 0);
        assertEquals(shown, quoteOn(ids[1]));
        // A tap replaces only the tapped widget's quote; ids[0] must still show the text ids[1]
        // had before the tap.
        widgets.getViewFor(ids[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(shown, quoteOn(ids[1]));
        assertEquals(shown, quoteOn(ids[0]));
        // With click_to_change_enabled false, the redraw after tapping ids[0] drops its tap
        // action, while ids[1], not redrawn since, keeps its listener.
        prefs.edit().putBoolean("click_to_change_enabled", false).commit();
        widgets.getViewFor(ids[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(widgets.getViewFor(ids[0]).hasOnClickListeners());
        assertTrue(widgets.getViewFor(ids[1]).hasOnClickListeners());
    }

    @Test
    public void bootCompletedRedrawsWidgetsWithTheCurrentQuote() {
        insert(4, "Before boot", "Dan");
        insert(5, "After boot", "Eve");
        prefs.edit().putLong("current_quote_id", 4).putString("last_update", minutesAgo(0)).commit();
        int id = place(1)[0];
        assertEquals("Before boot", quoteOn(id));
        prefs.edit().putLong("current_quote_id", 5).commit();
        // The boot broadcast names no component or widget id; every placed widget is redrawn with
        // the quote now saved as current, 5.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("After boot", quoteOn(id));
    }

    @Test
    public void deletingAndDisablingWidgetsAreLogged() {
        int id = place(1)[0];
        // Saved after placing so the deleted entry reports id 7; clearing the log drops entries
        // written during placement.
        prefs.edit().putLong("current_quote_id", 7).commit();
        ShadowLog.clear();
        send(AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, 0);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) messages.add(item.msg);
        // The exact messages and their order are checked: deletion with the current and widget id,
        // then disabling.
        assertEquals(Arrays.asList("widget_deleted: current_quote_id=7, widget_id=" + id, "widget_disabled"), messages);
    }

    @Test
    public void widgetLookFollowsTheSavedSettings() {
        insert(1, "Styled", "Dee");
        // Colors are ARGB strings, fonts and styles are names, and alignments are Gravity values.
        prefs.edit().putString("text_color", "#FF112233").putString("bg_color", "#80336699")
                .putFloat("corner_radius", 12f).putFloat("quote_text_size", 20f).putFloat("author_text_size", 14f)
                .putInt("quote_text_align", Gravity.CENTER).putInt("author_text_align", Gravity.START)
                .putString("quote_text_style", "bold italic").putString("author_text_style", "bold")
                .putString("quote_text_font", "Pacifico").putString("author_text_font", "Almendra SC").commit();
        int id = place(1)[0];
        View root = widgets.getViewFor(id);
        TextView quote = shown(id, "quote_textview");
        // The font picks a view by resource name: Pacifico shows quote_textview_pacifico and
        // Almendra SC shows author_textview_almendra_sc.
        assertEquals("quote_textview_pacifico", ctx.getResources().getResourceEntryName(quote.getId()));
        assertEquals("Styled", quote.getText().toString());
        assertEquals(new HashSet<>(Arrays.asList(Typeface.BOLD, Typeface.ITALIC)), styles(quote.getText()));
        assertEquals(0xFF112233, quote.getCurrentTextColor());
        assertEquals(dp(20f), quote.getTextSize(), 0.01f);
        // Only the horizontal gravity bits are compared, since the view can also carry vertical
        // ones.
        assertEquals(Gravity.CENTER_HORIZONTAL, quote.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        TextView author = shown(id, "author_textview");
        assertEquals("author_textview_almendra_sc", ctx.getResources().getResourceEntryName(author.getId()));
        // Unlike the default author line, this styled one has no trailing space.
        assertEquals("- Dee", author.getText().toString());
        assertEquals(Collections.singleton(Typeface.BOLD), styles(author.getText()));
        assertEquals(0xFF112233, author.getCurrentTextColor());
        assertEquals(dp(14f), author.getTextSize(), 0.01f);
        LinearLayout authorView = root.findViewById(R.id.author_view);
        assertEquals(Gravity.START, authorView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        ImageView background = root.findViewById(R.id.background);
        // The image alpha is the top byte of bg_color, 0x80, while the color filter tints with the
        // full color in SRC_ATOP mode.
        assertEquals(0x80, background.getImageAlpha());
        assertEquals(new PorterDuffColorFilter(0x80336699, PorterDuff.Mode.SRC_ATOP), background.getColorFilter());
        // A corner_radius of 12 selects the corner_extra_small drawable.
        assertEquals(R.drawable.corner_extra_small, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void redrawReplacesTheAlignmentLayoutAndFontViewsAndUsesDefaults() {
        // Inserted with a null author to check the Anonymous fallback.
        ContentValues values = new ContentValues();
        values.put("id", 1L);
        values.put("quote", "Plain");
        values.putNull("author");
        ctx.getContentResolver().insert(QuoteContentProvider.Companion.getContentUri(), values);
        // END alignment and the Sail font apply only to the first draw; they are removed before
        // the tap redraws with defaults.
        prefs.edit().putInt("quote_text_align", Gravity.END).putString("quote_text_font", "Sail")
                .putString("author_text_font", "Sail").commit();
        int id = place(1)[0];
        assertEquals("quote_textview_sail", ctx.getResources().getResourceEntryName(shown(id, "quote_textview").getId()));
        assertEquals(Gravity.END, shown(id, "quote_textview").getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        prefs.edit().remove("quote_text_align").remove("quote_text_font").remove("author_text_font").commit();
        widgets.getViewFor(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A single child in quote_container shows that the redraw replaced the earlier Sail view
        // instead of adding a view beside it.
        assertEquals(1, container(id).getChildCount());
        TextView quote = shown(id, "quote_textview");
        assertEquals("quote_textview", ctx.getResources().getResourceEntryName(quote.getId()));
        // Defaults follow: start alignment, no quote style, white text, an italic author, zero
        // background alpha and the corner_normal drawable.
        assertEquals(Gravity.START, quote.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertTrue(styles(quote.getText()).isEmpty());
        assertEquals(0xFFFFFFFF, quote.getCurrentTextColor());
        TextView author = shown(id, "author_textview");
        assertEquals("author_textview", ctx.getResources().getResourceEntryName(author.getId()));
        assertEquals("- Anonymous ", author.getText().toString());
        assertEquals(Collections.singleton(Typeface.ITALIC), styles(author.getText()));
        ImageView background = (ImageView) widgets.getViewFor(id).findViewById(R.id.background);
        assertEquals(0, background.getImageAlpha());
        assertEquals(R.drawable.corner_normal, shadowOf(background.getDrawable()).getCreatedFromResId());
    }
}
