/*
 * Holds one product's price as micros, a formatted string, a double and a currency.
 */
package com.fenrivel.base.store

data class ProductPrice(
    @field:L3.c_2("priceMicros")
    val priceMicros:Long,
    @field:L3.c_2("formattedPrice")
    val formattedPrice:String,
    @field:L3.c_2("price")
    val price:Double,
    @field:L3.c_2("currency")
    val currency:String
)
