/*
 * Names the six corner drawable ids, from none to extra large, so text code can pick a background
 * by radius without going through R.
 */
package app.text;

import com.zalnobex.apps.android.quoteswidget.R;

public final class CornerRadiusIds {
    private CornerRadiusIds() {}
    public static final int none = R.drawable.corner_none;
    public static final int extraSmall = R.drawable.corner_extra_small;
    public static final int small = R.drawable.corner_small;
    public static final int normal = R.drawable.corner_normal;
    public static final int large = R.drawable.corner_large;
    public static final int extraLarge = R.drawable.corner_extra_large;
}
