/*
 * Robolectric tests of the main screen's inputs: default texts, how each dialog's OK and Cancel
 * change the stored CalculationData and the shown text, keeping inputs across a rotation, reset,
 * and the back-to-top arrow. Dialogs come from tapForDialog and are driven by checking a list item
 * or setting the time pickers, then pressing a button.
 */
package com.meldatro.apps.teamsimulation.ui.main

import android.content.res.Configuration
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.checkItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import widget.TimeInputView

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun MaterialDialog.press(which: WhichButton) {
        // Clicking the action button fires the dialog's callbacks as a tap would.
        getActionButton(which).performClick()
    }

    private fun MaterialDialog.setTime(hours: Int, minutes: Int, seconds: Int) {
        val view = getCustomView() as TimeInputView
        // Relies on TimeInputView's children 0, 1 and 2 being the hour, minute and second pickers;
        // values set in code need no focus commit.
        listOf(hours, minutes, seconds).forEachIndexed { index, value -> (view.getChildAt(index) as NumberPicker).value = value }
    }

    @Test
    fun startShowsDefaults() {
        // Defaults are no times, 2 teams of 6 with only their two rows visible, and 12 on the
        // field.
        val binding = launchMainScreen().binding!!
        assertEquals("00:00", binding.totalGameTimeText.text.toString())
        assertEquals("00:00", binding.game1DurationTimeText.text.toString())
        assertEquals("00:00", binding.breakTimeText.text.toString())
        assertEquals("2팀", binding.totalTeamsText.text.toString())
        assertEquals(View.VISIBLE, binding.team1Layout.visibility)
        assertEquals(View.VISIBLE, binding.team2Layout.visibility)
        assertEquals(View.GONE, binding.team3Layout.visibility)
        assertEquals(View.GONE, binding.team4Layout.visibility)
        assertEquals("6명", binding.team1PeopleText.text.toString())
        assertEquals("6명", binding.team2PeopleText.text.toString())
        assertEquals("12명", binding.playingPeopleText.text.toString())
    }

    @Test
    fun teamsDialogSetsCountAndRowsAndCancelKeepsThem() {
        val controller = startLauncherActivity()
        val fragment = launchMainScreen(controller)
        val binding = fragment.binding!!

        // Item 1 gives 3 teams; OK shows row 3 and leaves row 4 hidden.
        tapForDialog(binding.totalTeamsText).apply { checkItem(1); press(WhichButton.POSITIVE) }
        assertEquals(3, fragment.calculationData.totalNumberOfTeams)
        assertEquals("3팀", binding.totalTeamsText.text.toString())
        assertEquals(View.VISIBLE, binding.team3Layout.visibility)
        assertEquals(View.GONE, binding.team4Layout.visibility)

        // Cancel after checking item 2 leaves the count, the text and row 4 as they were.
        tapForDialog(binding.totalTeamsText).apply { checkItem(2); press(WhichButton.NEGATIVE) }
        assertEquals(3, fragment.calculationData.totalNumberOfTeams)
        assertEquals("3팀", binding.totalTeamsText.text.toString())
        assertEquals(View.GONE, binding.team4Layout.visibility)

        // Turning the screen keeps the inputs.
        val turned = Configuration(controller.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // The fragment is fetched again after the change, and it must still hold and show 3 teams.
        controller.configurationChange(turned)
        val after = launchMainScreen(controller)
        assertEquals(3, after.calculationData.totalNumberOfTeams)
        assertEquals("3팀", after.binding!!.totalTeamsText.text.toString())
    }

    @Test
    fun teamPlayersDialogSetsThatTeamsCount() {
        val fragment = launchMainScreen()
        val binding = fragment.binding!!

        // Item 9 sets team 2 to 10; the other entries keep the default 6.
        tapForDialog(binding.team2PeopleText).apply { checkItem(9); press(WhichButton.POSITIVE) }
        assertEquals(mutableListOf(6, 10, 6, 6), fragment.calculationData.numberOfPeoplePerTeamList)
        assertEquals("10명", binding.team2PeopleText.text.toString())
        assertEquals("6명", binding.team1PeopleText.text.toString())

        // Cancel keeps 10 even with item 0 checked.
        tapForDialog(binding.team2PeopleText).apply { checkItem(0); press(WhichButton.NEGATIVE) }
        assertEquals(10, fragment.calculationData.numberOfPeoplePerTeamList[1])
        assertEquals("10명", binding.team2PeopleText.text.toString())
    }

    @Test
    fun playingDialogSetsOnFieldCount() {
        val fragment = launchMainScreen()
        val binding = fragment.binding!!

        // Item 13 gives 14 on the field.
        tapForDialog(binding.playingPeopleText).apply { checkItem(13); press(WhichButton.POSITIVE) }
        assertEquals(14, fragment.calculationData.numberOfPeoplePlaying)
        assertEquals("14명", binding.playingPeopleText.text.toString())

        tapForDialog(binding.playingPeopleText).apply { checkItem(0); press(WhichButton.NEGATIVE) }
        assertEquals(14, fragment.calculationData.numberOfPeoplePlaying)
    }

    @Test
    fun timeDialogsStoreAndShowTimes() {
        val fragment = launchMainScreen()
        val binding = fragment.binding!!

        // 1 h 5 min 7 s stores 3907 seconds and shows 01:05:07; under an hour the hours part is
        // dropped, as the 20:00 that follows shows.
        tapForDialog(binding.totalGameTimeText).apply { setTime(1, 5, 7); press(WhichButton.POSITIVE) }
        assertEquals(3907, fragment.calculationData.totalGameTimeData!!.totalSeconds())
        assertEquals("01:05:07", binding.totalGameTimeText.text.toString())

        tapForDialog(binding.game1DurationTimeText).apply { setTime(0, 20, 0); press(WhichButton.POSITIVE) }
        assertEquals("20:00", binding.game1DurationTimeText.text.toString())

        // Cancel discards the picker change, leaving zero seconds and 00:00.
        tapForDialog(binding.breakTimeText).apply { setTime(0, 5, 0); press(WhichButton.NEGATIVE) }
        assertEquals(0, fragment.calculationData.breakTimeData!!.totalSeconds())
        assertEquals("00:00", binding.breakTimeText.text.toString())

        // A number still being typed is taken on OK.
        tapForDialog(binding.breakTimeText).apply {
            // The minutes picker's EditText holds a typed 5 that reaches value only when focus
            // leaves, which mTimeData's clearFocus forces on OK.
            val minutes = (getCustomView() as TimeInputView).getChildAt(1) as NumberPicker
            (0 until minutes.childCount).map(minutes::getChildAt).filterIsInstance<EditText>().single().apply {
                requestFocus()
                setText("5")
            }
            press(WhichButton.POSITIVE)
        }
        assertEquals("05:00", binding.breakTimeText.text.toString())

        // The dialog opens on the stored time.
        val reopened = tapForDialog(binding.totalGameTimeText).getCustomView() as TimeInputView
        // Reopening starts the pickers from the stored time, so reading back gives a TimeData
        // equal by record equality.
        assertEquals(fragment.calculationData.totalGameTimeData, reopened.mTimeData)
    }

    @Test
    fun resetRestoresDefaults() {
        val fragment = launchMainScreen()
        val binding = fragment.binding!!
        // 4 teams and a 20-minute game are set first so reset has something to undo.
        tapForDialog(binding.totalTeamsText).apply { checkItem(2); press(WhichButton.POSITIVE) }
        tapForDialog(binding.game1DurationTimeText).apply { setTime(0, 20, 0); press(WhichButton.POSITIVE) }

        binding.resetButton.performClick()
        // Reset redraws asynchronously, so the looper runs until the default 2 teams show.
        idleUntil { binding.totalTeamsText.text.toString() == "2팀" }
        assertEquals(2, fragment.calculationData.totalNumberOfTeams)
        assertEquals(View.GONE, binding.team4Layout.visibility)
        assertEquals("00:00", binding.game1DurationTimeText.text.toString())
        assertEquals(0, fragment.calculationData.game1DurationTimeData!!.totalSeconds())
    }

    /**
     * A 200dp-high screen makes the form taller than the scroll view, so it can scroll past 300.
     */
    @Test
    @Config(qualifiers = "w320dp-h200dp")
    fun scrollArrowShowsPast300AndTakesBackToTop() {
        val binding = launchMainScreen().binding!!
        val arrow = binding.scrollArrowView

        // The arrow shows only beyond 300: 301 shows it and exactly 300 hides it.
        binding.scrollView.scrollTo(0, 301)
        assertEquals(View.VISIBLE, arrow.visibility)
        binding.scrollView.scrollTo(0, 300)
        assertEquals(View.GONE, arrow.visibility)

        binding.scrollView.scrollTo(0, 301)
        // The return to the top may span several looper turns, so the test waits until scrollY is
        // at most 1; the arrow is hidden again there.
        arrow.performClick()
        idleUntil { binding.scrollView.scrollY <= 1 }
        assertEquals(View.GONE, arrow.visibility)
    }
}
