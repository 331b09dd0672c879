/*
 * Runs the app end to end under Robolectric. A local HTTP server serves the quotes JSON file, and
 * its URL is written into the app's preferences. The launcher activity, found through the package
 * manager, is then started, and a widget is bound to QuotesWidgetProvider. The test polls the
 * content provider and the preferences until the first sync has stored rows and chosen a current
 * quote. It then opens the launcher activity again and checks that the quote on that screen and
 * the quote in the widget both appear in the served file, and ends by saving a screenshot of that
 * screen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.text.LayoutIds;
import com.sun.net.httpserver.HttpServer;
import com.zalnobex.apps.android.quoteswidget.QuotesWidgetProvider;
import com.zalnobex.apps.android.quoteswidget.R;
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import quotesserver.QuotesServer;
import util.AppPreferences;

/** The app started as its host does, syncing from the stand-in: mvn -B test -Dtest=start.AppStart -Dsurefire.failIfNoSpecifiedTests=false */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, so the address is always read back from the
        // server through QuotesServer.url rather than assumed.
        HttpServer server = QuotesServer.start(0, Paths.get("stubs/quotes.json"));
        try {
            SharedPreferences prefs = AppPreferences.INSTANCE.getPreferences(ctx);
            // commit() writes synchronously, so the URL is already in the preferences when the
            // activity below is started.
            prefs.edit().putString("quotes_url", QuotesServer.url(server)).commit();
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(launcher, launch).setup();
            int widgetId = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(QuotesWidgetProvider.class, LayoutIds.WIDGET_LAYOUT);
            // This gives the sync 15 seconds of wall time. Each pass sleeps 50 ms so background
            // threads can progress, then idles the main looper so callbacks they posted run.
            long end = System.currentTimeMillis() + 15_000;
            // Both conditions must hold before moving on: at least one row in the provider and a
            // current_quote_id preference.
            while (storedRows() == 0 || !prefs.contains("current_quote_id")) {
                Assert.assertTrue("first sync did not finish", System.currentTimeMillis() < end);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The second launcher activity is built only after the sync loop, and the looper is
            // idled again so the work it posts runs before its text is read.
            Activity settings = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Quotes served at " + QuotesServer.url(server) + ", stored: " + storedRows());
            String quote = text(settings, R.id.card_title_text);
            System.out.println("Settings screen: quote \"" + quote + "\", author \"" + text(settings, R.id.subtitle_text)
                    + "\"; " + text(settings, R.id.hint_text) + "; " + text(settings, R.id.description_text));
            StringBuilder shown = new StringBuilder();
            String widgetQuote = visibleTexts(shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widgetId), shown, null);
            System.out.println("Widget " + widgetId + ":" + shown);
            String served = new String(Files.readAllBytes(Paths.get("stubs/quotes.json")));
            // The quote is matched with its surrounding double quotes, so it must equal a whole
            // JSON string value in the file, not just part of one.
            Assert.assertTrue(quote, served.contains("\"" + quote + "\""));
            Assert.assertTrue(shown.toString(), served.contains("\"" + widgetQuote + "\""));
            screenshot(settings, new File("target/settings-screen.png"));
        } finally {
            // This stops the server at once, whether the test passed or an assertion failed.
            server.stop(0);
        }
    }

    private int storedRows() {
        // With no projection or selection the query covers every row. Try-with-resources closes
        // the cursor after counting.
        try (Cursor c = ctx.getContentResolver().query(QuoteContentProvider.getContentUri(), null, null, null, null)) {
            return c.getCount();
        }
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView in this activity; otherwise the cast or getText fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and skips a hidden view together with its whole subtree.
     * Visible text views whose resource names start with quote_textview or author_textview are
     * appended to out. The result is the text of the last visible quote_textview found, or the
     * quote passed in if none is found.
     */
    private static String visibleTexts(View view, StringBuilder out, String quote) {
        if (view.getVisibility() != View.VISIBLE) return quote;
        // The NO_ID check is needed because getResourceEntryName throws for an id that has no
        // resource.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            String text = ((TextView) view).getText().toString();
            if (name.startsWith("quote_textview") || name.startsWith("author_textview")) {
                out.append("\n  ").append(name).append(" = ").append(text);
            }
            if (name.startsWith("quote_textview")) quote = text;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                quote = visibleTexts(((ViewGroup) view).getChildAt(i), out, quote);
            }
        }
        return quote;
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 1080 by 1920 pixels sizes the window to match the
        // bitmap. The ARGB_8888 bitmap then takes 1080 × 1920 × 4 = 8,294,400 bytes.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This creates the target folder if it is missing; opening the stream would fail
        // otherwise.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
