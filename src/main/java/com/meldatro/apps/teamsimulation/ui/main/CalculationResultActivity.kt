/*
 * Reads a serialized CalculationData from its start intent and puts getMainResultContents() into
 * result_text. On a share tap it sends getCalculationResultShareText() as plain text through the
 * system chooser.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meldatro.apps.teamsimulation.R
import com.meldatro.apps.teamsimulation.data.CalculationData

/** Shows the CalculationData passed as extra CALCULATION_INFO, and shares it as text. */
class CalculationResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculation_result)

        // A missing extra makes the cast throw, so the screen must be started with a
        // CalculationData under this key.
        val calculationData = intent.getSerializableExtra("CALCULATION_INFO") as CalculationData
        requireViewById<TextView>(R.id.result_text).text = calculationData.getMainResultContents()
        requireViewById<View>(R.id.share_button).setOnClickListener { onShareClick(calculationData) }
    }

    private fun onShareClick(calculationData: CalculationData) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, calculationData.getCalculationResultShareText())
        }
        // A null chooser title leaves the heading to the system.
        startActivity(Intent.createChooser(sendIntent, null))
    }
}
