package com.tencent.wehear.business.recorder

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.recorder.uploadDraftCoroutine
import app.requireLoginSession
import app.selvevia.UiStateObserver
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.wehear.R
import com.tencent.wehear.business.recorder.view.RecorderEditLayout
import com.tencent.wehear.core.report.LogCollect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The edit page of a recording draft (`recordSketch?id=`): loads the draft through the
 * RecordViewModel and shows its audio, title, intro and tags for editing.
 */
class RecorderDraftFragment : AudioEditBaseFragment() {

    val recordViewModel by activityViewModels<RecordViewModel>()

    val viewModel: RecordViewModel
        get() = recordViewModel

    /** The edit layout of the page. */
    val binding: RecorderEditLayout
        get() = rootLayout

    /** Set when the page opens right after a recording; the back button is then hidden. */
    val isFromRecord: Boolean
        get() = arguments?.getBoolean("from_record") ?: false

    /** Whether leaving the page should first keep the draft. */
    var needSaveDraft = false

    lateinit var backBtn: View
    lateinit var exportBtn: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needSaveDraft = arguments?.getBoolean("sketch_need_save_draft") ?: false
        arguments?.takeIf { it.containsKey("id") }?.let { recordViewModel.queryDraft(it.getLong("id")) }
    }

    override fun bindEditLayout(layout: RecorderEditLayout) {
        backBtn = layout.topBar.addLeftBackImageButton().apply {
            onClick { popBackStack() }
        }
        exportBtn = layout.topBar.addRightImageButton(R.drawable.icon_nav_share, View.generateViewId()).apply {
            // Shown once the draft has loaded.
            visibility = View.GONE
        }
        layout.topBar.setTitle("编辑信息")
        layout.publishBtn.onClick {
            requireLoginSession().launch(Dispatchers.Main) { recorderDraftPublishCoroutine(this@RecorderDraftFragment) }
        }
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        recordViewModel.draftState.observe(viewLifecycleOwner, UiStateObserver(this, 14))
    }

    /**
     * Saves the draft's edits and uploads its audio; with hasChanged true the draft is also
     * published. Returns the uploaded path, or "" when there was nothing to upload or the upload
     * failed.
     */
    suspend fun uploadSketch(hasChanged: Boolean): String = uploadDraftCoroutine(hasChanged)

    /** Reports a draft action: itemId and type describe the item, extras fill the common fields. */
    fun reportLog(action: Int, itemId: String, type: Int, vararg extras: String) {
        LogCollect.logCommonReport(
            scene = "record_draft",
            itemId = itemId,
            type = type.toString(),
            action = action.toString(),
            commFieldOne = extras.getOrElse(0) { "" },
            commFieldTwo = extras.getOrElse(1) { "" },
            commFieldThree = extras.getOrElse(2) { "" }
        )
    }
}
