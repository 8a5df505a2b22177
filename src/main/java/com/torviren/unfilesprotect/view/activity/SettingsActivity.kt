/*
 * Shows the settings screen. setViews gives each row a title and makes this activity its click
 * listener, and onClick turns the clicked view into an intent for sharing, email, a web page or
 * the premium screen. The premium button is visible only while the stored purchase flag is false.
 * The premium screen is opened for a result with request code 200, and onActivityResult stores the
 * returned flag in UserPrefsManager and then updates the button's visibility.
 */
package com.torviren.unfilesprotect.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.constants.AppConstants
import com.torviren.unfilesprotect.databinding.ActivitySettingsBinding
import com.torviren.unfilesprotect.util.ScreenRouting
import com.torviren.unfilesprotect.util.UserPrefsManager
import com.torviren.unfilesprotect.util.stringFromResource
import com.torviren.unfilesprotect.view.BaseActivity

class SettingsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivitySettingsBinding
    /**
     * The value is read once and then cached. In this class only onActivityResult reads it, and it
     * does so after writing the new flag.
     */
    private val isPremiumPurchased: Boolean by lazy { UserPrefsManager.isPremiumPurchased(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings)
        setViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 matches the request code onClick uses for the premium screen. A cancelled result, or
        // one without extras, leaves the stored flag unchanged.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data?.extras != null) {
            // If the result lacks this key, false is stored.
            UserPrefsManager.setIsPurchased(this, data.getBooleanExtra("PREMIUM_FOR_RESULT", false))
            binding.premiumButton.visibility = if (isPremiumPurchased) View.GONE else View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        // Views are compared by identity, so each branch must name the exact view whose listener
        // was set in setViews. Rows match on their inner item view, not on the row binding.
        when {
            v === binding.close -> finish()
            v === binding.shareApp.item      -> startActivity(Intent.createChooser(ScreenRouting.getPlayStoreIntent(this), "Share With"))
            v === binding.premiumButton      -> startActivityForResult(
                    ScreenRouting.getPremiumIntent(this).apply { putExtra("PREMIUM_FOR_RESULT", true) },
                    200)
            v === binding.contactUs.item     -> startActivity(ScreenRouting.getEmailIntent(AppConstants.CONTACT_US))
            v === binding.privacyPolicy.item -> startActivity(ScreenRouting.getUrlIntent(AppConstants.PRIVACY_POLICY_LINK))
            v === binding.termsOfUse.item    -> startActivity(ScreenRouting.getUrlIntent(AppConstants.TERMS_OF_USE_LINK))
            v === binding.aboutUs.item       -> startActivity(ScreenRouting.getUrlIntent(AppConstants.ABOUT_US_LINK))
        }
    }

    private fun setViews() {
        binding.premiumButton.apply {
            // This reads the preference directly rather than the cached isPremiumPurchased
            // property.
            visibility = if (UserPrefsManager.isPremiumPurchased(this@SettingsActivity)) View.GONE else View.VISIBLE
            setOnClickListener(this@SettingsActivity)
        }
        binding.close.apply {
            setOnClickListener(this@SettingsActivity)
        }
        binding.shareApp.apply {
            // Each included row binding has settingsTitle for its label and item as the clickable
            // view that onClick matches.
            settingsTitle.text = R.string.share.stringFromResource()
            item.setOnClickListener(this@SettingsActivity)
        }
        binding.contactUs.apply {
            settingsTitle.text = R.string.contact_us.stringFromResource()
            item.setOnClickListener(this@SettingsActivity)
        }
        binding.privacyPolicy.apply {
            settingsTitle.text = R.string.privacy_policy.stringFromResource()
            item.setOnClickListener(this@SettingsActivity)
        }
        binding.termsOfUse.apply {
            settingsTitle.text = R.string.terms_of_use.stringFromResource()
            item.setOnClickListener(this@SettingsActivity)
        }
        binding.aboutUs.apply {
            settingsTitle.text = R.string.about_us.stringFromResource()
            item.setOnClickListener(this@SettingsActivity)
        }
    }
}
