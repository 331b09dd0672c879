/*
 * Wraps an inflated card layout and holds typed references to its title, subtitle and two
 * LinearLayout children. bind checks each required child in turn and fails with the ID of the
 * first one missing; inflate inflates the layout resource, optionally attaches it, then hands it
 * to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.text.ViewIds;
import app.text.LayoutIds;
import app.ui.lookup.ViewLookup;

public final class CardItemBinding {
   public final CardView cardView;
   public final LinearLayout detailLayout;
   public final LinearLayout iconLayout;
   public final TextView subtitleText;
   public final TextView titleText;
   private final CardView root;

   private CardItemBinding(CardView root, LinearLayout iconLayout, TextView titleText, LinearLayout detailLayout, CardView cardView, TextView subtitleText) {
      this.root = root;
      this.iconLayout = iconLayout;
      this.titleText = titleText;
      this.detailLayout = detailLayout;
      this.cardView = cardView;
      this.subtitleText = subtitleText;
   }

   /**
    * Children are looked up in a fixed order, and id is set just before each lookup, so a null at
    * any step falls through to the throw below with that ID.
    */
   public static CardItemBinding bind(View view) {
      int id = ViewIds.iconLayout;
      LinearLayout iconLayout = (LinearLayout)ViewLookup.findChildById(view, id);
      if(iconLayout != null) {
         id = ViewIds.cardTitleText;
         TextView titleText = (TextView)ViewLookup.findChildById(view, id);
         if(titleText != null) {
            id = ViewIds.detailLayout;
            LinearLayout detailLayout = (LinearLayout)ViewLookup.findChildById(view, id);
            if(detailLayout != null) {
               // The root itself must be a CardView or this cast throws ClassCastException;
               // cardView and root end up as the same object.
               CardView cardView = (CardView)view;
               id = ViewIds.subtitleText;
               TextView subtitleText = (TextView)ViewLookup.findChildById(view, id);
               if(subtitleText != null) {
                  return new CardItemBinding((CardView)view, iconLayout, titleText, detailLayout, cardView, subtitleText);
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false, so a non-null parent only supplies layout params; addView attaches
      // instead, and throws on a null parent when attachToParent is true.
      View view = inflater.inflate(LayoutIds.cardItem, parent, false);
      if(attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public CardView getRoot() {
      return this.root;
   }
}
