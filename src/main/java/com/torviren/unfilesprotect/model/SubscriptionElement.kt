/*
 * Plain holder for one product's type, identifier and price as strings.
 */
package com.torviren.unfilesprotect.model

class SubscriptionElement(var productType : String,
                          var productId : String,
                          var productPrice : String)
