/*
 * Binds the paywall screen: its purchase and limited-version buttons, its two legal links and a
 * nested binding for the product choices.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.activity_premium, as the data-binding compiler would generate it.
 */
class ActivityPremiumBinding(root: View) : ViewDataBinding(root) {
    val buyButton: Button = root.findViewById(R.id.buy_button)
    val limitedVersionButton: Button = root.findViewById(R.id.limited_version_button)
    val termsOfUse: TextView = root.findViewById(R.id.terms_of_use)
    val privacyPolicy: TextView = root.findViewById(R.id.privacy_policy)
    /**
     * The products block gets its own binding, whose root must be a LinearLayout because
     * LayoutProductsBinding casts it.
     */
    val products: LayoutProductsBinding = LayoutProductsBinding.bind(root.findViewById(R.id.products))

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityPremiumBinding(view)
    }
}
