/*
 * The run-time permissions the app asks for, by what they are for; value is the manifest's
 * permission name.
 */
package com.fenrivel.base.constants

import android.Manifest

enum class ManifestPermission(val value: String) {
    VOICE(Manifest.permission.RECORD_AUDIO),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
