/*
 * Searches a view tree for an id while skipping the root's own id.
 */
package app.ui.lookup;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup for the bindings: finds a view among the root's descendants, never the root itself.
 */
public final class ViewLookup {
   private ViewLookup() {
   }

   /**
    * Returns null unless rootView is a ViewGroup; otherwise the first match found under any of
    * its direct children, in child order.
    */
   public static View findChildById(View rootView, int id) {
      // A plain View has no children, so this gives null even when the view itself has the id.
      if(!(rootView instanceof ViewGroup)) {
         return null;
      }

      ViewGroup rootViewGroup = (ViewGroup)rootView;
      int childCount = rootViewGroup.getChildCount();
      for(int i = 0; i < childCount; i++) {
         // findViewById checks the child itself and then its subtree, so a match under an earlier
         // child wins over any match under a later sibling.
         View view = rootViewGroup.getChildAt(i).findViewById(id);
         if(view != null) {
            return view;
         }
      }

      return null;
   }
}
