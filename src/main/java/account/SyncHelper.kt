/*
 * Holds the one sync Account, built once from a fixed name and type. createAccount registers it
 * with AccountManager with no password or extras, then enables sync for one provider authority.
 * getAccount returns that same instance, so requests against it refer to the registered account.
 */
package account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context

/**
 * The local sync account that the sync adapter runs under.
 */
class SyncHelper {
    companion object {
        private const val ACCOUNT_NAME = "Quotes"
        // Must match android:accountType in res/xml authenticator and syncadapter.
        private const val ACCOUNT_TYPE = "com.zalnobex.apps.android.quoteswidget"
        private const val AUTHORITY = "com.example.apps.android.quoteswidget"

        private val account = Account(ACCOUNT_NAME, ACCOUNT_TYPE)

        fun getAccount(): Account = account

        /**
         * Adds the account (a no-op when it already exists), makes it syncable for the
         * quotes provider and turns on its automatic sync.
         */
        fun createAccount(context: Context) {
            val accountManager = AccountManager.get(context)
            accountManager.addAccountExplicitly(account, null, null)
            // Syncable state 1 is set even when addAccountExplicitly returned false because the
            // account already existed.
            ContentResolver.setIsSyncable(account, AUTHORITY, 1)
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true)
        }
    }
}
