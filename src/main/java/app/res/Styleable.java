/*
 * Gives short names to the generated LineHeightAppearance and LineHeightTextView styleable arrays
 * and their indexes. Each index is valid only with its own array. The Fallback entries point at
 * the app's own lineHeight attribute, and the others point at the android-namespace one.
 */
package app.res;

import com.zalnobex.apps.android.quoteswidget.R;

public final class Styleable {
    private Styleable() {}
    public static final int[] TextAppearance = R.styleable.LineHeightAppearance;
    public static final int[] TextViewStyle = R.styleable.LineHeightTextView;
    public static final int TextAppearance_lineHeight = R.styleable.LineHeightAppearance_android_lineHeight;
    public static final int TextAppearance_lineHeightFallback = R.styleable.LineHeightAppearance_lineHeight;
    public static final int TextViewStyle_textAppearance = R.styleable.LineHeightTextView_android_textAppearance;
    public static final int TextViewStyle_lineHeight = R.styleable.LineHeightTextView_android_lineHeight;
    public static final int TextViewStyle_lineHeightFallback = R.styleable.LineHeightTextView_lineHeight;
}
