/*
 * Gives the material bottom sheet dialog its own type, adding no behaviour.
 */
package com.fenrivel.base.fragments

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

class CustomBottomSheetDialog(context: Context) : BottomSheetDialog(context)
