/*
 * Binds a RelativeLayout root holding a RecyclerView list, an emptyText and a footerText TextView,
 * and an actionButton. bind checks the four children in that order and throws, naming the first
 * missing one; the inflate methods inflate the layout resource and hand its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.text.ViewIds;
import app.text.LayoutIds;
import app.ui.lookup.ViewLookup;

public final class RecyclerLayoutBinding {
   public final Button actionButton;
   public final TextView emptyText;
   public final TextView footerText;
   public final RecyclerView list;
   private final RelativeLayout rootView;

   private RecyclerLayoutBinding(RelativeLayout rootView, TextView emptyText, RecyclerView list, TextView footerText, Button actionButton) {
      this.rootView = rootView;
      this.emptyText = emptyText;
      this.list = list;
      this.footerText = footerText;
      this.actionButton = actionButton;
   }

   /**
    * id is set just before each lookup, so it still holds the failing ID when control drops to the
    * throw; e.g. with list missing, the message names ViewIds.list and footerText is never
    * searched.
    */
   public static RecyclerLayoutBinding bind(View view) {
      int id = ViewIds.emptyText;
      TextView emptyText = (TextView)ViewLookup.findChildById(view, id);
      if(emptyText != null) {
         id = ViewIds.list;
         RecyclerView list = (RecyclerView)ViewLookup.findChildById(view, id);
         if(list != null) {
            id = ViewIds.footerText;
            TextView footerText = (TextView)ViewLookup.findChildById(view, id);
            if(footerText != null) {
               id = ViewIds.actionButton;
               Button actionButton = (Button)ViewLookup.findChildById(view, id);
               if(actionButton != null) {
                  // All four children exist here; the root must be a RelativeLayout or the cast
                  // throws ClassCastException.
                  return new RecyclerLayoutBinding((RelativeLayout)view, emptyText, list, footerText, actionButton);
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * With no parent, the root gets no layout params from a container and is left unattached.
    */
   public static RecyclerLayoutBinding inflateDefault(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static RecyclerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false so the layout's root, not parent, is returned and bound.
      View view = inflater.inflate(LayoutIds.recyclerLayout, parent, false);
      if(attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
