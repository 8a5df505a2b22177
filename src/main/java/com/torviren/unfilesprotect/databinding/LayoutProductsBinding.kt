/*
 * Binds the three subscription choices. Each choice has a clickable container, a type label and a
 * price label that the paywall fills and reacts to.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.layout_products, as the data-binding compiler would generate it.
 */
class LayoutProductsBinding(root: View) : ViewDataBinding(root) {
    /**
     * The root itself is the container and is cast without a check, so a root of any other type
     * throws ClassCastException.
     */
    val productsContainer: LinearLayout = root as LinearLayout
    /**
     * The weekly, monthly and yearly groups follow the same pattern of container, type label and
     * price label.
     */
    val weeklyProduct: LinearLayout = root.findViewById(R.id.weekly_product)
    val weeklyProductType: TextView = root.findViewById(R.id.weekly_product_type)
    val weeklyProductPrice: TextView = root.findViewById(R.id.weekly_product_price)
    val monthlyProduct: LinearLayout = root.findViewById(R.id.monthly_product)
    val monthlyProductType: TextView = root.findViewById(R.id.monthly_product_type)
    val monthlyProductPrice: TextView = root.findViewById(R.id.monthly_product_price)
    val yearlyProduct: LinearLayout = root.findViewById(R.id.yearly_product)
    val yearlyProductType: TextView = root.findViewById(R.id.yearly_product_type)
    val yearlyProductPrice: TextView = root.findViewById(R.id.yearly_product_price)

    companion object {
        @JvmStatic
        fun bind(view: View) = LayoutProductsBinding(view)
    }
}
