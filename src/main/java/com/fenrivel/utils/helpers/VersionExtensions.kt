package com.fenrivel.utils.helpers

/**
 * The version code of a version name, two digits a part after the first: "2.10.83" is 21083.
 * A part that is not a number counts as 0.
 */
fun String.parseVersion(): Int =
    split('.').fold(0) { code, part -> code * 100 + (part.trim().toIntOrNull() ?: 0) }
