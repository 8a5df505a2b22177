/*
 * Binds the settings screen, whose five rows reuse one row layout. Each row therefore gets its own
 * ItemSettingsBinding over a different included root.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.Button
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.activity_settings, as the data-binding compiler would generate it.
 */
class ActivitySettingsBinding(root: View) : ViewDataBinding(root) {
    val close: Button = root.findViewById(R.id.close)
    val premiumButton: Button = root.findViewById(R.id.premium_button)
    /**
     * All rows share the same child ids, so each lookup has to start at that row's root. Searching
     * from the screen root would only ever find the first row's views.
     */
    val shareApp: ItemSettingsBinding = ItemSettingsBinding.bind(root.findViewById(R.id.share_app))
    val contactUs: ItemSettingsBinding = ItemSettingsBinding.bind(root.findViewById(R.id.contact_us))
    val privacyPolicy: ItemSettingsBinding = ItemSettingsBinding.bind(root.findViewById(R.id.privacy_policy))
    val termsOfUse: ItemSettingsBinding = ItemSettingsBinding.bind(root.findViewById(R.id.terms_of_use))
    val aboutUs: ItemSettingsBinding = ItemSettingsBinding.bind(root.findViewById(R.id.about_us))

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivitySettingsBinding(view)
    }
}
