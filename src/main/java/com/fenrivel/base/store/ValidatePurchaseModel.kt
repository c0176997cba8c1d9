/*
 * Pairs a purchase receipt with its transaction id.
 */
package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

data class ValidatePurchaseModel(
    @field:SerializedName("receipt")
    val receipt:String,
    @field:SerializedName("transactionId")
    val transactionId: String
)
