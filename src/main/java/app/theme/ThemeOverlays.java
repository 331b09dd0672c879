/*
 * Builds the Context a view should style itself with. wrapContext reads a theme-overlay resource
 * from the attributes and default style; if one is set and the context is not already an AppCompat
 * ContextThemeWrapper on it, the context is wrapped, then the view's own theme attribute is
 * layered on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.AttrIds;

public abstract class ThemeOverlays {
   private static final int[] themeAttrs = new int[]{android.R.attr.theme, AttrIds.theme};
   private static final int[] styleAttrs = new int[]{AttrIds.themeOverlay};

   private static int readThemeOverlayAttr(Context context, AttributeSet attrs) {
      TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
      int platformTheme = array.getResourceId(0, 0);
      int appTheme = array.getResourceId(1, 0);
      array.recycle();
      // A nonzero android:theme wins over the second themeAttrs entry; e.g. 5 and 7 give 5, 0 and
      // 7 give 7, and neither set gives 0.
      if(platformTheme != 0) {
         appTheme = platformTheme;
      }

      return appTheme;
   }

   private static int readStyleAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
      int resourceId = array.getResourceId(0, 0);
      array.recycle();
      return resourceId;
   }

   public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int overlayId = readStyleAttr(context, attrs, defStyleAttr, defStyleRes);
      boolean alreadyWrapped = false;
      // Only the AppCompat ContextThemeWrapper class is recognized here; if it already carries
      // this overlay, no second wrapper is stacked.
      if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayId) {
         alreadyWrapped = true;
      }

      if (overlayId != 0 && !alreadyWrapped) {
         Context wrapped = new ContextThemeWrapper(context, overlayId);
         // The theme is read from the unwrapped context and applied with force true, so its items
         // override the overlay's.
         int themeId = readThemeOverlayAttr(context, attrs);
         if (themeId != 0) {
            wrapped.getTheme().applyStyle(themeId, true);
         }

         context = wrapped;
      }

      return context;
   }
}
