package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.text.ViewIds;
import app.text.LayoutIds;
import app.ui.lookup.ViewLookup;

/**
 * Holds 28 child views, a nested CardItemBinding and the root; bind fails unless all of them are
 * present.
 */
public final class FormLayoutBinding {
   public final Spinner colorSpinner;
   public final Spinner countrySpinner;
   public final Spinner currencySpinner;
   public final TextView descriptionText;
   public final Button cancelButton;
   public final LinearLayout contentLayout;
   public final TextView errorText;
   public final Spinner filterSpinner;
   public final RelativeLayout footerLayout;
   public final Spinner groupSpinner;
   public final TextView hintText;
   /**
    * A nested binding built from the itemCard view, not a view itself; the card's children are
    * reached through it.
    */
   public final CardItemBinding itemCard;
   public final TextView helpText;
   public final TextView infoText;
   public final RelativeLayout headerLayout;
   public final Spinner modeSpinner;
   public final TextView noteText;
   public final TextView priceText;
   public final Spinner regionSpinner;
   public final ScrollView scrollView;
   public final Spinner sizeSpinner;
   public final Spinner sortSpinner;
   public final TextView statusText;
   public final Spinner styleSpinner;
   public final Button submitButton;
   public final TextView titleText;
   public final TextView totalText;
   public final Spinner typeSpinner;
   /**
    * Private; exposed only through getRoot.
    */
   private final RelativeLayout rootView;
   public final Spinner unitSpinner;

   /**
    * Parameters follow bind's lookup order, not field order. Many share a type, so swapping two
    * Spinner or TextView arguments still compiles but binds the wrong views; keep the call and
    * this signature in step.
    */
   private FormLayoutBinding(RelativeLayout rootView, Button submitButton, Spinner typeSpinner, Spinner sizeSpinner, Spinner colorSpinner, Spinner styleSpinner, TextView titleText, Spinner countrySpinner, Spinner regionSpinner, TextView hintText, TextView descriptionText, TextView errorText, TextView statusText, LinearLayout contentLayout, RelativeLayout headerLayout, CardItemBinding itemCard, Spinner unitSpinner, TextView priceText, Spinner currencySpinner, TextView totalText, Spinner sortSpinner, Spinner filterSpinner, Spinner groupSpinner, RelativeLayout footerLayout, ScrollView scrollView, Button cancelButton, TextView noteText, Spinner modeSpinner, TextView infoText, TextView helpText) {
      this.rootView = rootView;
      this.submitButton = submitButton;
      this.typeSpinner = typeSpinner;
      this.sizeSpinner = sizeSpinner;
      this.colorSpinner = colorSpinner;
      this.styleSpinner = styleSpinner;
      this.titleText = titleText;
      this.countrySpinner = countrySpinner;
      this.regionSpinner = regionSpinner;
      this.hintText = hintText;
      this.descriptionText = descriptionText;
      this.errorText = errorText;
      this.statusText = statusText;
      this.contentLayout = contentLayout;
      this.headerLayout = headerLayout;
      this.itemCard = itemCard;
      this.unitSpinner = unitSpinner;
      this.priceText = priceText;
      this.currencySpinner = currencySpinner;
      this.totalText = totalText;
      this.sortSpinner = sortSpinner;
      this.filterSpinner = filterSpinner;
      this.groupSpinner = groupSpinner;
      this.footerLayout = footerLayout;
      this.scrollView = scrollView;
      this.cancelButton = cancelButton;
      this.noteText = noteText;
      this.modeSpinner = modeSpinner;
      this.infoText = infoText;
      this.helpText = helpText;
   }

   /**
    * Checks the 29 ids strictly in the order below and stops at the first miss. A child of the
    * wrong class fails with ClassCastException at its cast instead of the NullPointerException
    * below.
    */
   public static FormLayoutBinding bind(View view) {
      // id always holds the id of the lookup in progress, so the failure path can name it.
      int id = ViewIds.submitButton;
      Button submitButton = (Button)ViewLookup.findChildById(view, id);
      if(submitButton != null) {
         id = ViewIds.typeSpinner;
         Spinner typeSpinner = (Spinner)ViewLookup.findChildById(view, id);
         if(typeSpinner != null) {
            id = ViewIds.sizeSpinner;
            Spinner sizeSpinner = (Spinner)ViewLookup.findChildById(view, id);
            if(sizeSpinner != null) {
               id = ViewIds.colorSpinner;
               Spinner colorSpinner = (Spinner)ViewLookup.findChildById(view, id);
               if(colorSpinner != null) {
                  id = ViewIds.styleSpinner;
                  Spinner styleSpinner = (Spinner)ViewLookup.findChildById(view, id);
                  if(styleSpinner != null) {
                     id = ViewIds.titleText;
                     TextView titleText = (TextView)ViewLookup.findChildById(view, id);
                     if(titleText != null) {
                        id = ViewIds.countrySpinner;
                        Spinner countrySpinner = (Spinner)ViewLookup.findChildById(view, id);
                        if(countrySpinner != null) {
                           id = ViewIds.regionSpinner;
                           Spinner regionSpinner = (Spinner)ViewLookup.findChildById(view, id);
                           if(regionSpinner != null) {
                              id = ViewIds.hintText;
                              TextView hintText = (TextView)ViewLookup.findChildById(view, id);
                              if(hintText != null) {
                                 id = ViewIds.descriptionText;
                                 TextView descriptionText = (TextView)ViewLookup.findChildById(view, id);
                                 if(descriptionText != null) {
                                    id = ViewIds.errorText;
                                    TextView errorText = (TextView)ViewLookup.findChildById(view, id);
                                    if(errorText != null) {
                                       id = ViewIds.statusText;
                                       TextView statusText = (TextView)ViewLookup.findChildById(view, id);
                                       if(statusText != null) {
                                          id = ViewIds.contentLayout;
                                          LinearLayout contentLayout = (LinearLayout)ViewLookup.findChildById(view, id);
                                          if(contentLayout != null) {
                                             id = ViewIds.headerLayout;
                                             RelativeLayout headerLayout = (RelativeLayout)ViewLookup.findChildById(view, id);
                                             if(headerLayout != null) {
                                                id = ViewIds.itemCard;
                                                // Looked up as a plain View because it is handed to
                                                // CardItemBinding.bind rather than cast here.
                                                View itemCardView = ViewLookup.findChildById(view, id);
                                                if(itemCardView != null) {
                                                   // Throws its own NullPointerException naming the
                                                   // card's missing child rather than itemCard, and
                                                   // needs itemCard to be a CardView. Either failure
                                                   // escapes before unitSpinner is looked up.
                                                   CardItemBinding itemCard = CardItemBinding.bind(itemCardView);
                                                   id = ViewIds.unitSpinner;
                                                   Spinner unitSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                   if(unitSpinner != null) {
                                                      id = ViewIds.priceText;
                                                      TextView priceText = (TextView)ViewLookup.findChildById(view, id);
                                                      if(priceText != null) {
                                                         id = ViewIds.currencySpinner;
                                                         Spinner currencySpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                         if(currencySpinner != null) {
                                                            id = ViewIds.totalText;
                                                            TextView totalText = (TextView)ViewLookup.findChildById(view, id);
                                                            if(totalText != null) {
                                                               id = ViewIds.sortSpinner;
                                                               Spinner sortSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                               if(sortSpinner != null) {
                                                                  id = ViewIds.filterSpinner;
                                                                  Spinner filterSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                                  if(filterSpinner != null) {
                                                                     id = ViewIds.groupSpinner;
                                                                     Spinner groupSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                                     if(groupSpinner != null) {
                                                                        id = ViewIds.footerLayout;
                                                                        RelativeLayout footerLayout = (RelativeLayout)ViewLookup.findChildById(view, id);
                                                                        if(footerLayout != null) {
                                                                           id = ViewIds.scrollView;
                                                                           ScrollView scrollView = (ScrollView)ViewLookup.findChildById(view, id);
                                                                           if(scrollView != null) {
                                                                              id = ViewIds.cancelButton;
                                                                              Button cancelButton = (Button)ViewLookup.findChildById(view, id);
                                                                              if(cancelButton != null) {
                                                                                 id = ViewIds.noteText;
                                                                                 TextView noteText = (TextView)ViewLookup.findChildById(view, id);
                                                                                 if(noteText != null) {
                                                                                    id = ViewIds.modeSpinner;
                                                                                    Spinner modeSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                                                    if(modeSpinner != null) {
                                                                                       id = ViewIds.infoText;
                                                                                       TextView infoText = (TextView)ViewLookup.findChildById(view, id);
                                                                                       if(infoText != null) {
                                                                                          id = ViewIds.helpText;
                                                                                          TextView helpText = (TextView)ViewLookup.findChildById(view, id);
                                                                                          if(helpText != null) {
                                                                                             // The root is cast only here, after every child is
                                                                                             // found, so a wrong root type surfaces only once the
                                                                                             // layout is otherwise complete.
                                                                                             return new FormLayoutBinding((RelativeLayout)view, submitButton, typeSpinner, sizeSpinner, colorSpinner, styleSpinner, titleText, countrySpinner, regionSpinner, hintText, descriptionText, errorText, statusText, contentLayout, headerLayout, itemCard, unitSpinner, priceText, currencySpinner, totalText, sortSpinner, filterSpinner, groupSpinner, footerLayout, scrollView, cancelButton, noteText, modeSpinner, infoText, helpText);
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only on a null lookup; e.g. if everything through statusText is found but
      // contentLayout is missing, id is contentLayout and its resource name ends the message.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * With no parent the inflater builds no LayoutParams from the root's layout attributes, and
    * nothing is attached.
    */
   public static FormLayoutBinding inflateDefault(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static FormLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Always inflates with attachToRoot false; with true the inflater would return the parent,
      // and bind would receive it instead of the layout root.
      View view = inflater.inflate(LayoutIds.formLayout, parent, false);
      // Adding by hand keeps the layout root in hand while using the LayoutParams made from the
      // parent; a true flag with a null parent fails here.
      if(attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Same object as the view passed to bind.
    */
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
