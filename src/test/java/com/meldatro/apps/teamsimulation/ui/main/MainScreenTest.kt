package com.meldatro.apps.teamsimulation.ui.main

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun startShowsDefaults() {
        val fragment = launchMainScreen()
        val binding = fragment.binding!!
        assertEquals("00:00", binding.totalGameTimeText.text.toString())
        assertEquals("00:00", binding.game1DurationTimeText.text.toString())
        assertEquals("00:00", binding.breakTimeText.text.toString())
        assertEquals("2팀", binding.totalTeamsText.text.toString())
        assertEquals(View.VISIBLE, binding.team2Layout.visibility)
        assertEquals(View.GONE, binding.team3Layout.visibility)
        assertEquals(View.GONE, binding.team4Layout.visibility)
        assertEquals("6명", binding.team1PeopleText.text.toString())
        assertEquals("12명", binding.playingPeopleText.text.toString())
    }
}
