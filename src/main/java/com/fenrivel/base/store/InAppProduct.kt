/*
 * Describes a store item by its id, product, type and an optional group.
 */
package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

data class InAppProduct(
    @field:SerializedName("id")
    var itemId:String,
    @field:SerializedName("product")
    var product: Product,
    @field:SerializedName("type")
    var type:String,
    @field:SerializedName("group")
    var group:String?
)
