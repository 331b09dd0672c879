/*
 * RecyclerView adapter that shows a list of Quote objects as cards, each with the quote text and
 * its author. Tapping a card passes that card's position to the click callback. The list passed to
 * the constructor is kept as is, and getItemCount reads its current size on each call.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.Quote;

import app.ui.binding.CardItemBinding;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class QuoteAdapter extends RecyclerView.Adapter {
  private final Context context;
  private final ArrayList quotes;
  private final Function1 itemClickListener;

  public QuoteAdapter(
      Context context, ArrayList quotes, Function1 itemClickListener) {
    super();
    this.context = context;
    this.quotes = quotes;
    this.itemClickListener = itemClickListener;
  }

  private static final void onItemClick(
      QuoteAdapter this$0, int position, View it) {
    // The int position is boxed to an Integer, because Function1 takes an Object.
    this$0.itemClickListener.invoke(position);
  }

  @Override
  public int getItemCount() {

    return quotes.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The list is a raw ArrayList, so each element is cast; any element that is not a Quote throws
    // ClassCastException.
    Object value = quotes.get(position);

    var currentQuote = (Quote) value;

    // This cast holds because onCreateViewHolder only ever returns a QuoteViewHolder.
    var viewHolder = (QuoteViewHolder) holder;
    viewHolder.getQuoteText().setText(currentQuote.getQuote());
    // Shows "- " followed by the author.
    viewHolder.getAuthorText().setText("- " + currentQuote.getAuthor());
    // The listener captures the position at bind time and is replaced on each rebind. For example,
    // a card first bound at 3 and later rebound at 7 reports 7.
    viewHolder.getCardView().setOnClickListener(it -> onItemClick(this, position, it));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing false leaves the new view unattached, because RecyclerView attaches item views
    // itself.
    var binding =
        CardItemBinding.inflate(
            LayoutInflater.from(context), parent, false);

    return new QuoteViewHolder(binding);
  }

  public static final class QuoteViewHolder extends RecyclerView.ViewHolder {
    private final TextView authorText;
    private final CardView cardView;
    private final TextView quoteText;

    public QuoteViewHolder(CardItemBinding binding) {
      super(binding.getRoot());
      // The binding's titleText holds the quote and its subtitleText holds the author.
      CardView previewLinearlayout = binding.cardView;
      this.cardView = previewLinearlayout;
      TextView quotePreviewTextview = binding.titleText;
      this.quoteText = quotePreviewTextview;
      TextView authorPreviewTextview = binding.subtitleText;
      this.authorText = authorPreviewTextview;
    }
    
    public final TextView getAuthorText() {
      return authorText;
    }
    
    public final CardView getCardView() {
      return cardView;
    }
    
    public final TextView getQuoteText() {
      return quoteText;
    }
  }
}
