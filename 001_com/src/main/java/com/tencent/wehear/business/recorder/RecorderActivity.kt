/*
 * Hosts the recorder pages and owns the RecordViewModel they share through activity scope. In
 * doOnCreate it collects the model's promptState for the activity's lifecycle and closes itself
 * when a true value comes while another activity is on top.
 */
package com.tencent.wehear.business.recorder

import android.os.Bundle
import androidx.activity.viewModels
import com.tencent.wehear.arch.PanelFragmentActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.qmuiteam.qmui.arch.annotation.ActivityScheme
import androidx.lifecycle.lifecycleScope
import lifecycle.ActivityTracker

@ActivityScheme(optional = ["ps","roomId","id","albumId"])
class RecorderActivity: PanelFragmentActivity() {

    companion object {
        const val DEFAULT_FLAG2 = 0
    }

    /**
     * Fragments using activityViewModels receive this same instance.
     */
    private val viewModel2 by viewModels<RecordViewModel>()

    /** The room state shared by the recorder pages of this activity. */
    fun getRecordViewModel(): RecordViewModel = viewModel2

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        lifecycleScope.launch {
            // collectLatest drops handling of an older value when a newer one arrives; false
            // values are ignored.
            viewModel2.promptState.collectLatest { isNotFullScreen ->
                if (!isNotFullScreen) return@collectLatest
                // Finish only when another activity is currently in front
                if (ActivityTracker.get().topActivity == this@RecorderActivity) return@collectLatest
                // Reached only for a true value while this activity is not the tracked top
                // activity.
                finish()
            }
        }
    }
}
