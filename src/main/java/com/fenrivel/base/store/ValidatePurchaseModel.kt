/*
 * Pairs a purchase receipt with its transaction id.
 */
package com.fenrivel.base.store

data class ValidatePurchaseModel(
    @field:L3.c_2("receipt")
    val receipt:String,
    @field:L3.c_2("transactionId")
    val transactionId: String
)
