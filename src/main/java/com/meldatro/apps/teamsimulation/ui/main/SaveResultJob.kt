/*
 * Attaches calculationData as the "CALCULATION_INFO" extra and starts the intent through the
 * fragment's result launcher.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.content.Intent

internal class SaveResultJob(private val intent: Intent, private val fragment: MainFragment) {

    fun run() {
        intent.putExtra("CALCULATION_INFO", fragment.calculationData)
        fragment.activityResultLauncher.launch(intent)
    }
}
