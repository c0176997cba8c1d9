/*
 * Enumerates the supported action, whose single constant carries "login" as its serialized name.
 */
package com.fenrivel.base.messages

import com.google.gson.annotations.SerializedName

enum class ETamatemAction {
  @SerializedName("login") Login,
}
