/*
 * Names the failures a store request is answered with; the web client receives the constant's
 * name as the error payload.
 */
package com.fenrivel.base.constants

enum class Error {
    FailedToInitialiseStore,
    FailedToConsumePurchase,
    FailedToPurchase,
    FailedToValidatePurchase,
    PurchaseCancelled,
    PurchasePending,
    PurchaseNotFound,
    ProductNotFound,
    UnknownStoreAction
}
