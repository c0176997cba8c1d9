/*
 * Banner sizes: SMART is the adaptive full-width banner, MREC the fixed 300 by 250 dp view.
 */
package com.fenrivel.external.ads.core

enum class AdsSizes {
    SMART,
    MREC
}
