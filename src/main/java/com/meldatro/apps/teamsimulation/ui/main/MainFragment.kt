/*
 * Gathers the settings for a team game (total game time, first game duration, break time, team
 * count, people per team and people playing) into one CalculationData. Each setting is edited in a
 * MaterialDialog opened by tapping its label. Dialog handlers write the chosen value into
 * calculationData and rewrite only the matching label. updateCalculationData swaps in a whole
 * object and hands the full redraw to RefreshTimesJob on the main thread. Calculate validates the
 * data, stores its JSON as a CalculationResult row on an IO coroutine, then has SaveResultJob pass
 * the data to CalculationResultActivity.
 */
package com.meldatro.apps.teamsimulation.ui.main

import model.TimeData
import databinding.FragmentMainBinding
import base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.meldatro.apps.teamsimulation.R
import com.meldatro.apps.teamsimulation.data.CalculationData
import com.meldatro.apps.teamsimulation.room.database.DatabaseManager
import entity.CalculationResult
import viewmodel.MainViewModel
import widget.TimeInputView
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import common.utils.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.ArrayList

/**
 * Bound to fragment_main and MainViewModel through BaseFragment, which supplies binding. Every
 * binding access here uses ?., so once binding is null those view updates and listener calls
 * simply do nothing.
 */
class MainFragment : BaseFragment<MainViewModel, FragmentMainBinding>(R.layout.fragment_main, MainViewModel::class) {

    /**
     * Shared state for the whole screen. onResetClick and updateCalculationData replace it as a
     * whole, and the dialog handlers change it in place. RefreshTimesJob and SaveResultJob read it
     * directly, so it must hold the intended data before either runs.
     */
    internal var calculationData = CalculationData()

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. SaveResultJob starts the result screen through it, and the returned
     * result code is not used.
     */
    internal val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> result.resultCode }

    companion object {
        fun newInstance(): MainFragment {
            // The arguments are an empty Bundle, and nothing in this class reads them.
            return MainFragment().apply { arguments = Bundle() }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When a pager marks the fragment visible while it is already resumed, onResume runs again
        // so loadIfNeeded gets another chance. A hint that arrives before resume is left to the
        // normal lifecycle call.
        if (isVisibleToUser && isResumed) {
            onResume()
        }
    }

    //region override method
    override fun onCreated(savedInstanceState: Bundle?) {
        // Listeners are attached first. setupViews then ends by calling onResetClick, which
        // replaces calculationData and schedules a full redraw of every label.
        setupTimeDisplay()
        setupTeamDisplay()
        setupCalculation()
        setupViews()
    }

    override fun onResume() {
        super.onResume()

        // Also reached through setUserVisibleHint, so loading is skipped while the fragment is not
        // attached to an activity.
        if (!this.isAdded) {
            return
        }

        loadIfNeeded()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    //endregion

    //region private setting 기본정보
    private fun setupTimeDisplay() {
        // Each time label opens a TimeInputView dialog seeded with its own TimeData from
        // calculationData.
        binding?.totalGameTimeText?.setOnClickListener(::onTotalGameTimeClick)
        binding?.game1DurationTimeText?.setOnClickListener(::onGame1TimeClick)
        binding?.breakTimeText?.setOnClickListener(::onBreakTimeClick)
    }

    private fun setupTeamDisplay() {
        // All four team labels share one handler, which tells them apart by comparing the clicked
        // view with the binding's views.
        binding?.totalTeamsText?.setOnClickListener(::onTotalTeamsClick)
        binding?.team1PeopleText?.setOnClickListener(::onTeamPlayerCountClick)
        binding?.team2PeopleText?.setOnClickListener(::onTeamPlayerCountClick)
        binding?.team3PeopleText?.setOnClickListener(::onTeamPlayerCountClick)
        binding?.team4PeopleText?.setOnClickListener(::onTeamPlayerCountClick)
        binding?.playingPeopleText?.setOnClickListener(::onPlayingCountClick)
    }

    private fun setupCalculation() {
        binding?.calculateButton?.setOnClickListener(::onCalculateClick)
    }

    private fun setupViews() {
        setScrollListener()
        binding?.scrollArrowView?.setOnClickListener { scrollToTop() }
        binding?.resetButton?.setOnClickListener(::onResetClick)

        // Every time the view is created, the screen starts from a fresh CalculationData, so
        // values entered earlier are discarded.
        onResetClick(binding?.resetButton)
    }

    private fun setScrollListener() {
        binding?.scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            onScrolled(v, scrollY)
        })
    }

    private fun onScrolled(v: NestedScrollView, scrollY: Int) {
        // 스크롤중
        if (scrollY > 300) {
            binding?.scrollArrowView?.setVisibleArrow(View.VISIBLE)
        } else {
            binding?.scrollArrowView?.setVisibleArrow(View.GONE)
        }
    }

    fun scrollToTop() {
        binding?.scrollView?.smoothScrollTo(0, 1)
    }

    // 초기화 버튼 클릭
    fun onResetClick(view: View?) {
        // The view parameter is never read, which is why setupViews can pass a nullable button.
        // After UiUtils.clear, defaults replace the settings and every label is redrawn through
        // updateCalculationData.
        UiUtils.clear(requireContext())

        calculationData = CalculationData()
        updateCalculationData(calculationData)
    }

    fun onClearClick(view: View) {
        context?.let {
            MaterialDialog(it).apply {
                title(R.string.event_confirm_title)
                message(text = "")
                positiveButton(android.R.string.ok) { dialog ->
                    onClearOk(dialog)
                }
                show()
            }
        }
    }

    private fun onClearOk(dialog: MaterialDialog) {

    }
    //endregion

    //region private setting 팀정보 인원수 설정
    //팀별 인원수 설정 클릭
    fun onTeamPlayerCountClick(view: View) {
        // The choices are the strings "1" to "100", so list position i stands for i + 1 people.
        val players = ArrayList<String>()
        for (count in 1..100) {
            players.add("$count")
        }

        var currentIndex = 0
        var preCheckedIndex = 0
        var textView: TextView? = null

        // Maps the tapped label to its slot in numberOfPeoplePerTeamList. For any other view,
        // currentIndex stays 0 and textView stays null.
        when (view) {
            binding?.team1PeopleText -> {
                currentIndex = 0
                textView = binding?.team1PeopleText
            }
            binding?.team2PeopleText -> {
                currentIndex = 1
                textView = binding?.team2PeopleText
            }
            binding?.team3PeopleText -> {
                currentIndex = 2
                textView = binding?.team3PeopleText
            }
            binding?.team4PeopleText -> {
                currentIndex = 3
                textView = binding?.team4PeopleText
            }
        }

        // Turns the stored count into a list position. For example, 5 people per team gives index
        // 4.
        preCheckedIndex = calculationData.numberOfPeoplePerTeamList[currentIndex] - 1

        requireContext().apply {

            MaterialDialog(this).apply {
                title(R.string.main_total_players)

                // By the library default the selection callback waits for the positive button, so
                // the count is stored only on OK. Cancel leaves calculationData unchanged.
                listItemsSingleChoice(
                    items = players,
                    initialSelection = preCheckedIndex
                ) { _, i, text ->
                    onTeamPlayerCountSelected(
                        preCheckedIndex,
                        this@MainFragment,
                        currentIndex,
                        textView,
                        this,
                        i,
                        text
                    )
                }

                positiveButton(android.R.string.ok) {
                    onTeamPlayerCountOk(it)
                }
                negativeButton(android.R.string.cancel)

                // Scrolls the list so the preselected row is on screen when the dialog opens, even
                // for large counts far down the list.
                getRecyclerView().scrollToPosition(preCheckedIndex)
                show()
            }
        }
    }

    private fun onTeamPlayerCountSelected(
        preCheckedIndex: Int,
        fragment: MainFragment,
        currentIndex: Int,
        view: TextView?,
        dialog: MaterialDialog,
        index: Int,
        text: CharSequence
    ) {
        Timber.d("index : %d, text : %s", index, text)
        // Choosing the entry that was already checked changes nothing. Otherwise the item text is
        // parsed back to an Int, which cannot fail for the generated "1" to "100" items. The value
        // is written through fragment, which is this same instance.
        if (preCheckedIndex == index) {

        } else {
            fragment.calculationData.numberOfPeoplePerTeamList[currentIndex] = text.toString().toInt()

            // Only the tapped label is rewritten here. RefreshTimesJob rewrites all the labels on
            // a full refresh.
            view?.text =
                getString(
                    R.string.main_total_people_per_team,
                    UiUtils.currencyFormat(calculationData.numberOfPeoplePerTeamList[currentIndex])
                )
        }
    }

    private fun onTeamPlayerCountOk(dialog: MaterialDialog) {

    }
    //endregion

    //region private setting 경기참여인원 설정
    fun onPlayingCountClick(view: View) {
        val players = ArrayList<String>()
        for (count in 1..100) {
            players.add("$count")
        }

        // Uses the same offset as the team counts. For example, 12 people playing gives index 11.
        val preCheckedIndex = calculationData.numberOfPeoplePlaying - 1

        requireContext().apply {

            MaterialDialog(this).apply {
                title(R.string.main_total_playing)

                listItemsSingleChoice(
                    items = players,
                    initialSelection = preCheckedIndex
                ) { _, index, text ->
                    onPlayingCountSelected(preCheckedIndex, this@MainFragment, this, index, text)
                }

                positiveButton(android.R.string.ok) {
                    onPlayingCountOk(it)
                }
                negativeButton(android.R.string.cancel)

                getRecyclerView().scrollToPosition(preCheckedIndex)
                show()
            }
        }
    }

    private fun onPlayingCountSelected(
        preCheckedIndex: Int,
        fragment: MainFragment,
        dialog: MaterialDialog,
        index: Int,
        text: CharSequence
    ) {
        Timber.d("index : %d, text : %s", index, text)
        if (preCheckedIndex == index) {

        } else {
            // Stores the parsed count and then updates only the playing label. The label uses the
            // per-team string resource.
            fragment.calculationData.numberOfPeoplePlaying = text.toString().toInt()

            // 화면표시
            fragment.binding?.playingPeopleText?.let {
                it.text =
                    fragment.getString(
                        R.string.main_total_people_per_team,
                        UiUtils.currencyFormat(calculationData.numberOfPeoplePlaying)
                    )
            }
        }
    }

    private fun onPlayingCountOk(dialog: MaterialDialog) {

    }
    //endregion

    //region private setting 시간 설정
    fun onTotalGameTimeClick(view: View) {
        // The input view starts from the current TimeData. On OK its mTimeData is assigned back,
        // and Cancel assigns nothing to calculationData.
        val timeInputView = TimeInputView(requireContext(), calculationData.totalGameTimeData)
        MaterialDialog(requireContext()).apply {
            title(R.string.main_total_game_time)

            customView(view = timeInputView, scrollable = true, horizontalPadding = true)

            positiveButton(android.R.string.ok) {
                onTotalGameTimeOk(timeInputView, this@MainFragment, it)
            }

            negativeButton(android.R.string.cancel) {
                onTimeDialogCancel(it)
            }
            show()
        }
    }

    //전반시간 설정 클릭
    fun onGame1TimeClick(view: View) {
        val timeInputView = TimeInputView(requireContext(), calculationData.game1DurationTimeData)
        MaterialDialog(requireContext()).apply {
            title(R.string.main_first_game_time)

            customView(view = timeInputView, scrollable = true, horizontalPadding = true)

            positiveButton(android.R.string.ok) {
                onGame1TimeOk(timeInputView, this@MainFragment, it)
            }

            negativeButton(android.R.string.cancel) {
                onTimeDialogCancel(it)
            }
            show()
        }
    }

    //휴식시간 설정 클릭
    fun onBreakTimeClick(view: View) {
        val timeInputView = TimeInputView(requireContext(), calculationData.breakTimeData)
        MaterialDialog(requireContext()).apply {
            title(R.string.main_break_time)

            customView(view = timeInputView, scrollable = true, horizontalPadding = true)

            positiveButton(android.R.string.ok) {
                onBreakTimeOk(timeInputView, this@MainFragment, it)
            }

            negativeButton(android.R.string.cancel) {
                onTimeDialogCancel(it)
            }
            show()
        }
    }

    private fun onTimeDialogCancel(dialog: MaterialDialog) {

    }

    private fun onTotalGameTimeOk(timeInputView: TimeInputView, fragment: MainFragment, dialog: MaterialDialog) {
        // Stores the dialog's TimeData and shows it in the mm:ss or hh:mm:ss form chosen by
        // formatTime.
        calculationData.totalGameTimeData = timeInputView.mTimeData
        val time = formatTime(calculationData.totalGameTimeData)
        // 화면표시
        binding?.totalGameTimeText?.text = time
    }

    private fun onGame1TimeOk(timeInputView: TimeInputView, fragment: MainFragment, dialog: MaterialDialog) {
        calculationData.game1DurationTimeData = timeInputView.mTimeData

        val time = formatTime(calculationData.game1DurationTimeData)

        // 화면표시
        binding?.game1DurationTimeText?.let {
            it.text = time
        }
    }

    private fun onBreakTimeOk(timeInputView: TimeInputView, fragment: MainFragment, dialog: MaterialDialog) {
        calculationData.breakTimeData = timeInputView.mTimeData

        val time = formatTime(calculationData.breakTimeData)

        // 화면표시
        binding?.breakTimeText?.let {
            it.text = time
        }
    }

    /**
     * Shows mm:ss and switches to hh:mm:ss only when hours is above zero. For example, 0 h 5 m 3 s
     * gives "05:03" and 1 h 5 m 3 s gives "01:05:03". A null timeData reaches the !! and throws
     * NullPointerException.
     */
    private fun formatTime(timeData: TimeData?): String {
        var time: String = String.format("%02d:%02d", timeData?.minutes, timeData?.seconds)
        if (timeData?.hours!! > 0) {
            time = String.format("%02d:%02d:%02d", timeData.hours, timeData.minutes, timeData.seconds)
        }

        return time
    }
    //endregion

    //region private setting 팀수 설정
    //팀수 설정
    fun onTotalTeamsClick(view: View) {
        // The dialog position is the team count minus 2, so the first entry in the array stands
        // for 2 teams. For example, 3 teams gives index 1.
        val preCheckedIndex = calculationData.totalNumberOfTeams - 2

        requireContext().apply {

            MaterialDialog(this).apply {
                title(R.string.main_total_teams)

                // Entries come from R.array.total_team_counts and the chosen one is parsed with
                // toInt, so each entry must be a plain integer.
                listItemsSingleChoice(
                    R.array.total_team_counts,
                    initialSelection = preCheckedIndex
                ) { _, index, text ->
                    onTotalTeamsSelected(preCheckedIndex, this@MainFragment, this, index, text)
                }

                positiveButton(android.R.string.ok) {
                    onTotalTeamsOk(it)
                }
                negativeButton(android.R.string.cancel)

                show()
            }
        }
    }

    private fun onTotalTeamsSelected(
        preCheckedIndex: Int,
        fragment: MainFragment,
        dialog: MaterialDialog,
        index: Int,
        text: CharSequence
    ) {
        Timber.d("index : %d, text : %s", index, text)
        if (preCheckedIndex == index) {

        } else {
            fragment.calculationData.totalNumberOfTeams = text.toString().toInt()

            // 화면표시
            fragment.binding?.totalTeamsText?.let {
                it.text =
                    fragment.getString(
                        R.string.main_total_teams_count,
                        UiUtils.currencyFormat(calculationData.totalNumberOfTeams)
                    )
            }

            // Only counts of 2, 3 or 4 change which team blocks are visible. Any other value
            // leaves visibility as it was. RefreshTimesJob applies the same rule.
            if (calculationData.totalNumberOfTeams == 2) {
                fragment.binding?.team1Layout?.visibility = View.VISIBLE
                fragment.binding?.team2Layout?.visibility = View.VISIBLE
                fragment.binding?.team3Layout?.visibility = View.GONE
                fragment.binding?.team4Layout?.visibility = View.GONE

            } else if (calculationData.totalNumberOfTeams == 3) {
                fragment.binding?.team1Layout?.visibility = View.VISIBLE
                fragment.binding?.team2Layout?.visibility = View.VISIBLE
                fragment.binding?.team3Layout?.visibility = View.VISIBLE
                fragment.binding?.team4Layout?.visibility = View.GONE

            } else if (calculationData.totalNumberOfTeams == 4) {
                fragment.binding?.team1Layout?.visibility = View.VISIBLE
                fragment.binding?.team2Layout?.visibility = View.VISIBLE
                fragment.binding?.team3Layout?.visibility = View.VISIBLE
                fragment.binding?.team4Layout?.visibility = View.VISIBLE
            }
        }
    }

    private fun onTotalTeamsOk(dialog: MaterialDialog) {

    }
    //endregion

    //region private setting 설정값 refresh
    fun updateCalculationData(calculatorDataSetting: CalculationData?) {
        // A null argument fails at !! before any state changes.
        calculationData = calculatorDataSetting!!
        Timber.d("calculatorDataSetting : $calculatorDataSetting")

        // The IO coroutine switches straight to Main. The redraw therefore runs after this method
        // returns, on the UI thread that view updates require.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                RefreshTimesJob(this@MainFragment).run()
            }
        }
    }

    fun loadIfNeeded() {
        // isDataLoaded and loadData come from BaseFragment. loadData(true) is called only while
        // isDataLoaded reports false.
        if (!isDataLoaded()) loadData(true)
    }
    //endregion

    //region 계산
    //계산 클릭
    fun onCalculateClick(view: View) {
        context?.let {
            val resultIntent = Intent(it, CalculationResultActivity::class.java)

            //기초데이터 체크
            val calculationCheck: Int = calculationData.isCalculationCheck()
            if (0 != calculationCheck) {
                // A 10 ms vibration accompanies the warning dialog.
                UiUtils.vibrate(it, 10L)
                AnimationUtils.loadAnimation(it, R.anim.alpha_anim)

                var text = ""
                when (calculationCheck) {
                    1 -> text = getString(R.string.main_check_total_game_time)
                    2 -> text = getString(R.string.main_check_total_teams)
                    3 -> text = getString(R.string.main_check_total_players)
                }

                MaterialDialog(it).apply {
                    message(text = text)
                    positiveButton(android.R.string.ok) { dialog ->
                        onCalculateOk(dialog)
                    }
                    show()
                }

            } else {
                // Called before the coroutine starts, so both the saved JSON and the extra sent
                // later are taken after it.
                calculationData.startCalculationResult()

                // 백그라운드 시작
                CoroutineScope(Dispatchers.IO).launch {
                    val calculationResult = CalculationResult()
                    val resultJson = calculationData.toJsonString()
                    Timber.d("resultJson : $resultJson")
                    calculationResult.json = resultJson
                    // The row is inserted on IO before switching to Main, so the result screen
                    // opens only after the insert call returns. If getDatabase returns null, the
                    // ?. chain skips the insert and the screen still opens.
                    DatabaseManager.getDatabase(it)?.resultDao()?.insert(calculationResult)

                    withContext(Dispatchers.Main) {
                        SaveResultJob(resultIntent, this@MainFragment).run()
                    }
                }

            }
        }
    }

    private fun onCalculateOk(dialog: MaterialDialog) {

    }
    //endregion

}
