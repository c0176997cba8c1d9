/*
 * The store's description of one product: its title, description and price.
 */
package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

data class Product(
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("description")
    val description: String,
    @field:SerializedName("price")
    val price: ProductPrice
)
