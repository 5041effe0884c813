package viewmodel

import androidx.lifecycle.ViewModel

/** MainFragment's view model; the inputs themselves live in MainFragment.calculationData. */
class MainViewModel : ViewModel()
