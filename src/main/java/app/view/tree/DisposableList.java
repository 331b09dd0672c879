package app.view.tree;

import androidx.appcompat.app.i0_2;

import java.util.ArrayList;

import app.collections.ListUtils;

final class DisposableList {
   private final ArrayList items = new ArrayList();

   public final void disposeAll() {
      // Walks from the last index down to 0; an empty list skips the body.
      for(int index = ListUtils.lastIndex(this.items); -1 < index; --index) {
         i0_2.a(this.items.get(index));
         throw null;
      }

   }
}
