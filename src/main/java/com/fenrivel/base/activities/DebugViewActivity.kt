/*
 * Shows a debug layout with a support action bar taken from the layout's toolbar, tints the
 * toolbar's navigation icon, and makes the home item go back.
 */
package com.fenrivel.base.activities

import com.fenrivel.R

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class DebugViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_view)

        //Add toolbar and return arrow to toolbar
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val upArrow = findViewById<Toolbar>(R.id.toolbar).navigationIcon
        // The tint applies only if the toolbar already has a navigation icon; SRC_ATOP draws the
        // colour over the icon's opaque pixels.
        upArrow?.setColorFilter(resources.getColor(R.color.navigationIconTint), PorterDuff.Mode.SRC_ATOP)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        // The home item is consumed by going back, and every other item falls through to the
        // default handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

}
