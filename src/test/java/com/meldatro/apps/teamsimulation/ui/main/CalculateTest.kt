/*
 * Robolectric tests of the Calculate flow. A refused run vibrates and shows the failing check's
 * message, and an accepted one stores the data's JSON in Room and starts the result screen. The
 * row is still written if the screen closes mid-save, and sharing sends the title, input and
 * result.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.content.Intent
import android.os.Vibrator
import android.widget.TextView
import com.meldatro.apps.teamsimulation.R
import com.meldatro.apps.teamsimulation.data.CalculationData
import com.meldatro.apps.teamsimulation.room.database.DatabaseManager
import model.TimeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CalculateTest {

    /** Total 1:00:00, games of 20:00, breaks of 5:00, 3 teams of 6, 6 and 7, 12 on the field. */
    private fun sampleData() = CalculationData().apply {
        totalGameTimeData = TimeData(1, 0, 0)
        game1DurationTimeData = TimeData(0, 20, 0)
        breakTimeData = TimeData(0, 5, 0)
        totalNumberOfTeams = 3
        numberOfPeoplePerTeamList = mutableListOf(6, 6, 7, 6)
    }

    /**
     * Rows come in id order, so last() is the newest; each row moves the cursor before column 0 is
     * read.
     */
    private fun savedJson(): List<String> =
        DatabaseManager.getDatabase(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
            .query("SELECT json FROM calculation_result ORDER BY id").use { rows -> List(rows.count) { rows.moveToNext(); rows.getString(0) } }

    private fun calculateMessage(fragment: MainFragment): String {
        // The refusal dialog is dismissed after reading so the next tap's dialog is the latest.
        val dialog = tapForDialog(fragment.binding!!.calculateButton)
        val message = dialog.requireViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString()
        dialog.dismiss()
        return message
    }

    @Test
    fun refusedCalculationVibratesAndShowsTheCodesMessage() {
        val fragment = launchMainScreen()
        val vibrator = fragment.requireContext().getSystemService(Vibrator::class.java)

        // Default inputs have no total time, so the first check refuses, and the refusal vibrates
        // for 10 ms.
        assertEquals("게임총시간을 입력해 주십시요.", calculateMessage(fragment))
        assertEquals(10L, shadowOf(vibrator).milliseconds)

        // 10 minutes against 20-minute games passes checks 1 and 2 and fails check 3.
        fragment.calculationData.totalGameTimeData = TimeData(0, 10, 0)
        fragment.calculationData.game1DurationTimeData = TimeData(0, 20, 0)
        assertEquals("1선수교체시간보다 게임총시간이 짧습니다.", calculateMessage(fragment))
        assertEquals(null, shadowOf(fragment.requireActivity()).nextStartedActivity)
    }

    @Test
    fun calculationSavesRowAndOpensResultScreen() {
        val fragment = launchMainScreen()
        val data = sampleData()
        fragment.calculationData = data

        // The result screen starts only after the save, so the looper runs until it appears.
        fragment.binding!!.calculateButton.performClick()
        var started: Intent? = null
        idleUntil {
            started = shadowOf(fragment.requireActivity()).nextStartedActivity
            started != null
        }
        assertEquals(CalculationResultActivity::class.java.name, started!!.component!!.className)
        assertTrue(data.input.contains("- 팀수 : 3팀"))
        // Game 3 starts at 50:00, after two 20-minute games and two 5-minute breaks. C's seven
        // players fill six places in turn, so C7, who sat out, leads and C6 sits out.
        assertTrue(data.result.contains("50:00 ~ 01:10:00(3게임)\nC팀 : C7, C1, C2, C3, C4, C5, \nA팀 : A1, A2, A3, A4, A5, A6"))
        assertTrue(data.result.endsWith("C팀 출전횟수\nC1:2회, C2:2회, C3:2회, C4:2회, C5:2회, C6:1회, C7:1회"))

        // The newest row equals the data's JSON, with input and result included.
        assertEquals(data.toJsonString(), savedJson().last())

        // Feeding the captured intent to the result screen checks that the data arrives and its
        // main text shows.
        val result = Robolectric.buildActivity(CalculationResultActivity::class.java, started).setup().get()
        assertEquals(data.getMainResultContents(), result.requireViewById<TextView>(R.id.result_text).text.toString())
    }

    @Test
    fun firstCalculationIsSavedWhenTheScreenClosesDuringTheSave() {
        val controller = startLauncherActivity()
        val fragment = launchMainScreen(controller)
        fragment.calculationData = sampleData()
        // As in a new process, the database is not open yet.
        DatabaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        // Holds the save at its log line until the screen is gone.
        val closed = CountDownLatch(1)
        val holdSave = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                // The save must log this line on a thread other than the test's, or this wait
                // would never end.
                if (message.startsWith("resultJson")) closed.await()
            }
        }
        Timber.plant(holdSave)
        try {
            fragment.binding!!.calculateButton.performClick()
            // The activity is destroyed while the save is held, then the latch lets the save go
            // on.
            controller.pause().stop().destroy()
            closed.countDown()
            // The result screen is started once the row is written.
            idleUntil { shadowOf(controller.get()).nextStartedActivity != null }
        } finally {
            // Uprooting in finally keeps the blocking tree out of later tests even if the wait
            // fails.
            Timber.uproot(holdSave)
        }
        assertEquals(fragment.calculationData.toJsonString(), savedJson().last())
    }

    @Test
    fun shareSendsResultUnderTheAppTitle() {
        val data = sampleData()
        data.startCalculationResult()
        val intent = Intent(RuntimeEnvironment.getApplication(), CalculationResultActivity::class.java)
            .putExtra("CALCULATION_INFO", data)
        val result = Robolectric.buildActivity(CalculationResultActivity::class.java, intent).setup().get()

        result.requireViewById<TextView>(R.id.share_button).performClick()
        val chooser = shadowOf(result).nextStartedActivity
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Share text is the bracketed app title, a newline, the input, a blank line and the
        // result.
        assertEquals("[팀 로테이션 플래너]\n" + data.input + "\n\n" + data.result, send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
