/*
 * Binds a ConstraintLayout root that holds one WebView. With a single lookup, bind throws the
 * missing-view NullPointerException directly instead of falling through a chain; inflate and
 * inflateDefault inflate the layout resource and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.text.ViewIds;
import app.text.LayoutIds;
import app.ui.lookup.ViewLookup;

public final class WebViewLayoutBinding {
   private final ConstraintLayout rootView;
   public final WebView webView;

   private WebViewLayoutBinding(ConstraintLayout rootView, WebView webView) {
      this.rootView = rootView;
      this.webView = webView;
   }

   public static WebViewLayoutBinding bind(View view) {
      int id = ViewIds.webView;
      WebView webView = (WebView)ViewLookup.findChildById(view, id);
      // A null lookup means the WebView is absent; the message names the resource for
      // ViewIds.webView through getResourceName.
      if(webView == null) {
         String resourceName = view.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      } else {
         // The root cast requires a ConstraintLayout; any other root class throws
         // ClassCastException here.
         return new WebViewLayoutBinding((ConstraintLayout)view, webView);
      }
   }

   public static WebViewLayoutBinding inflateDefault(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static WebViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(LayoutIds.webViewLayout, parent, false);
      if(attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
