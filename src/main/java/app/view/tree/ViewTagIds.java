/*
 * Holds the two resource IDs that ViewDisposer uses as view tag keys.
 */
package app.view.tree;

public abstract class ViewTagIds {
   public static int persistentTagId;
   public static int disposablesTagId;

   static {
      persistentTagId = 2131362071;
      disposablesTagId = 2131362204;
   }
}
