/*
 * Robolectric tests that check the app's helpers against a set-up Activity. They cover hex color
 * formatting, TextStyleHelper's name and value conversions, rendering and timing checks,
 * LineHeightTextView line heights, theme overlay wrapping and ViewDisposer's per-view tags. The
 * timing test writes to the default preferences and expects no stored times at its start, which
 * relies on Robolectric giving each test fresh preferences.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import app.color.ColorFormatter;
import app.res.AttrIds;
import app.text.TextStyleHelper;
import app.theme.ThemeOverlays;
import app.view.tree.ViewDisposer;
import app.view.tree.ViewTagIds;
import app.widget.LineHeightTextView;
import com.zalnobex.apps.android.quoteswidget.R;
import util.AppPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity, brought
     * up by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void colorFormatterWritesChannelsAsHexAndOutOfRangeAsZero() {
        // Each channel is written as two upper-case hex digits, so 8 becomes 08 and 255, 8, 0
        // gives FF0800.
        assertEquals("FF0800", ColorFormatter.rgbToHex(255, 8, 0));
        assertEquals("80FF0000", ColorFormatter.argbToHex(128, 255, 0, 0));
        // The out-of-range channels 300, -1 and 256 come out as 00, like the in-range 0.
        assertEquals("00000000", ColorFormatter.argbToHex(300, -1, 256, 0));
        // parseColor of a six-digit color adds an opaque alpha, so the ARGB form starts with FF.
        assertEquals("FF112233", ColorFormatter.colorToArgbHex(Color.parseColor("#112233")));
    }

    @Test
    public void textStyleHelperConvertsNamesAndValuesBothWays() {
        TextStyleHelper h = TextStyleHelper.INSTANCE;
        assertEquals(Gravity.CENTER, h.alignNameToGravity("center", Gravity.START));
        // An unknown name returns the default that was passed in, here END.
        assertEquals(Gravity.END, h.alignNameToGravity("up", Gravity.END));
        assertEquals("right", h.gravityToAlignName(Gravity.END, "left"));
        assertEquals("left", h.gravityToAlignName(Gravity.LEFT, "left"));
        // The boundary lies between 12 dp, still extra small, and 12.5 dp, already normal.
        assertEquals("extra small", h.radiusDpToName(12f));
        assertEquals("normal", h.radiusDpToName(12.5f));
        assertEquals(36f, h.radiusNameToDp("extra large"), 0f);
        assertEquals(R.drawable.corner_none, h.radiusDpToStyleId(0f));
        assertEquals(R.drawable.corner_normal, h.radiusDpToStyleId(5f));
        assertEquals("jumbo large", h.textSizeDpToName(28f));
        assertEquals("extra small", h.textSizeDpToName(13f));
        assertEquals(16f, h.textSizeNameToDp("normal"), 0f);
        assertEquals(Typeface.BOLD_ITALIC, h.styleNameToTypefaceStyle("bold italic"));
        assertEquals(Typeface.NORMAL, h.styleNameToTypefaceStyle("fancy"));
        // Every author line starts with "- ". The trailing spaces depend on style and font: two
        // for italic Kaushan Script, one for bold Pacifico, none for normal Default.
        assertEquals("- Ann  ", h.formatAuthorLine(" Ann ", "italic", "Kaushan Script"));
        assertEquals("- Ann ", h.formatAuthorLine("Ann", "bold", "Pacifico"));
        assertEquals("- Ann", h.formatAuthorLine("Ann", "normal", "Default"));
        // 150 000 ms is 2.5 minutes and comes back as 2, so the conversion truncates.
        assertEquals(2L, h.msToUnit(150_000L, TimeUnit.MINUTES));
        assertEquals(5L, h.msToUnit(5L, TimeUnit.DAYS));
    }

    @Test
    public void textStyleHelperResolvesColorsAndFonts() {
        TextStyleHelper h = TextStyleHelper.INSTANCE;
        assertEquals(Color.parseColor("#80112233"), h.resolveColor(activity, "#80112233"));
        // A null color falls back to white, and resolveColorHex returns white in its eight-digit
        // form.
        assertEquals(Color.WHITE, h.resolveColor(activity, null));
        // A short #123 string is returned as given, not expanded.
        assertEquals("#123", h.resolveColorHex(activity, "#123"));
        assertEquals("#FFFFFFFF", h.resolveColorHex(activity, null));
        assertEquals(R.font.kaushan_script, h.getFontResourceId(activity, "Kaushan Script"));
        // The Default font has no resource, so the id is -1.
        assertEquals(-1, h.getFontResourceId(activity, "Default"));
    }

    @Test
    public void textStyleHelperRendersTextAndHtml() {
        TextStyleHelper h = TextStyleHelper.INSTANCE;
        Bitmap bitmap = h.renderTextToBitmap(activity, "A quote", 16f, Color.WHITE, Typeface.DEFAULT, Typeface.BOLD, Layout.Alignment.ALIGN_CENTER);
        // The bitmap spans the display width; only its height depends on the text.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        assertTrue(bitmap.getHeight() > 0);
        // fromHtml keeps the text and drops the tags, so toString gives the plain words.
        assertEquals("Bold text", h.fromHtml("<b>Bold</b> text").toString());
    }

    @Test
    public void updateIsDueAndSyncOutdatedFollowTheStoredTimes() {
        TextStyleHelper h = TextStyleHelper.INSTANCE;
        // With no stored times, an update is due and the sync counts as outdated.
        assertTrue(h.isUpdateDue(activity));
        assertTrue(h.isSyncOutdated(activity));
        // Stored times use this pattern with US-locale digits. Writing the current time under both
        // keys makes neither check true.
        String now = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        AppPreferences.INSTANCE.getPreferences(activity).edit().putString("last_update", now).putString("last_sync", now).commit();
        assertFalse(h.isUpdateDue(activity));
        assertFalse(h.isSyncOutdated(activity));
        // An update_interval of 0 makes an update due even right after the last one.
        AppPreferences.INSTANCE.getPreferences(activity).edit().putInt("update_interval", 0).commit();
        assertTrue(h.isUpdateDue(activity));
    }

    @Test
    public void lineHeightTextViewTakesTheLineHeightOfItsTextAppearance() {
        // 24 sp converted to pixels for the test display. The card layout's title is expected to
        // get this line height from its text appearance.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, activity.getResources().getDisplayMetrics());
        LinearLayout card = (LinearLayout) View.inflate(activity, R.layout.card_item, null).findViewById(R.id.icon_layout);
        LineHeightTextView inflated = card.findViewById(R.id.card_title_text);
        assertEquals(px, inflated.getLineHeight());
        // A lineHeight of 40px set on the view itself takes precedence over the 24 sp from the
        // same text appearance.
        AttributeSet own = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textAppearance, "@style/QuoteTextAppearance")
                .addAttribute(R.attr.lineHeight, "40px").build();
        assertEquals(40, new LineHeightTextView(activity, own).getLineHeight());
        LineHeightTextView changed = new LineHeightTextView(activity, Robolectric.buildAttributeSet().build());
        // Applying the appearance after construction also brings in its line height.
        changed.setTextAppearance(activity, R.style.QuoteTextAppearance);
        assertEquals(px, changed.getLineHeight());
    }

    @Test
    public void themeOverlayWrapsTheContextOnce() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(AttrIds.themeOverlay, "@style/AppTheme").build();
        Context wrapped = ThemeOverlays.wrapContext(activity, attrs, 0, 0);
        // The overlay style named by the attribute becomes the wrapper's theme.
        assertEquals(R.style.AppTheme, ((ContextThemeWrapper) wrapped).getThemeResId());
        // An already wrapped context comes back as is, so repeated calls never stack wrappers.
        assertSame(wrapped, ThemeOverlays.wrapContext(wrapped, attrs, 0, 0));
        // With no overlay attribute, the original context comes back.
        assertSame(activity, ThemeOverlays.wrapContext(activity, Robolectric.buildAttributeSet().build(), 0, 0));
        // LineHeightTextView passes its context through the same wrapping.
        assertTrue(new LineHeightTextView(activity, attrs).getContext() instanceof ContextThemeWrapper);
    }

    @Test
    public void viewDisposerKeepsOneListOnEachViewItVisits() {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout child = new FrameLayout(activity);
        View grandChild = new View(activity);
        child.addView(grandChild);
        root.addView(child);
        // disposeChildren tags only direct children: child gets a list and grandChild gets none.
        ViewDisposer.disposeChildren(root);
        Object list = child.getTag(ViewTagIds.disposablesTagId);
        assertNotNull(list);
        assertNull(grandChild.getTag(ViewTagIds.disposablesTagId));
        // disposeDescendants reaches grandChild and keeps the list already on child instead of
        // replacing it.
        ViewDisposer.disposeDescendants(root);
        assertSame(list, child.getTag(ViewTagIds.disposablesTagId));
        assertNotNull(grandChild.getTag(ViewTagIds.disposablesTagId));
        ViewDisposer.setPersistent(child, true);
        // Persistence is stored as a Boolean tag under its own id.
        assertEquals(Boolean.TRUE, child.getTag(ViewTagIds.persistentTagId));
    }
}
