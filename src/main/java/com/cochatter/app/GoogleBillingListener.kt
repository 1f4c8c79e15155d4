/*
 * Callbacks for billing results. GoogleBillHelper's product query calls onProductDetailsSus with
 * the list of details that the store answers.
 */
package com.cochatter.app

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

interface GoogleBillingListener {
    fun onProductDetailsSus(productDetails: List<ProductDetails>)

    fun onPurchasesUpdated(result: BillingResult?, purchases: List<Purchase>?)

    fun onConsumeSus(purchaseToken: String?)
}
