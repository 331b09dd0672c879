/*
 * Keeps a per-view ArrayList that disposeAll walks from its last index down to zero; on an empty
 * list getLastIndex is -1, so the loop never runs.
 */
package app.view.tree;

import java.util.Objects;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class DisposableList {
   private final ArrayList items = new ArrayList();

   public final void disposeAll() {
      for(int index = CollectionsKt.getLastIndex(this.items); -1 < index; --index) {
         Objects.requireNonNull(this.items.get(index));
         throw null;
      }

   }
}
