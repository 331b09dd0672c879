/*
 * Downloads a JSON list of quotes, replaces the rows behind QuoteContentProvider with it, records
 * the sync time and redraws widgets; it can also write a quote list as JSON into the public
 * Downloads folder. syncQuotes drives the flow: fetchText reads the whole HTTP body through
 * readAllBytes, the body's quotes array becomes a list of insert operations, and only then are old
 * rows deleted and the new ones applied as a batch. Widgets are redrawn only when no current quote
 * id is stored in preferences. saveQuotes and the fetch, parse and store steps of syncQuotes
 * report failure by returning false instead of throwing.
 */
package com.zalnobex.apps.android.quoteswidget.sync

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentProviderOperation
import android.content.Context
import android.os.Bundle
import android.os.Environment
import app.quotes.Quote
import app.text.TextStyleHelper
import util.AppPreferences
import util.EventLogger
import com.zalnobex.apps.android.quoteswidget.QuotesWidgetProvider
import com.zalnobex.apps.android.quoteswidget.sync.QuoteContentProvider.Companion as QuoteProvider
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileWriter
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class SyncManager {
    companion object {
        /**
         * Only resolves a name inside the shared Downloads directory; nothing is created or
         * checked here.
         */
        fun getDownloadsFile(filename: String): File {
            return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename)
        }

        /**
         * Returns true only when a fresh file was created and the JSON written; any exception, or
         * a createNewFile that returns false, gives false.
         */
        fun saveQuotes(filename: String, quotesList: ArrayList<Quote>): Boolean {
            try {
                val jsonObject = JSONObject()
                val jsonArray = JSONArray(quotesList)
                quotesList.forEachIndexed { index, quote -> jsonArray.put(index, quote.toJson()) }
                jsonObject.put("quotes", jsonArray)
                val file = getDownloadsFile(filename)
                // Deleting first lets createNewFile succeed; if the delete fails, createNewFile
                // returns false and so does this method.
                if (file.exists()) file.delete()
                if (file.createNewFile()) {
                    // Indent of 2 keeps the file readable; use closes the writer even when a write
                    // throws.
                    FileWriter(file).use { fileWriter ->
                        fileWriter.append(jsonObject.toString(2))
                        fileWriter.flush()
                    }
                    return true
                }
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * Gives the body only for HTTP 200 when the full declared length arrived; non-200 bodies
         * come from the error stream, are logged as response_error while the device is online, and
         * give null. Connection exceptions reach the caller.
         */
        private fun fetchText(context: Context, fileUrl: String): String? {
            var input: InputStream? = null
            var connection: HttpURLConnection? = null
            try {
                connection = URL(fileUrl).openConnection() as HttpURLConnection
                connection.useCaches = true
                connection.connect()
                val responseCode: Int = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    input = connection.inputStream;
                } else {
                    input = connection.errorStream;
                }

                // contentLength is -1 when no length is declared, so the check passes; a declared
                // 5000 bytes with only 3000 read returns null as truncated.
                val contentLength = connection.contentLength
                val bytes = readAllBytes(input)
                if (contentLength > bytes.size) {
                    return null
                }
                val response = String(bytes)

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (TextStyleHelper.isNetworkConnected(context)) {
                        val bundle = Bundle()
                        bundle.putInt("response_code", responseCode)
                        bundle.putString("response", response)
                        EventLogger.logEvent(context, "response_error", bundle)
                    }
                    return null
                } else {
                    return response
                }
            } finally {
                // Runs on every exit, the early null returns included, so the stream and
                // connection are released.
                input?.close()
                connection?.disconnect()
            }
        }

        /**
         * The URL comes from the quotes_url preference, with a built-in fallback. Returns true
         * once fetched quotes replace the stored ones; a failure before that returns false with
         * preferences and widgets untouched.
         */
        fun syncQuotes(context: Context): Boolean {
            // Network call to fetch quotes
            val fileUrl: String = AppPreferences.getPreferences(context).getString("quotes_url", null) ?: "https://gist.example/quotes/raw/quotes.json"
            try {
                // A failed fetch, or a response that does not parse, returns before the delete, so
                // stored quotes stay untouched.
                val response = (try { fetchText(context, fileUrl) } catch (e: Exception) { null }) ?: return false
                // A body that is not a JSON object holding a quotes array throws here, and the
                // outer catch returns false.
                val quotesJsonArray = JSONObject(response).getJSONArray("quotes");

                val ops = ArrayList<ContentProviderOperation>();
                for (i in 0 until quotesJsonArray.length()) {
                    // Entries that lack a key give null and are skipped; an entry that is not an
                    // object or has a non-numeric id throws, and the sync fails.
                    val quote = Quote.Factory.fromJson(quotesJsonArray.optJSONObject(i))
                    quote?.let {
                        ops.add(ContentProviderOperation.newInsert(QuoteContentProvider.getContentUri())
                            .withValue("id", quote.idValue)
                            .withValue("quote", quote.quote)
                            .withValue("author", quote.author)
                            .build())
                    }
                }
                // The delete is not part of the batch, so if applyBatch then throws, the method
                // returns false with the old rows already removed.
                context.contentResolver.delete(QuoteContentProvider.getContentUri(), null, null)
                context.contentResolver.applyBatch("com.example.apps.android.quoteswidget", ops)
            } catch (e: Exception) {
                return false
            }

            // Reached only when the quotes were parsed and stored.
            val preferences = AppPreferences.getPreferences(context)
            val editor = preferences.edit()

            // Set the last sync time
            val now = Calendar.getInstance().time
            val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
            val timestamp = sdf.format(now)
            editor.putString("last_sync", timestamp)

            editor.apply()

            // Long.MAX_VALUE is the default that marks no stored current quote id.
            val hasQuoteId = (preferences.getLong(
                "current_quote_id",
                    Long.MAX_VALUE) != Long.MAX_VALUE)
            if (!hasQuoteId) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val provider = ComponentName(context, QuotesWidgetProvider::class.java)
                // Get all ids
                val allWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(provider)
                // Create a list of ids
                var ids = mutableListOf<Int>()
                for (aWidgetId in allWidgetIds) {
                    ids.add(aWidgetId)
                }
                // Each widget re-reads the current quote and falls back to the saved category
                // quote; the quote passed on may still be null.
                for (appWidgetId in ids) {
                    var currQuote: Quote? =  QuoteProvider.getCurrentQuote(context)
                    if (currQuote == null) {
                        currQuote = QuoteProvider.getSavedCategoryQuote(context)
                    }

                    QuotesWidgetProvider.renderer.updateWidget(context, appWidgetManager, appWidgetId, currQuote)
                }
            }

            return true
        }

        /**
         * Reads 1024-byte chunks until read returns -1, copying only the filled part of each; for
         * example, 2500 bytes may arrive as 1024, 1024 and 452. The stream stays open.
         */
        fun readAllBytes(inputStream: InputStream): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val buff = ByteArray(1024)
            while (true) {
                val read = inputStream.read(buff)
                if (read == -1) break
                byteArrayOutputStream.write(buff, 0, read)
            }
            return byteArrayOutputStream.toByteArray()
        }
    }
}
