/*
 * Turns one TypedArray entry into a pixel size and falls back to a default when neither the entry
 * nor the theme gives a dimension.
 */
package app.resources;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads styled values that may be given directly or through a theme attribute.
 */
public abstract class StyledResources {
   /**
    * A dimension given directly, or through a theme attribute (?attr/...) that the context's theme
    * resolves to a dimension; otherwise defaultValue.
    */
   public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int defaultValue) {
      TypedValue value = new TypedValue();
      // TypedArray cannot read an unresolved attribute reference itself, so the theme resolves it.
      if(!attributes.getValue(index, value) || value.type != TypedValue.TYPE_ATTRIBUTE) {
         // A missing entry also lands here: getValue returns false, and getDimensionPixelSize
         // gives defaultValue.
         return attributes.getDimensionPixelSize(index, defaultValue);
      }

      TypedValue resolved = new TypedValue();
      // Example: an attribute that resolves to 8dp on a display of density 2.0 gives 16 px. A
      // resolved value of another type, such as a color, falls through to defaultValue.
      if(context.getTheme().resolveAttribute(value.data, resolved, true) && resolved.type == TypedValue.TYPE_DIMENSION) {
         return TypedValue.complexToDimensionPixelSize(resolved.data, context.getResources().getDisplayMetrics());
      }

      return defaultValue;
   }
}
