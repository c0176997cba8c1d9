/*
 * Enumerates the supported action, whose single constant carries "login" in a c_2 annotation.
 */
package com.fenrivel.base.messages

import L3.c_2

enum class ETamatemAction {
  @c_2("login") Login,
}
