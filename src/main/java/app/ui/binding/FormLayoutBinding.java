/*
 * Binds the settings form layout, whose RelativeLayout root holds spinners, buttons, text views,
 * layouts and a nested card. bind walks twenty-nine child IDs one after another, stops at the
 * first lookup returning null and throws a NullPointerException naming it. The nested card goes
 * through CardItemBinding.bind midway, so its own checks run inside this walk. inflate and
 * inflateDefault inflate the layout resource and pass its root straight to bind, so every child
 * field of a returned binding is non-null.
 */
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
 * Holds thirty final references captured once at bind time: twelve Spinners, ten TextViews, two
 * Buttons, three layouts, a ScrollView, a CardItemBinding and the private root. None is refreshed
 * later, so views swapped into the hierarchy after binding are not reflected here.
 */
public final class FormLayoutBinding {
   public final Spinner authorSizeSpinner;
   public final Spinner radiusSpinner;
   public final Spinner quoteFontSpinner;
   public final TextView descriptionText;
   public final Button syncButton;
   public final LinearLayout contentLayout;
   public final TextView errorText;
   public final Spinner quoteStyleSpinner;
   public final RelativeLayout footerLayout;
   public final Spinner groupSpinner;
   public final TextView hintText;
   /**
    * A nested binding rather than a view; its getRoot() returns the card view found under the
    * itemCard ID, and its fields reach the card's title, subtitle and inner layouts.
    */
   public final CardItemBinding itemCard;
   public final TextView helpText;
   public final TextView infoText;
   public final RelativeLayout headerLayout;
   public final Spinner modeSpinner;
   public final TextView textColorText;
   public final TextView copyQuoteText;
   public final Spinner clickToChangeSpinner;
   public final ScrollView scrollView;
   public final Spinner authorFontSpinner;
   public final Spinner quoteSizeSpinner;
   public final TextView statusText;
   public final Spinner authorStyleSpinner;
   public final Button submitButton;
   public final TextView bgColorText;
   public final TextView shareQuoteText;
   public final Spinner authorAlignSpinner;
   /**
    * The same view object that bind received, kept private and exposed only through getRoot().
    */
   private final RelativeLayout rootView;
   public final Spinner quoteAlignSpinner;

   /**
    * Parameters come in bind's lookup order, which differs from the field declaration order above.
    * Many share a type, so the compiler cannot catch two same-typed arguments swapped at the call
    * site; each assignment pairs a field with the parameter of the same name.
    */
   private FormLayoutBinding(RelativeLayout rootView, Button submitButton, Spinner authorAlignSpinner, Spinner authorFontSpinner, Spinner authorSizeSpinner, Spinner authorStyleSpinner, TextView bgColorText, Spinner radiusSpinner, Spinner clickToChangeSpinner, TextView hintText, TextView descriptionText, TextView errorText, TextView statusText, LinearLayout contentLayout, RelativeLayout headerLayout, CardItemBinding itemCard, Spinner quoteAlignSpinner, TextView copyQuoteText, Spinner quoteFontSpinner, TextView shareQuoteText, Spinner quoteSizeSpinner, Spinner quoteStyleSpinner, Spinner groupSpinner, RelativeLayout footerLayout, ScrollView scrollView, Button syncButton, TextView textColorText, Spinner modeSpinner, TextView infoText, TextView helpText) {
      // No checks happen here; the constructor is private, bind is its only caller, and bind has
      // already confirmed every child argument non-null.
      this.rootView = rootView;
      this.submitButton = submitButton;
      this.authorAlignSpinner = authorAlignSpinner;
      this.authorFontSpinner = authorFontSpinner;
      this.authorSizeSpinner = authorSizeSpinner;
      this.authorStyleSpinner = authorStyleSpinner;
      this.bgColorText = bgColorText;
      this.radiusSpinner = radiusSpinner;
      this.clickToChangeSpinner = clickToChangeSpinner;
      this.hintText = hintText;
      this.descriptionText = descriptionText;
      this.errorText = errorText;
      this.statusText = statusText;
      this.contentLayout = contentLayout;
      this.headerLayout = headerLayout;
      this.itemCard = itemCard;
      this.quoteAlignSpinner = quoteAlignSpinner;
      this.copyQuoteText = copyQuoteText;
      this.quoteFontSpinner = quoteFontSpinner;
      this.shareQuoteText = shareQuoteText;
      this.quoteSizeSpinner = quoteSizeSpinner;
      this.quoteStyleSpinner = quoteStyleSpinner;
      this.groupSpinner = groupSpinner;
      this.footerLayout = footerLayout;
      this.scrollView = scrollView;
      this.syncButton = syncButton;
      this.textColorText = textColorText;
      this.modeSpinner = modeSpinner;
      this.infoText = infoText;
      this.helpText = helpText;
   }

   /**
    * Each lookup is nested inside the previous one's null check, so the walk stops at the first
    * missing view. Before each lookup id is overwritten with the ID about to be searched, which is
    * how the shared throw at the end knows which view failed. A found view of the wrong class
    * fails instead at its cast with ClassCastException.
    */
   public static FormLayoutBinding bind(View view) {
      // The walk starts with submitButton; reordering these blocks changes which ID is reported
      // when several views are missing at once, since only the first failure is named.
      int id = ViewIds.submitButton;
      Button submitButton = (Button)ViewLookup.findChildById(view, id);
      if(submitButton != null) {
         id = ViewIds.authorAlignSpinner;
         // The casts rely on each found view's real class; e.g. a TextView under this ID would
         // throw ClassCastException at the cast, never reaching the null check.
         Spinner authorAlignSpinner = (Spinner)ViewLookup.findChildById(view, id);
         if(authorAlignSpinner != null) {
            id = ViewIds.authorFontSpinner;
            Spinner authorFontSpinner = (Spinner)ViewLookup.findChildById(view, id);
            if(authorFontSpinner != null) {
               id = ViewIds.authorSizeSpinner;
               Spinner authorSizeSpinner = (Spinner)ViewLookup.findChildById(view, id);
               if(authorSizeSpinner != null) {
                  id = ViewIds.authorStyleSpinner;
                  Spinner authorStyleSpinner = (Spinner)ViewLookup.findChildById(view, id);
                  if(authorStyleSpinner != null) {
                     id = ViewIds.bgColorText;
                     TextView bgColorText = (TextView)ViewLookup.findChildById(view, id);
                     if(bgColorText != null) {
                        id = ViewIds.radiusSpinner;
                        Spinner radiusSpinner = (Spinner)ViewLookup.findChildById(view, id);
                        if(radiusSpinner != null) {
                           id = ViewIds.clickToChangeSpinner;
                           Spinner clickToChangeSpinner = (Spinner)ViewLookup.findChildById(view, id);
                           if(clickToChangeSpinner != null) {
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
                                          // contentLayout is the only LinearLayout here;
                                          // headerLayout and footerLayout are cast to
                                          // RelativeLayout, and each cast must match the class the
                                          // found view actually has.
                                          id = ViewIds.contentLayout;
                                          LinearLayout contentLayout = (LinearLayout)ViewLookup.findChildById(view, id);
                                          if(contentLayout != null) {
                                             id = ViewIds.headerLayout;
                                             RelativeLayout headerLayout = (RelativeLayout)ViewLookup.findChildById(view, id);
                                             if(headerLayout != null) {
                                                // Unlike the other children, itemCard is kept as an
                                                // untyped View, and only its presence is checked at
                                                // this level.
                                                id = ViewIds.itemCard;
                                                View itemCardView = ViewLookup.findChildById(view, id);
                                                if(itemCardView != null) {
                                                   // Throws its own NullPointerException naming the
                                                   // card's missing child rather than itemCard, and
                                                   // needs itemCard to be a CardView. Either failure
                                                   // escapes before quoteAlignSpinner is looked up.
                                                   CardItemBinding itemCard = CardItemBinding.bind(itemCardView);
                                                   // Resumes the walk after the card with the fourteen
                                                   // views that follow it, from quoteAlignSpinner
                                                   // through helpText.
                                                   id = ViewIds.quoteAlignSpinner;
                                                   Spinner quoteAlignSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                   if(quoteAlignSpinner != null) {
                                                      id = ViewIds.copyQuoteText;
                                                      TextView copyQuoteText = (TextView)ViewLookup.findChildById(view, id);
                                                      if(copyQuoteText != null) {
                                                         id = ViewIds.quoteFontSpinner;
                                                         Spinner quoteFontSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                         if(quoteFontSpinner != null) {
                                                            id = ViewIds.shareQuoteText;
                                                            TextView shareQuoteText = (TextView)ViewLookup.findChildById(view, id);
                                                            if(shareQuoteText != null) {
                                                               id = ViewIds.quoteSizeSpinner;
                                                               Spinner quoteSizeSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                               if(quoteSizeSpinner != null) {
                                                                  id = ViewIds.quoteStyleSpinner;
                                                                  Spinner quoteStyleSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                                  if(quoteStyleSpinner != null) {
                                                                     id = ViewIds.groupSpinner;
                                                                     Spinner groupSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                                     if(groupSpinner != null) {
                                                                        id = ViewIds.footerLayout;
                                                                        RelativeLayout footerLayout = (RelativeLayout)ViewLookup.findChildById(view, id);
                                                                        if(footerLayout != null) {
                                                                           id = ViewIds.scrollView;
                                                                           // The cast also accepts any subclass of ScrollView,
                                                                           // as every cast in this chain accepts subclasses.
                                                                           ScrollView scrollView = (ScrollView)ViewLookup.findChildById(view, id);
                                                                           if(scrollView != null) {
                                                                              id = ViewIds.syncButton;
                                                                              Button syncButton = (Button)ViewLookup.findChildById(view, id);
                                                                              if(syncButton != null) {
                                                                                 id = ViewIds.textColorText;
                                                                                 TextView textColorText = (TextView)ViewLookup.findChildById(view, id);
                                                                                 if(textColorText != null) {
                                                                                    id = ViewIds.modeSpinner;
                                                                                    Spinner modeSpinner = (Spinner)ViewLookup.findChildById(view, id);
                                                                                    if(modeSpinner != null) {
                                                                                       id = ViewIds.infoText;
                                                                                       TextView infoText = (TextView)ViewLookup.findChildById(view, id);
                                                                                       if(infoText != null) {
                                                                                          id = ViewIds.helpText;
                                                                                          TextView helpText = (TextView)ViewLookup.findChildById(view, id);
                                                                                          // helpText is the last lookup, so its absence is
                                                                                          // reported only after the other twenty-eight checks,
                                                                                          // including the card's, have passed.
                                                                                          if(helpText != null) {
                                                                                             // Reached only when all twenty-nine lookups
                                                                                             // succeeded; the root must itself be a
                                                                                             // RelativeLayout, or this cast throws
                                                                                             // ClassCastException even though every child was
                                                                                             // found.
                                                                                             return new FormLayoutBinding((RelativeLayout)view, submitButton, authorAlignSpinner, authorFontSpinner, authorSizeSpinner, authorStyleSpinner, bgColorText, radiusSpinner, clickToChangeSpinner, hintText, descriptionText, errorText, statusText, contentLayout, headerLayout, itemCard, quoteAlignSpinner, copyQuoteText, quoteFontSpinner, shareQuoteText, quoteSizeSpinner, quoteStyleSpinner, groupSpinner, footerLayout, scrollView, syncButton, textColorText, modeSpinner, infoText, helpText);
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

      // Reached by falling out of any failed null check. For example, if statusText is the first
      // view missing, id was last set to ViewIds.statusText, so the message names that resource.
      // getResourceName throws Resources.NotFoundException instead when the ID has no resource
      // entry.
      String resourceName = view.getResources().getResourceName(id);
      // NullPointerException is unchecked, so callers need no catch clause; an incomplete layout
      // fails here at bind time instead of at a later field access.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Inflates with no parent, so the root gets no layout params from a container and nothing is
    * attached; the caller must add getRoot() to a hierarchy itself.
    */
   public static FormLayoutBinding inflateDefault(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   /**
    * parent may be null only when attachToParent is false; with true and a null parent, the
    * addView call throws NullPointerException.
    */
   public static FormLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so LayoutInflater returns the layout's own root rather than parent;
      // a non-null parent still supplies layout params for that root.
      View view = inflater.inflate(LayoutIds.formLayout, parent, false);
      if(attachToParent) {
         // Attaching happens before bind, so a layout missing a required view is already inside
         // parent when bind throws.
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Returns the RelativeLayout passed to bind, the view to place in a window or parent.
    */
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
