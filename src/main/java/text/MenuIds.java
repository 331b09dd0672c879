/*
 * Names the main menu resource id for code outside the R package.
 */
package text;

import com.zalnobex.apps.android.quoteswidget.R;

public final class MenuIds {
    private MenuIds() {}
    public static final int MAIN = R.menu.menu_quotes;
}
