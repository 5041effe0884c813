/*
 * Gives MainFragment typed handles on the main screen's scroll view and arrow, the team count, the
 * four team rows with their player counts, the players-on-field count, the three time texts and
 * the two buttons. BaseFragment builds it through the static bind after inflation. Every property
 * is resolved in the constructor, so a missing id, or a view of another class, fails at bind time
 * rather than on first use.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.meldatro.apps.teamsimulation.R
import widget.ScrollArrowView

/**
 * The views of R.layout.fragment_main, looked up once. Written by hand: data binding's generator
 * needs the Android Gradle plugin.
 */
class FragmentMainBinding private constructor(val root: View) {
    val scrollView: NestedScrollView = root.requireViewById(R.id.scroll_view)
    val scrollArrowView: ScrollArrowView = root.requireViewById(R.id.scroll_arrow_view)
    val totalTeamsText: TextView = root.requireViewById(R.id.total_teams_text)
    /**
     * All four team rows are always in the layout; with the default 2 teams only rows 1 and 2 are
     * visible.
     */
    val team1Layout: LinearLayout = root.requireViewById(R.id.team1_layout)
    val team2Layout: LinearLayout = root.requireViewById(R.id.team2_layout)
    val team3Layout: LinearLayout = root.requireViewById(R.id.team3_layout)
    val team4Layout: LinearLayout = root.requireViewById(R.id.team4_layout)
    val team1PeopleText: TextView = root.requireViewById(R.id.team1_people_text)
    val team2PeopleText: TextView = root.requireViewById(R.id.team2_people_text)
    val team3PeopleText: TextView = root.requireViewById(R.id.team3_people_text)
    val team4PeopleText: TextView = root.requireViewById(R.id.team4_people_text)
    val playingPeopleText: TextView = root.requireViewById(R.id.playing_people_text)
    val totalGameTimeText: TextView = root.requireViewById(R.id.total_game_time_text)
    val game1DurationTimeText: TextView = root.requireViewById(R.id.game1_duration_time_text)
    val breakTimeText: TextView = root.requireViewById(R.id.break_time_text)
    val calculateButton: Button = root.requireViewById(R.id.calculate_button)
    val resetButton: Button = root.requireViewById(R.id.reset_button)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentMainBinding = FragmentMainBinding(view)
    }
}
