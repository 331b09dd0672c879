package com.zalnobex.apps.android.quoteswidget;

import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.zalnobex.apps.android.quoteswidget.ui.SettingsActivity;
import com.zalnobex.apps.android.quoteswidget.ui.QuotesActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import android.appwidget.AppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        System.out.println("settings ok " + a);
        QuotesActivity q = Robolectric.buildActivity(QuotesActivity.class).setup().get();
        System.out.println("quotes ok " + q);
        AppWidgetManager m = AppWidgetManager.getInstance(ApplicationProvider.getApplicationContext());
        int id = Shadows.shadowOf(m).createWidget(QuotesWidgetProvider.class, app.text.LayoutIds.WIDGET_LAYOUT);
        System.out.println("widget ok " + id);
    }
}
