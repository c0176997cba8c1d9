/*
 * Describes a store item by its id, product, type and an optional group.
 */
package com.fenrivel.base.store

data class InAppProduct(
    @field:L3.c_2("id")
    var itemId:String,
    @field:L3.c_2("product")
    var product: Product,
    @field:L3.c_2("type")
    var type:String,
    @field:L3.c_2("group")
    var group:String?
)
