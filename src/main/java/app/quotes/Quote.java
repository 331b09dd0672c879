/*
 * Holds one quote record and converts it to and from JSON and ContentValues. The nested factory
 * builds a Quote only when the id, quote and author keys are all present. It passes mask 24 to the
 * mask constructor, so category and flag always start at 0. toJson writes only quote and author.
 * Because fromJson needs an id, JSON produced by toJson does not read back as-is.
 */
package app.quotes;

import android.content.ContentValues;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class Quote {
    /**
     * The single shared factory instance, reached as Quote.Factory.
     */
    public static final QuoteFactory Factory = new QuoteFactory(null);
    private String author;
    private int category;
    private int flag;
    private long id;
    private String quote;

    public Quote(long id, String quote, String author, int category, int flag) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        this.id = id;
        this.quote = quote;
        this.author = author;
        this.category = category;
        this.flag = flag;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final int getCategory() {
        return this.category;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final long getIdValue() {
        return this.id;
    }

    // Bits 8 and 16 of the mask reset category and flag to 0.
    public Quote(long id, String quote, String author, int category, int flag, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask 24 sets both bits (8 | 16), so both values passed in are discarded and category and
        // flag become 0.
        this(id, quote, author, (defaultsMask & 8) != 0 ? 0 : category, (defaultsMask & 16) != 0 ? 0 : flag);
    }

    public final String getQuote() {
        return this.quote;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setQuote(String quote) {
        Intrinsics.checkNotNullParameter(quote, "<set-?>");
        this.quote = quote;
    }

    public final JSONObject toJson() throws JSONException {
        // The id, category and flag fields are left out of the JSON. With org.json, putting a null
        // author removes the key instead of storing a value.
        JSONObject json = new JSONObject().put("quote", this.quote).put("author", this.author);
        Intrinsics.checkNotNullExpressionValue(json, "put(...)");
        return json;
    }

    @Override
    public String toString() {
        // Lists all five fields, and a null author prints as "null".
        String text = "{id: " + this.id + ", quote: " + this.quote + ", author: " + this.author + ", category: " + this.category + ", flag: " + this.flag + "}";
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        return text;
    }

    public static final class QuoteFactory {
        private QuoteFactory() {
        }

        public QuoteFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Quote fromJson(JSONObject json) throws JSONException {
            Intrinsics.checkNotNullParameter(json, "json");
            // isNull is true for a missing key and for an explicit JSON null alike, so either case
            // returns null instead of throwing.
            if (json.isNull("id") || json.isNull("quote") || json.isNull("author")) {
                return null;
            }
            long id = json.getLong("id");
            String quote = json.getString("quote");
            Intrinsics.checkNotNullExpressionValue(quote, "getString(...)");
            String author = json.getString("author");
            return new Quote(id, quote, author, 0, 0, 24, null);
        }

        public final Quote fromContentValues(ContentValues values) {
            Intrinsics.checkNotNullParameter(values, "values");
            // containsKey is true even when the stored value is null, so a null id gets past this
            // guard and then fails the check at 142.
            if (!values.containsKey("id") || !values.containsKey("quote") || !values.containsKey("author")) {
                return null;
            }
            Number idNumber = values.getAsLong("id");
            Intrinsics.checkNotNullExpressionValue(idNumber, "getAsLong(...)");
            long id = idNumber.longValue();
            String quote = values.getAsString("quote");
            Intrinsics.checkNotNullExpressionValue(quote, "getAsString(...)");
            String author = values.getAsString("author");
            return new Quote(id, quote, author, 0, 0, 24, null);
        }
    }
}
