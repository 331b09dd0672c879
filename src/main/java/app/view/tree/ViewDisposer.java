/*
 * Keeps a DisposableList per view as a view tag and runs disposeAll on those lists, either for a
 * view and all its descendants or for a group's direct children. A second tag key stores a
 * persistent flag on a view.
 */
package app.view.tree;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewDisposer {
   private static final int disposablesKey;
   private static final int persistentKey;

   static {
      disposablesKey = ViewTagIds.disposablesTagId;
      persistentKey = ViewTagIds.persistentTagId;
   }

   /**
    * getAllViews yields the view itself before its descendants, so the view's own list is
    * processed too, unlike in disposeChildren.
    */
   public static final void disposeDescendants(View view) {
      Intrinsics.checkNotNullParameter(view, "<this>");
      Iterator iterator = ViewKt.getAllViews(view).iterator();

      while(iterator.hasNext()) {
         View child = (View)iterator.next();
         getDisposables(child).disposeAll();
      }

   }

   public static final void disposeChildren(ViewGroup group) {
      Intrinsics.checkNotNullParameter(group, "<this>");
      Iterator iterator = ViewGroupKt.getChildren(group).iterator();

      while(iterator.hasNext()) {
         View child = (View)iterator.next();
         getDisposables(child).disposeAll();
      }

   }

   /**
    * Creates and stores an empty list the first time a view is asked for, so later calls on the
    * same view return that same instance.
    */
   private static final DisposableList getDisposables(View view) {
      int key = disposablesKey;
      DisposableList disposables = (DisposableList)view.getTag(key);
      if(disposables == null) {
         disposables = new DisposableList();
         view.setTag(key, disposables);
      }

      return disposables;
   }

   public static final void setPersistent(View view, boolean persistent) {
      Intrinsics.checkNotNullParameter(view, "<this>");
      view.setTag(persistentKey, persistent);
   }
}
