/*
 * A text view that applies the line height from its text appearance whenever the view's own style
 * sets none. The constructor wraps the context through ThemeOverlays before calling super. It then
 * checks the enabling theme flag and skips if the view style already gives lineHeight or its
 * fallback. Otherwise it reads the style's textAppearance reference and applies the line height
 * found there. setTextAppearance repeats only that last step, without checking the view-level
 * attribute.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.Attr;
import app.res.Styleable;
import app.resources.StyledResources;
import app.resources.ThemeAttributes;
import app.theme.ThemeOverlays;

public class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrap must happen inside the super argument list, so getContext later returns the
        // wrapped context whose theme the lookups read.
        super(ThemeOverlays.wrapContext(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyThemeOverrides(attrs, defStyleAttr, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isAppearanceEnabled(context)) {
            // Unlike the constructor path, a line height set on the view itself does not stop the
            // appearance's value from being applied here.
            applyLineHeight(context.getTheme(), resId);
        }
    }

    private void applyThemeOverrides(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (!isAppearanceEnabled(context)) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        if (hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes)) {
            return;
        }
        int styleResId = resolveStyleResId(theme, attrs, defStyleAttr, defStyleRes);
        // -1 is the default from resolveStyleResId and means no textAppearance reference was
        // found.
        if (styleResId == -1) {
            return;
        }
        applyLineHeight(theme, styleResId);
    }

    private void applyLineHeight(Resources.Theme theme, int styleResId) {
        TypedArray textAppearance = theme.obtainStyledAttributes(styleResId, Styleable.TextAppearance);
        int lineHeight = resolveFirstInt(getContext(), textAppearance, Styleable.TextAppearance_lineHeight, Styleable.TextAppearance_lineHeightFallback);
        // The TypedArray is recycled as soon as the value is read, before setLineHeight runs.
        textAppearance.recycle();
        // A negative result means neither index resolved, so the current line height is left as it
        // is.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static int resolveStyleResId(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray viewStyle = theme.obtainStyledAttributes(attrs, Styleable.TextViewStyle, defStyleAttr, defStyleRes);
        int styleResId = viewStyle.getResourceId(Styleable.TextViewStyle_textAppearance, -1);
        viewStyle.recycle();
        return styleResId;
    }

    private static boolean hasLineHeightAttribute(Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray viewStyle = theme.obtainStyledAttributes(attrs, Styleable.TextViewStyle, defStyleAttr, defStyleRes);
        int viewLineHeight = resolveFirstInt(context, viewStyle, Styleable.TextViewStyle_lineHeight, Styleable.TextViewStyle_lineHeightFallback);
        viewStyle.recycle();
        return viewLineHeight != -1;
    }

    // Returns the first non-negative value among the given indices, or -1 if none is set.
    private static int resolveFirstInt(Context context, TypedArray attributes, int... indices) {
        int value = -1;
        int i = 0;
        // With lineHeight unset (-1) and the fallback at 12px, the first pass yields -1, the
        // second yields 12, and the loop stops.
        while (i < indices.length && value < 0) {
            value = StyledResources.getDimensionPixelSize(context, attributes, indices[i], -1);
            i++;
        }
        return value;
    }

    private static boolean isAppearanceEnabled(Context context) {
        // If the theme does not define the flag, it defaults to true and the feature stays on.
        return ThemeAttributes.resolveBoolean(context, Attr.textAppearanceLineHeightEnabled, true);
    }
}
