package com.cochatter.app

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Asks Google Play Billing for products through the client that the keyboard's start connects.
 */
class GoogleBillHelper {
    companion object {
        private lateinit var billingClient: BillingClient

        /**
         * Creates the billing client and connects it; LatinIME calls it once, at its creation.
         */
        @JvmStatic
        fun initBillingClient(context: Context) {
            billingClient = BillingClient.newBuilder(context)
                .setListener { _, _ -> }
                .enablePendingPurchases()
                .build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {}

                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    /**
     * Hands the product details that the store answers, none when it is unavailable, to the
     * listener.
     */
    fun onQuerySkuDetailsAsync(listener: GoogleBillingListener, productType: String, vararg productIds: String) {
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { _, productDetails ->
            listener.onProductDetailsSus(productDetails)
        }
    }
}
