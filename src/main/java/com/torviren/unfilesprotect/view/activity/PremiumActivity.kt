/*
 * Shows three subscription plans with their prices, lets the user pick one and buys it through
 * BillingManager, while a separate button takes the free trial without billing. onCreate reads two
 * launch flags, setViews fills in the plan labels and prices and makes this activity the click
 * listener, and onClick stores the tapped plan in productName. The buy button passes that name to
 * startActivityPurchased. After a successful purchase the purchased flag is saved, and the launch
 * flags decide whether the screen returns RESULT_OK to its caller or opens MainActivity.
 */
package com.torviren.unfilesprotect.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.billing.BillingConstants
import com.torviren.unfilesprotect.billing.BillingManager
import com.torviren.unfilesprotect.constants.AppConstants
import com.torviren.unfilesprotect.databinding.ActivityPremiumBinding
import com.torviren.unfilesprotect.util.ScreenRouting
import com.torviren.unfilesprotect.util.UserPrefsManager
import com.torviren.unfilesprotect.util.deselectChildViews
import com.torviren.unfilesprotect.util.stringFromResource
import com.torviren.unfilesprotect.view.BaseActivity

class PremiumActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPremiumBinding
    /**
     * Built on first access and released in onDestroy, so a purchase callback can only arrive
     * while this activity is alive.
     */
    private val billingManager: BillingManager by lazy { BillingManager(this) }
    /**
     * Set in onClick to 0 for weekly, 1 for monthly and 2 for yearly, in step with productName.
     */
    private var subscriptionProductId: Int = 0
    /**
     * Empty until a plan card is tapped, and the buy button checks for exactly that to refuse a
     * purchase with no plan.
     */
    private var productName: String = ""
    private var isFromSettings: Boolean = false
    private var isPremiumFromMain: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium)
        // If either flag is true, both the free trial and a successful purchase close this screen
        // instead of starting MainActivity.
        isFromSettings = intent.getBooleanExtra("PREMIUM_FOR_RESULT", false)
        isPremiumFromMain = intent.getBooleanExtra("FROM_MAIN", false)
        setViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        billingManager.destroy()
    }

    /**
     * Views are matched by equality against the bound views, and a click from any other view falls
     * through and does nothing.
     */
    override fun onClick(view: View) {
        when (view) {
            binding.limitedVersionButton -> {
                startActivityPurchased(BillingConstants.SUBSCRIPTION_FREE_TRIAL)
            }

            binding.products.weeklyProduct -> {
                subscriptionProductId = 0
                // The pair's first value is the product id sent to billing, and its second is the
                // price shown in setViews; the non-null assertion throws if the id is null.
                productName = BillingConstants.SUBSCRIPTION_WEEKLY.first!!
                binding.products.productsContainer.deselectChildViews(binding.products.weeklyProduct)
            }

            binding.products.monthlyProduct -> {
                subscriptionProductId = 1
                productName = BillingConstants.SUBSCRIPTION_MONTHLY.first!!
                binding.products.productsContainer.deselectChildViews(binding.products.monthlyProduct)
            }

            binding.products.yearlyProduct -> {
                subscriptionProductId = 2
                productName = BillingConstants.SUBSCRIPTION_YEARLY.first!!
                binding.products.productsContainer.deselectChildViews(binding.products.yearlyProduct)
            }

            binding.termsOfUse -> {
                startActivity(ScreenRouting.getUrlIntent(AppConstants.TERMS_OF_USE_LINK))
            }

            binding.privacyPolicy -> {
                startActivity(ScreenRouting.getUrlIntent(AppConstants.PRIVACY_POLICY_LINK))
            }

            binding.buyButton -> {
                if (productName != "") {
                    startActivityPurchased(productName)
                } else {
                    Toast.makeText(this, getString(R.string.select_product), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setViews() {
        with (binding.products) {
            weeklyProductType.text = R.string.weekly.stringFromResource()
            // Each price string resource is used as a format pattern, with the price from the
            // pair's second value filled in.
            weeklyProductPrice.text = String.format(R.string.weekly_price.stringFromResource(), BillingConstants.SUBSCRIPTION_WEEKLY.second)
            weeklyProduct.setOnClickListener(this@PremiumActivity)
            monthlyProductType.text = R.string.monthly.stringFromResource()
            monthlyProductPrice.text = String.format(R.string.monthly_price.stringFromResource(), BillingConstants.SUBSCRIPTION_MONTHLY.second)
            monthlyProduct.setOnClickListener(this@PremiumActivity)
            yearlyProductType.text = R.string.yearly.stringFromResource()
            yearlyProductPrice.text = String.format(R.string.yearly_price.stringFromResource(), BillingConstants.SUBSCRIPTION_YEARLY.second)
            yearlyProduct.setOnClickListener(this@PremiumActivity)
        }
        binding.buyButton.setOnClickListener(this)
        binding.limitedVersionButton.setOnClickListener(this)
        binding.privacyPolicy.setOnClickListener(this)
        binding.termsOfUse.setOnClickListener(this)
    }

    private fun startActivityPurchased(productId: String) {
        val mainIntent: Intent = Intent(this, MainActivity::class.java)
        // The free trial skips billing and opens the main screen without a purchase
        if (productId == BillingConstants.SUBSCRIPTION_FREE_TRIAL) {
            if (isFromSettings || isPremiumFromMain) {
                finish()
            } else {
                // The extra holds the literal "free_trial" rather than the constant checked above,
                // while a paid purchase passes its real product id under the same key.
                mainIntent.putExtra("premiumProductId", "free_trial")
                startActivity(mainIntent)
                // The free trial records the user as not purchased, but only on the path that
                // opens MainActivity.
                UserPrefsManager.setIsPurchased(this, false)
                finish()
            }
            return
        }
        // If the listener reports false, nothing is saved and the screen stays open, so the user
        // can pick again.
        billingManager.purchaseProduct(productId, object : BillingManager.PurchaseSuccessListener {
            override fun onPurchaseSuccess(isSuccessful: Boolean) {
                if (isSuccessful == true) {
                    billingManager.trackPurchaseEvent()
                    UserPrefsManager.setIsPurchased(this@PremiumActivity, isSuccessful)
                    if (isFromSettings == true || isPremiumFromMain == true) {
                        // The result extra reuses the PREMIUM_FOR_RESULT key and always carries
                        // true here, because this branch runs only after a successful purchase.
                        setResult(Activity.RESULT_OK, Intent().apply { putExtra("PREMIUM_FOR_RESULT", isSuccessful) })
                        finish()

                    } else {
                        // mainIntent is captured from the enclosing call, so it already targets
                        // MainActivity when the callback runs.
                        mainIntent.putExtra("premiumProductId", productId)
                        startActivity(mainIntent)
                        finish()
                    }
                }
            }
        })
    }
}
