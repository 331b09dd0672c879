/*
 * Draws the home screen quote widget from shared preferences and reacts to widget lifecycle
 * broadcasts. The lifecycle callbacks and the click handler choose a quote through
 * QuoteContentProvider and pass it to the shared WidgetRenderer, which builds RemoteViews and
 * pushes them through AppWidgetManager. Below API 26, a custom font makes the renderer draw text
 * into bitmaps; otherwise, or when bitmap drawing fails, it shows one preset text view per font.
 * After each draw the renderer records the shown quote id and time in preferences and logs an
 * event. onUpdate also requests a sync when the stored data is judged outdated.
 */
package com.zalnobex.apps.android.quoteswidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import com.zalnobex.apps.android.quoteswidget.data.QuoteRoomDatabase;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteSyncAdapter;

import app.text.LayoutIds;
import app.text.TextStyleHelper;
import app.text.ViewIds;

import app.quotes.Quote;
import app.quotes.QuoteDao;

import util.AppPreferences;
import util.EventLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Each lifecycle callback ignores a null context, and all drawing goes through the shared
 * renderer.
 */
public final class QuotesWidgetProvider extends AppWidgetProvider {
    /**
     * Keeps no fields of its own; every setting is read again from shared preferences on each
     * call, so preference edits show on the next redraw.
     */
    public static final WidgetRenderer renderer = new WidgetRenderer();

    public static final class WidgetRenderer {
        private WidgetRenderer() {
        }

        /**
         * Redraws every instance of this widget, choosing a quote separately for each id in the
         * loop.
         */
        public final void updateAll(Context context, AppWidgetManager appWidgetManager, boolean fetchNew) {
            // A null array means there is nothing to draw, so the method returns without touching
            // preferences.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, (Class<?>) QuotesWidgetProvider.class));
            if (appWidgetIds == null) {
                return;
            }
            for (int widgetId : appWidgetIds) {
                QuoteContentProvider.Companion provider = QuoteContentProvider.Companion;
                Quote cachedQuote = null;
                // With fetchNew false the quote already shown is reused, so boot or enable redraws
                // keep the same text; if no current quote is returned, a saved category quote is
                // fetched instead.
                if (!fetchNew) {
                    cachedQuote = provider.getCurrentQuote(context);
                }
                if (cachedQuote == null) {
                    cachedQuote = provider.getSavedCategoryQuote(context);
                }
                updateWidget(context, appWidgetManager, widgetId, cachedQuote);
            }
        }

        /**
         * Builds the full view tree for one widget, pushes it, then records the quote as current
         * and logs it; the preference write and event happen even when appWidgetManager is null
         * and nothing is pushed.
         */
        public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Quote quote) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.WIDGET_LAYOUT);
            SharedPreferences prefs = AppPreferences.INSTANCE.getPreferences(context);
            // Tap to change is on unless the user turned it off; the tap sends the
            // APPWIDGET_CHANGE broadcast handled in onReceive.
            boolean isClick = prefs.getBoolean("click_to_change_enabled", true);
            if (isClick) {
                Intent changeIntent = new Intent(context, (Class<?>) QuotesWidgetProvider.class);
                changeIntent.setAction("android.appwidget.action.APPWIDGET_CHANGE");
                changeIntent.putExtra("appWidgetId", appWidgetId);
                // The widget id is used as the request code so each widget keeps its own
                // PendingIntent; with equal intents and one request code, the system would hand
                // all widgets the same PendingIntent.
                PendingIntent changePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, changeIntent, 201326592);
                views.setOnClickPendingIntent(ViewIds.ROOT, changePendingIntent);
            } else {
                // Passing null removes any tap handler left from an earlier update when the
                // setting was on.
                views.setOnClickPendingIntent(ViewIds.ROOT, null);
            }
            // getString can still return null if null was stored, so both font names are forced
            // back to "Default".
            String qFont = prefs.getString("quote_text_font", "Default");
            if (qFont == null) {
                qFont = "Default";
            }
            String aFont = prefs.getString("author_text_font", "Default");
            if (aFont == null) {
                aFont = "Default";
            }
            TextStyleHelper helper = TextStyleHelper.INSTANCE;
            // The color tints the background image, and its alpha is applied separately, so the
            // default "#00FFFFFF" gives a fully transparent background.
            int bgColor = helper.resolveColor(context, prefs.getString("bg_color", "#00FFFFFF"));
            views.setInt(ViewIds.BACKGROUND, "setColorFilter", bgColor);
            views.setInt(ViewIds.BACKGROUND, "setImageAlpha", Color.alpha(bgColor));
            float radiusDp = prefs.getFloat("corner_radius", 24.0f);
            // The corner radius in dp, default 24, is turned into a drawable resource rather than
            // applied directly.
            views.setImageViewResource(ViewIds.BACKGROUND, helper.radiusDpToStyleId(radiusDp));
            // Below API 26, custom fonts are drawn into bitmaps.
            boolean useBitmapRendering = Build.VERSION.SDK_INT < 26 && (!"Default".equals(qFont) || !"Default".equals(aFont));
            if (useBitmapRendering) {
                if (appWidgetManager != null) {
                    RemoteViews bitmapViews = renderWithFonts(context, qFont, aFont, prefs, views, quote);
                    appWidgetManager.updateAppWidget(appWidgetId, bitmapViews);
                }
            } else if (appWidgetManager != null) {
                RemoteViews fallbackViews = buildFallbackViews(context, qFont, aFont, prefs, views, quote);
                appWidgetManager.updateAppWidget(appWidgetId, fallbackViews);
            }
            // Long.MAX_VALUE is the value read when no id is stored, so the first quote shown
            // always counts as a change and sets last_update.
            long cachedId = prefs.getLong("current_quote_id", Long.MAX_VALUE);
            if (cachedId != quote.getIdValue()) {
                SharedPreferences.Editor editor = prefs.edit();
                // Locale.US keeps the stored timestamp in ASCII digits whatever the device locale
                // is.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                Calendar calendar = Calendar.getInstance();
                String formattedDate = sdf.format(calendar.getTime());
                editor.putString("last_update", formattedDate);
                editor.putLong("current_quote_id", quote.getIdValue());
                editor.apply();
            }
            // Quotes whose id is Long.MAX_VALUE skip this database step; for others, saved entries
            // are deleted when the DAO count is zero.
            if (quote.getIdValue() != Long.MAX_VALUE) {
                QuoteRoomDatabase db = QuoteRoomDatabase.Companion.getDatabase(context);
                QuoteDao dao = db != null ? db.quoteDao() : null;
                if (dao != null && dao.count() == 0) {
                    dao.deleteSaved();
                }
            }
            // Logs every update, including redraws of an unchanged quote.
            Bundle eventBundle = new Bundle();
            eventBundle.putLong("quote_id", quote.getIdValue());
            eventBundle.putString("quote", quote.getQuote());
            eventBundle.putString("author", quote.getAuthor());
            eventBundle.putInt("flag", quote.getFlag());
            EventLogger.INSTANCE.logEvent(context, "widget_updated", eventBundle);
        }

        /**
         * Draws the quote and author lines into bitmaps with the chosen typefaces; when either
         * bitmap comes back null or any step throws, it returns the text view version built on the
         * same views object.
         */
        private final RemoteViews renderWithFonts(Context context, String quoteFont, String authorFont, SharedPreferences prefs, RemoteViews views, Quote quote) {
            try {
                // All text views and both images are hidden first; only the two images are made
                // visible again below.
                hideTextViews(context, views);
                TextStyleHelper helper = TextStyleHelper.INSTANCE;
                int color = helper.resolveColor(context, prefs.getString("text_color", "#FFFFFFFF"));
                String quoteStyle = prefs.getString("quote_text_style", "normal");
                if (quoteStyle == null) {
                    quoteStyle = "normal";
                }
                views.setViewVisibility(ViewIds.QUOTE_IMAGE, 0);
                int quoteFontRes = helper.getFontResourceId(context, quoteFont);
                // A font id of -1 means no resource exists for that name, and getFont may itself
                // return null, hence the second DEFAULT fallback when the bitmap is drawn.
                Typeface quoteTypeface = quoteFontRes == -1 ? Typeface.DEFAULT : ResourcesCompat.getFont(context, quoteFontRes);
                // A stored alignment of 8388611 gives ALIGN_NORMAL; unknown values take the
                // fallback, so the author line falls back to the opposite side.
                Layout.Alignment quoteAlign = resolveAlignment(prefs.getInt("quote_text_align", 8388611), Layout.Alignment.ALIGN_NORMAL);
                Bitmap quoteBitmap = helper.renderTextToBitmap(context, quote.getQuote(), prefs.getFloat("quote_text_size", 12.0f), color, quoteTypeface == null ? Typeface.DEFAULT : quoteTypeface, helper.styleNameToTypefaceStyle(quoteStyle), quoteAlign);
                if (quoteBitmap == null) {
                    // The fallback calls hideTextViews again, which hides the quote image made
                    // visible above, so no half drawn bitmap state is shown.
                    return buildFallbackViews(context, quoteFont, authorFont, prefs, views, quote);
                }
                views.setImageViewBitmap(ViewIds.QUOTE_IMAGE, quoteBitmap);
                String authorStyle = prefs.getString("author_text_style", "italic");
                if (authorStyle == null) {
                    authorStyle = "italic";
                }
                views.setViewVisibility(ViewIds.AUTHOR_IMAGE, 0);
                int authorFontRes = helper.getFontResourceId(context, authorFont);
                Typeface authorTypeface = authorFontRes == -1 ? Typeface.DEFAULT : ResourcesCompat.getFont(context, authorFontRes);
                Layout.Alignment authorAlign = resolveAlignment(prefs.getInt("author_text_align", 8388613), Layout.Alignment.ALIGN_OPPOSITE);
                String authorName = quote.getAuthor();
                if (authorName == null) {
                    // A quote with no author is shown as "Anonymous" in both drawing paths.
                    authorName = "Anonymous";
                }
                String authorLine = helper.formatAuthorLine(authorName, authorStyle, authorFont);
                Bitmap authorBitmap = helper.renderTextToBitmap(context, authorLine, prefs.getFloat("author_text_size", 12.0f), color, authorTypeface == null ? Typeface.DEFAULT : authorTypeface, helper.styleNameToTypefaceStyle(authorStyle), authorAlign);
                if (authorBitmap != null) {
                    views.setImageViewBitmap(ViewIds.AUTHOR_IMAGE, authorBitmap);
                    return views;
                }
                return buildFallbackViews(context, quoteFont, authorFont, prefs, views, quote);
            } catch (Throwable e) {
                return buildFallbackViews(context, quoteFont, authorFont, prefs, views, quote);
            }
        }

        /**
         * Shows the quote and author through preset text views, one per font, choosing each by
         * font name and applying style, color and size from preferences.
         */
        private final RemoteViews buildFallbackViews(Context context, String quoteFont, String authorFont, SharedPreferences prefs, RemoteViews views, Quote quote) {
            String authorStyle;
            String quoteStyle;
            // Clearing the container first keeps repeated updates from stacking one added layout
            // per redraw.
            views.removeAllViews(ViewIds.QUOTE_CONTAINER);
            int quoteAlign = prefs.getInt("quote_text_align", 8388611);
            RemoteViews container;
            // The stored alignment picks which layout goes into the container, e.g. 17 picks the
            // centered one; unrecognized values use the start layout, the same as the default.
            switch (quoteAlign) {
                case 17:
                    container = new RemoteViews(context.getPackageName(), LayoutIds.QUOTE_LAYOUT_CENTER);
                    break;
                case 8388611:
                    container = new RemoteViews(context.getPackageName(), LayoutIds.QUOTE_LAYOUT_START);
                    break;
                case 8388613:
                    container = new RemoteViews(context.getPackageName(), LayoutIds.QUOTE_LAYOUT_END);
                    break;
                default:
                    container = new RemoteViews(context.getPackageName(), LayoutIds.QUOTE_LAYOUT_START);
                    break;
            }
            views.addView(ViewIds.QUOTE_CONTAINER, container);
            int authorAlign = prefs.getInt("author_text_align", 8388613);
            // The author alignment is passed through unchanged as the text view gravity, with no
            // mapping step.
            views.setInt(ViewIds.AUTHOR_VIEW, "setGravity", authorAlign);
            // Hiding runs before the chosen views are shown, so only the quote and author views
            // picked below stay visible.
            hideTextViews(context, views);
            String quoteStyle2 = prefs.getString("quote_text_style", "normal");
            if (quoteStyle2 == null) {
                quoteStyle = "normal";
            } else {
                quoteStyle = quoteStyle2;
            }
            // For "Default" this is the plain quote_textview id; other fonts resolve to their
            // suffixed id.
            int quoteViewId = viewIdFor(context, "quote_textview", quoteFont);
            views.setViewVisibility(quoteViewId, 0);
            views.setTextViewText(quoteViewId, applyStyle(quote.getQuote(), quoteStyle));
            String authorStyle2 = prefs.getString("author_text_style", "italic");
            if (authorStyle2 == null) {
                authorStyle = "italic";
            } else {
                authorStyle = authorStyle2;
            }
            int authorViewId = viewIdFor(context, "author_textview", authorFont);
            views.setViewVisibility(authorViewId, 0);
            TextStyleHelper helper = TextStyleHelper.INSTANCE;
            String authorName = quote.getAuthor();
            if (authorName == null) {
                authorName = "Anonymous";
            }
            String authorDisplay = helper.formatAuthorLine(authorName, authorStyle, authorFont);
            // The author line gets the style twice: once through formatAuthorLine and again as
            // spans from applyStyle.
            views.setTextViewText(authorViewId, applyStyle(authorDisplay, authorStyle));
            // Both lines share one text color, default opaque white.
            int color = helper.resolveColor(context, prefs.getString("text_color", "#FFFFFFFF"));
            views.setTextColor(quoteViewId, color);
            views.setTextColor(authorViewId, color);
            float quoteFontSize = prefs.getFloat("quote_text_size", 12.0f);
            // Sizes come from preferences with a default of 12 and are set separately for quote
            // and author.
            views.setTextViewTextSize(quoteViewId, 1, quoteFontSize);
            float authorFontSize = prefs.getFloat("author_text_size", 12.0f);
            views.setTextViewTextSize(authorViewId, 1, authorFontSize);
            return views;
        }

        /**
         * Wraps the text in style spans covering the whole string; null or empty text gives "",
         * and a null or unknown style returns the text unchanged.
         */
        private final CharSequence applyStyle(String text, String style) {
            if (text == null || text.length() == 0) {
                return "";
            }
            if (style == null) {
                return text;
            }
            // Switching on the hash is how a string switch is laid out here; each case still
            // checks equals, so another string with the same hash returns the text unstyled.
            switch (style.hashCode()) {
                case 3029637: {
                    if (!style.equals("bold")) {
                        return text;
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    StyleSpan boldSpan = new StyleSpan(1);
                    int start = spannableStringBuilder.length();
                    spannableStringBuilder.append(text);
                    spannableStringBuilder.setSpan(boldSpan, start, spannableStringBuilder.length(), 17);
                    return spannableStringBuilder;
                }
                case 1656584235: {
                    if (!style.equals("bold italic")) {
                        return text;
                    }
                    // "bold italic" puts both a bold and an italic span over the whole text; both
                    // start at 0 because the builder is empty before the append.
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    StyleSpan boldSpan = new StyleSpan(1);
                    int boldStart = spannableStringBuilder2.length();
                    StyleSpan italicSpan = new StyleSpan(2);
                    int italicStart = spannableStringBuilder2.length();
                    spannableStringBuilder2.append(text);
                    spannableStringBuilder2.setSpan(italicSpan, italicStart, spannableStringBuilder2.length(), 17);
                    spannableStringBuilder2.setSpan(boldSpan, boldStart, spannableStringBuilder2.length(), 17);
                    return spannableStringBuilder2;
                }
                case -1178781136: {
                    if (!style.equals("italic")) {
                        return text;
                    }
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
                    StyleSpan italicSpan = new StyleSpan(2);
                    int start = spannableStringBuilder3.length();
                    spannableStringBuilder3.append(text);
                    spannableStringBuilder3.setSpan(italicSpan, start, spannableStringBuilder3.length(), 17);
                    return spannableStringBuilder3;
                }
                default:
                    return text;
            }
        }

        /**
         * Turns a stored gravity into a text layout alignment: 17 to center, 8388611 to normal,
         * 8388613 to opposite, anything else to the given fallback.
         */
        private final Layout.Alignment resolveAlignment(int gravity, Layout.Alignment fallback) {
            switch (gravity) {
                case 17:
                    return Layout.Alignment.ALIGN_CENTER;
                case 8388611:
                    return Layout.Alignment.ALIGN_NORMAL;
                case 8388613:
                    return Layout.Alignment.ALIGN_OPPOSITE;
                default:
                    return fallback;
            }
        }

        // Resolves the id of the view for the given font, e.g. "quote_textview_dancing_script".
        private final int viewIdFor(Context context, String prefix, String fontName) {
            // "Default" keeps the bare prefix; other names are lowercased with spaces turned into
            // underscores, e.g. "Almendra SC" gives "author_textview_almendra_sc". getIdentifier
            // returns 0 when no view with that name exists.
            if (!"Default".equals(fontName)) {
                String normalized = fontName.replace(" ", "_").toLowerCase();
                prefix = prefix + "_" + normalized;
            }
            return context.getResources().getIdentifier(prefix, "id", context.getPackageName());
        }

        /**
         * Hides both bitmap images and the quote and author text view for every listed font, so
         * each draw path starts from nothing visible.
         */
        private final void hideTextViews(Context context, RemoteViews views) {
            views.setViewVisibility(ViewIds.QUOTE_IMAGE, 8);
            views.setViewVisibility(ViewIds.AUTHOR_IMAGE, 8);
            ArrayList<String> fontOptions = QuoteFonts.Companion.getFontNames();
            for (String fontName : fontOptions) {
                int quoteViewId = viewIdFor(context, "quote_textview", fontName);
                views.setViewVisibility(quoteViewId, 8);
                int authorViewId = viewIdFor(context, "author_textview", fontName);
                views.setViewVisibility(authorViewId, 8);
            }
        }
    }

    /**
     * Logs one event per removed widget; all of them carry the same current_quote_id, because a
     * single preference key holds it for every widget.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (context == null) {
            return;
        }
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                Bundle bundle = new Bundle();
                bundle.putInt("widget_id", appWidgetId);
                long quoteId = AppPreferences.INSTANCE.getPreferences(context).getLong("current_quote_id", Long.MAX_VALUE);
                bundle.putLong("current_quote_id", quoteId);
                EventLogger.INSTANCE.logEvent(context, "widget_deleted", bundle);
            }
        }
    }

    /**
     * Runs when the last widget instance is removed; only logs the event.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (context == null) {
            return;
        }
        EventLogger.INSTANCE.logEvent(context, "widget_disabled");
    }

    /**
     * Draws the first instance right away, reusing the current quote instead of fetching a new
     * one.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (context == null) {
            return;
        }
        WidgetRenderer widgetRenderer = renderer;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        widgetRenderer.updateAll(context, appWidgetManager, false);
    }

    @Override
    public void onReceive(Context context, Intent action) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // others, so only the custom and system actions below are handled here.
        super.onReceive(context, action);
        if (context == null || action == null) {
            return;
        }
        // The tap broadcast built in updateWidget; without the widget id extra it is ignored.
        if ("android.appwidget.action.APPWIDGET_CHANGE".equals(action.getAction()) && action.hasExtra("appWidgetId")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId = action.getIntExtra("appWidgetId", 0);
            // A tap always fetches a new saved category quote and redraws only the tapped widget.
            Quote quoteToShow = QuoteContentProvider.Companion.getSavedCategoryQuote(context);
            renderer.updateWidget(context, appWidgetManager, appWidgetId, quoteToShow);
        } else if ("android.intent.action.BOOT_COMPLETED".equals(action.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equals(action.getAction()) || "android.intent.action.LOCALE_CHANGED".equals(action.getAction())) {
            WidgetRenderer widgetRenderer = renderer;
            AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
            widgetRenderer.updateAll(context, appWidgetManager2, false);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Nothing is redrawn unless TextStyleHelper reports an update as due, so periodic updates
        // can fire more often than the quote changes.
        if (context != null && TextStyleHelper.INSTANCE.isUpdateDue(context)) {
            boolean fetched = true;
            // A null manager is replaced with the instance for the context, so the redraw still
            // happens.
            if (appWidgetManager != null) {
                renderer.updateAll(context, appWidgetManager, fetched);
            } else {
                WidgetRenderer widgetRenderer = renderer;
                AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
                widgetRenderer.updateAll(context, appWidgetManager2, fetched);
            }
            // The sync request is checked after redrawing and only inside the update due branch.
            boolean isOutdated = TextStyleHelper.INSTANCE.isSyncOutdated(context);
            if (isOutdated) {
                QuoteSyncAdapter.Companion.requestSync(context);
            }
        }
    }
}
