/*
 * Re-exports one generated attribute id from R for this package.
 */
package app.res;

import com.zalnobex.apps.android.quoteswidget.R;

public final class Attr {
    private Attr() {}
    public static final int textAppearanceLineHeightEnabled = R.attr.textAppearanceLineHeightEnabled;
}
