package com.zalnobex.apps.android.quoteswidget.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.WebViewLayoutBinding

/**
 * Shows the privacy policy page that ships with the app in its assets.
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = WebViewLayoutBinding.inflateDefault(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.webView.loadUrl(PRIVACY_POLICY_URL)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true tells AppCompat that the up event was handled.
        finish()
        return true
    }

    companion object {
        private const val PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html"

        fun newIntent(context: Context): Intent {
            return Intent(context, PrivacyPolicyActivity::class.java)
        }
    }
}
