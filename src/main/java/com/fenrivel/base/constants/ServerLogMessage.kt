/*
 * Names the store events that are logged to the game server.
 */
package com.fenrivel.base.constants

enum class ServerLogMessage {
    STORE_PURCHASE_TRANSACTION_COMPLETE,
    STORE_PURCHASE_CONSUME_FAILED
}
