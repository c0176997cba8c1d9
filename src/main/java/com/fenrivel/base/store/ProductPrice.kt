/*
 * Holds one product's price as micros, a formatted string, a double and a currency.
 */
package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

data class ProductPrice(
    @field:SerializedName("priceMicros")
    val priceMicros:Long,
    @field:SerializedName("formattedPrice")
    val formattedPrice:String,
    @field:SerializedName("price")
    val price:Double,
    @field:SerializedName("currency")
    val currency:String
)
