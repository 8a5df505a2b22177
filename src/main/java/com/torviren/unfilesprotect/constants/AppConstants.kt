/*
 * Holds the app's fixed web pages and support email address as compile-time constants that need no
 * Context.
 */
package com.torviren.unfilesprotect.constants

object AppConstants {
    const val TERMS_OF_USE_LINK = "https://torviren.example/terms-of-use"
    const val PRIVACY_POLICY_LINK = "https://torviren.example/privacy-policy"
    const val ABOUT_US_LINK = "https://torviren.example/about-us"
    const val CONTACT_US = "support@torviren.example"
}
