/*
 * Shows the page that follows a finished remote recording. It lists the host and speakers, shows
 * the album title and cover blur, and offers a subscribe button. The layout is built in
 * onCreateView and kept in rootLayout. The observers in onViewCreated then fill it from the
 * activity-shared RecordViewModel's albumState and finishPageState. The fragment lifecycle runs
 * onCreateView first, so rootLayout is always set before either observer writes to it.
 */
package com.tencent.wehear.business.recorder

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.recorder.RemoteFinishClickAction
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import app.voip.roomscope.shareRoomAudioZip
import touch.touchEffective
import app.recorder.ui.RecorderListItem
import com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.recorder.view.RemoteRecorderFinishLayout
import com.tencent.wehear.module.feature.FeatureDoubleWriteLocalFile
import com.tencent.wehear.module.feature.FeatureRecordDebug
import com.tencent.weread.component.feature.Features
import kotlinx.coroutines.launch

class RemoteRecordFinishFragment: WehearFragment(){
    /**
     * Assigned at the end of onCreateView; reading it earlier throws.
     */
    lateinit var rootLayout: RemoteRecorderFinishLayout

    /**
     * Scoped to the hosting activity, so this page sees the same RecordViewModel instance as other
     * fragments in that activity.
     */
    val viewModel: RecordViewModel by activityViewModels()

    override fun onCreateView(): View = RemoteRecorderFinishLayout(requireContext()).apply {
        topBar.addLeftBackImageButton().touchEffective(doOnClick = {
            popBackStack()
        })
        // The debug button appears only when both features are enabled.
        if (Features.get(FeatureRecordDebug::class.java) && Features.get(FeatureDoubleWriteLocalFile::class.java)) {
            topBar.addRightTextButton("发送3A", View.generateViewId()).touchEffective(doOnClick = {
                lifecycleScope.launch { shareRoomAudioZip(context, viewModel.getRoomId()) }
            })
        }
        // Only a positive vid opens the profile; a null or zero vid does nothing.
        memberAdapter.onMemberClick = {
            val userVid = it.recorderListItem?.member?.user?.vid
            if (userVid != null && userVid > 0) {
                schemeHandler.matches(SchemeUrls.create("userProfile", false).put("userVid", userVid).build())
            }
        }
        // Clickability is turned off before launching, so repeated taps cannot start a second
        // subscribe coroutine. This method never turns it back on.
        subscribeBtn.touchEffective(doOnClick = {
            subscribeBtn.isClickable = false
            lifecycleScope.launch {
                // Receives both the fragment and the layout, so the coroutine can act on either.
                remoteRecordFinishCoroutine(this@RemoteRecordFinishFragment, this@apply)
            }
        })
        rootLayout = this
    }

    override fun onFetchTransitionConfig(): TransitionConfig {
        return TransitionConfig(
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
            // An album that can no longer be read leaves the page as it is.
            val info = it?.info
            // The toast tells the user the recording was too long ago. The title, click action and
            // subscribe button keep their previous values.
            if (info == null) {
                ToastUtil.show("录制已经过去太久啦")
                return@observe
            }
            rootLayout.albumTitleTv.text = info.name
            rootLayout.albumTitleTv.touchEffective(doOnClick = RemoteFinishClickAction(it, this))
            rootLayout.blurHash = info.coverBoxInfo?.blurHash
            // Only an album not yet subscribed offers the subscribe button.
            rootLayout.subscribeBtn.visibility = if (it.infoExtra?.isSubscribed == true) View.GONE else View.VISIBLE
        }
        viewModel.finishPageState.observe(viewLifecycleOwner) {
            val summary = it ?: return@observe
            // The host heads the list, followed by the speakers.
            rootLayout.memberAdapter.submitList((listOf(summary.host) + summary.members).map { member ->
                RecorderListItem(2, member = member, finished = true)
            })
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
