package com.tencent.wehear.business.recorder

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import app.voip.roomscope.ShareRoomAudioZipCoroutine
import touch.touchEffective
import ui.addBackButton
import com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig as j_2
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.recorder.view.RemoteRecorderFinishLayout
import com.tencent.wehear.module.feature.FeatureDoubleWriteLocalFile
import com.tencent.wehear.module.feature.FeatureRecordDebug
import com.tencent.weread.component.feature.Features
import kotlinx.coroutines.launch

/**
 * Summary page after a remote recording, sharing RecordViewModel with its activity.
 */
class RemoteRecordFinishFragment: WehearFragment(){
    private lateinit var layout: RemoteRecorderFinishLayout

    private val viewModel: RecordViewModel by activityViewModels()

    override fun onCreateView(): View = RemoteRecorderFinishLayout(requireContext()).apply {
        topBar.addBackButton().touchEffective(doOnClick = {
            popBackStack()
        })
        // The 3A share button appears only when both debug features are enabled.
        if (Features.get(FeatureRecordDebug::class.java) && Features.get(FeatureDoubleWriteLocalFile::class.java)) {
            topBar.addRightTextButton("发送3A", View.generateViewId()).touchEffective(doOnClick = {
                ShareRoomAudioZipCoroutine(context = context, roomId = viewModel.roomId)
            })
        }
        initViews()
        memberAdapter.onMemberClick = {
            val userVid = it.recorderListItem?.member?.user?.vid
            if (userVid != null && userVid > 0) {
                schemeHandler.matches(SchemeUrls.create("userProfile", false).put("userVid", userVid).build())
            }
        }
        subscribeBtn.touchEffective(doOnClick = {
            subscribeBtn.isClickable = false
            lifecycleScope.launch {
                RemoteRecordFinishCoroutine(this@RemoteRecordFinishFragment, this@apply)
            }
        })
        // Observers in onViewCreated read this field, which is safe because onCreateView runs
        // first.
        layout = this
    }

    override fun onFetchTransitionConfig(): j_2 {
        return j_2(
            R.animator.scale_enter_only,
            R.animator.slide_still,
            R.animator.scale_exit_only,
            R.animator.slide_out_bottom,
            R.anim.slide_still,
            R.anim.slide_out_bottom
        )
    }

    override fun getRootViewInsetsType(): Int =
        NO_FLAGS

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.albumState.observe(viewLifecycleOwner) {
            // Diffing runs only for non-null states flagged isCreate.
            if (it == null || !it.isCreate) return@observe
            AlbumItemListDiffCallback.notifyResult(layout.recordAdapter, it.data)
            AlbumRecordLogic.recordStateShow(it.data, viewModel.memberList, layout.recordAdapter)
        }
        // This observer receives every value, including null.
        viewModel.albumState.observe(viewLifecycleOwner) {
            layout?.handle(it)
        }
        viewModel.finishPageState.observe(viewLifecycleOwner) {
            val data = it?.data ?: return@observe
            // A toast shows only when a message exists. The page closes only for a non-error
            // result whose finish extension is present and true.
            if (it.hasMessage()) {
                ToastUtil.show(data.a())
                if (!it.isError() && data.b.hasExtension(RemoteRecordFinish.RemoteRecordFinishExtension.finish) &&
                    data.b.getExtension(RemoteRecordFinish.RemoteRecordFinishExtension.finish)
                ) {
                    popBackStack()
                }
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
