/*
 * Launcher screen that hosts MainFragment across the whole window in android.R.id.content.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The launcher activity: it shows MainFragment. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing MainFragment, so adding one
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MainFragment.newInstance())
                .commit()
        }
    }
}
