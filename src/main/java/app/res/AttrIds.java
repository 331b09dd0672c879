/*
 * Re-exports the generated theme and themeOverlay attribute ids from R for this package.
 */
package app.res;

import com.zalnobex.apps.android.quoteswidget.R;

public final class AttrIds {
    private AttrIds() {}
    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;
}
