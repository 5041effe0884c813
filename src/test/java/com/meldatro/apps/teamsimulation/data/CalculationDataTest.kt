/*
 * Robolectric tests of CalculationData's input check codes, the team listings in its input and
 * result texts, its per-player play counts and its JSON fields.
 */
package com.meldatro.apps.teamsimulation.data

import com.fasterxml.jackson.databind.ObjectMapper
import model.TimeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculationDataTest {

    private fun data(total: TimeData, game: TimeData) = CalculationData().apply {
        totalGameTimeData = total
        game1DurationTimeData = game
    }

    @Test
    fun checkCodesComeInOrder() {
        // Codes follow the check order: 1 for no total, 2 for no game length, 3 for a total below
        // one game (19:59 against 20:00), and 0 once the total equals a game.
        assertEquals(1, data(TimeData(), TimeData()).isCalculationCheck())
        assertEquals(2, data(TimeData(0, 0, 1), TimeData()).isCalculationCheck())
        assertEquals(3, data(TimeData(0, 19, 59), TimeData(0, 20, 0)).isCalculationCheck())
        assertEquals(0, data(TimeData(0, 20, 0), TimeData(0, 20, 0)).isCalculationCheck())
    }

    @Test
    fun zeroBreakRunsGamesBackToBackAndRepeatedRunsDoNotAddUp() {
        val data = data(TimeData(0, 40, 0), TimeData(0, 10, 0)).apply {
            totalNumberOfTeams = 4
            numberOfPeoplePlaying = 13
        }
        // A second run must rebuild the texts and counts rather than add to them.
        data.startCalculationResult()
        data.startCalculationResult()

        assertTrue(data.input.contains("-- D팀 인원수 : 6명"))
        // With no break, 40 minutes hold four 10-minute games back to back.
        assertFalse(data.result.contains("휴식"))
        // 13 on the field gives 6 a side; game 4 pairs the last team with the first.
        assertTrue(data.result.contains("30:00 ~ 40:00(4게임)\nD팀 : D1, D2, D3, D4, D5, D6, \nA팀 : A1, A2, A3, A4, A5, A6\n"))
        // Four games of two teams give each of the 4 teams 2 turns, so all 6 of each side play
        // twice.
        assertEquals(List(4) { List(6) { 2 } }, data.numberOfPeoplePerTeamCountList)
    }

    @Test
    fun teamSmallerThanItsSideFieldsEachPlayerOnce() {
        val data = data(TimeData(0, 20, 0), TimeData(0, 10, 0)).apply { numberOfPeoplePerTeamList = mutableListOf(5, 6, 6, 6) }
        data.startCalculationResult()

        assertTrue(data.result.contains("(1게임)\nA팀 : A1, A2, A3, A4, A5, \nB팀"))
        // Two 10-minute games both pair A and B, so each of A's 5 players counts 2.
        assertEquals(List(5) { 2 }, data.numberOfPeoplePerTeamCountList[0])
    }

    @Test
    fun jsonHoldsInputsAndResultButNoDerivedText() {
        val data = data(TimeData(1, 5, 7), TimeData(0, 20, 0)).apply { breakTimeData = null }

        val json = ObjectMapper().readTree(data.toJsonString())

        // The list is checked for exact order and content; the null breakTime is left out.
        assertEquals(
            listOf(
                "totalNumberOfTeams", "numberOfPeoplePerTeam", "numberOfPeoplePlaying", "numberOfPeoplePerTeamCountList",
                "input", "result", "totalGameTime", "game1DurationTime"
            ),
            json.fieldNames().asSequence().toList()
        )
        assertEquals(5, json["totalGameTime"]["minutes"].asInt())
        assertEquals(listOf(6, 6, 6, 6), json["numberOfPeoplePerTeam"].map { it.asInt() })
    }
}
