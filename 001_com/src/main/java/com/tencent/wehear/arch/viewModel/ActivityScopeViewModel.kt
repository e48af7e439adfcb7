package com.tencent.wehear.arch.viewModel

import androidx.lifecycle.ViewModel

/**
 * A ViewModel taken from the activity's store, so the pager fragments of one activity share it.
 */
class ActivityScopeViewModel : ViewModel()
