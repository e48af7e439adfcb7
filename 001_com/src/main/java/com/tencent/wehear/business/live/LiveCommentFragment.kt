/*
 * Builds the live-broadcast comment page. onCreateView creates a LiveCommentLayout, binds the
 * adapter and sets up a long-press menu for copying or deleting comments. onViewCreated feeds
 * view-model LiveData into the player bar and the input area: the praise count, the live content
 * with its info, the album and the playback state. A PlayingProgressAnimator runnable starts in
 * onStart and stops in onStop; while running it reposts itself each animation frame to refresh the
 * status text, sync progress and resubmit the comment list. commentLayout and
 * playingProgressAnimator are only assigned in onCreateView, so every later callback relies on it
 * having run first.
 */
package com.tencent.wehear.business.live

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.MediatorLiveData
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.api.proto.LiveInfo
import com.tencent.wehear.business.album.BaseCommentFragment
import com.tencent.wehear.business.album.CommentEffect
import com.tencent.wehear.business.live.LiveCommentAdapter
import com.tencent.wehear.business.album.view.CommentItemView
import com.tencent.wehear.common.util.HapticFeedback
import app.format.NumberFormatter
import app.recorder.ToastUtil
import app.central.AccountManager
import com.tencent.wehear.business.live.LiveCommentEntity
import span.appendDinMediumSpan
import format.formatDuration
import com.tencent.wehear.media.playback.PlaybackPositions
import com.tencent.wehear.service.LiveContent
import com.tencent.wehear.service.LiveStatus
import com.tencent.wehear.util.ClipboardHelper
import com.qmuiteam.qmui.kotlin.onClick as d
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.koin.core.component.get

class LiveCommentFragment : LiveBasicPagerFragment() {

    protected val adapter = LiveCommentAdapter()

    protected lateinit var commentLayout: LiveCommentLayout

    /**
     * Cleared the first time the ended state is drawn, so the ended text and the become-podcast
     * view are built once. This class never sets it back to true, so later frames keep showing the
     * listen count taken at that first render.
     */
    private var endInfoPending = true

    /**
     * AccountManager is resolved on first use, not when the fragment is constructed.
     */
    private val centralLazy by lazy {
        get<AccountManager>()
    }

    private val centralService: AccountManager
        get() = centralLazy

    override fun onCreateView(): View {
        val ctx = requireContext()
        commentLayout = LiveCommentLayout(ctx)
        commentLayout.recyclerView.adapter = adapter
        // Created here rather than at construction because its run method reads commentLayout,
        // which exists only from this point on. onStart and onStop call into it, so they depend on
        // this assignment.
        playingProgressAnimator = PlayingProgressAnimator()
        adapter.setItemListener(object : LiveCommentAdapter.ItemListener {

                override fun onItemClick(view: CommentItemView, item: LiveCommentEntity) {
                }

                // Shows a quick-action popup anchored to the pressed item view. Copy is always
                // offered. Delete is added only when the current user id is non-null and equals
                // the comment's author id.
                override fun onItemLongClick(view: CommentItemView, item: LiveCommentEntity) {
                    val userId = centralService.currentUserId()
                    val ctx = requireContext()
                    HapticFeedback.perform(ctx)
                    val quickAction = QMUIPopups.quickAction(
                        ctx,
                        QMUIDisplayHelper.dp2px(ctx, 56),
                        QMUIDisplayHelper.dp2px(ctx, 56)
                    )

                    // Local helper that sets the popup to prefer opening above the anchor and to
                    // draw a shadow. It is called once, just below.
                    fun bigTouchRegion() {
                        quickAction.preferredDirection(QMUIQuickAction.DIRECTION_TOP)
                        quickAction.shadow(true)
                    }

                    bigTouchRegion()
                    quickAction.skinManager(QMUISkinManager.defaultInstance(ctx))
                    quickAction.edgeProtection(QMUIDisplayHelper.dp2px(ctx, 10))
                    val copyItem = QMUIQuickAction.Action().apply {
                        icon(2131231741)
                        text("复制")
                        onClick(object : QMUIQuickAction.OnClickListener {
                                override fun onClick(quickAction: QMUIQuickAction, menuItem: QMUIQuickAction.Action, position: Int) {
                                    quickAction.dismiss()
                                    // Copies only the comment's text content, then dismisses the
                                    // popup and confirms with a toast.
                                    ClipboardHelper.copy(requireContext(), item.comment.content)
                                    ToastUtil.showToast(requireContext(), "复制成功")
                                }
                            })
                    }
                    quickAction.addAction(copyItem)
                    // 只有用户自己的才有删除权
                    val itemUserId = item.comment.userId
                    // When no user id is available, the null check fails, so comments never get a
                    // delete action.
                    if (userId != null && itemUserId == userId) {
                        val deleteItem = QMUIQuickAction.Action().apply {
                            icon(2131231742)
                            text("删除")
                            onClick(object : QMUIQuickAction.OnClickListener {
                                    override fun onClick(quickAction: QMUIQuickAction, menuItem: QMUIQuickAction.Action, position: Int) {
                                        quickAction.dismiss()
                                        // The popup is dismissed before the request is made.
                                        // Removing the item from the list is left to the view
                                        // model.
                                        liveViewModel.deleteComment(item)
                                    }
                                }
                            )
                        }
                        quickAction.addAction(deleteItem)
                    }
                    quickAction.show(view)
                }
            })
        return commentLayout
    }

    /**
     * Sets the topic title, then delegates the status line to updateStatusInfo, which the animator
     * also calls on every frame.
     */
    private fun updateTitleAndStatus(content: LiveContent, info: LiveInfo) {
        commentLayout.playerBar.titleTv.text = content.live.topic
        updateStatusInfo(content, info)
    }

    private fun updateStatusInfo(content: LiveContent, info: LiveInfo) {
        // When the live has ended, this branch changes nothing after its first pass, because of
        // endInfoPending. While the live is running, the text is rebuilt on every call so that the
        // elapsed time keeps advancing.
        if (LiveStatus.isEnded(content.live)) {
            // end
            if (endInfoPending) {
                endInfoPending = false
                commentLayout.showBecomePodcast()
                commentLayout.playerBar.readPoint.visibility = View.GONE
                var builder =
                    SpannableStringBuilder()
                        .append("直播已结束")
                        .append(" / ")
                builder.appendDinMediumSpan(info.totalListenCnt.toString())
                builder = builder.append("人听过")
                commentLayout.playerBar.infoTv.text = builder
            }
        } else {
            commentLayout.playerBar.readPoint.visibility = View.VISIBLE
            // playing
            var builder =
                SpannableStringBuilder()
                    .append("正在直播")
            // Elapsed milliseconds since the live began, divided by 1000 into seconds for
            // formatDuration. For example, a beginTime 90 000 ms in the past passes 90.
            val beginTime = System.currentTimeMillis() - content.live.beginTime
            builder.appendDinMediumSpan(formatDuration(beginTime / 1000, true, true))
            builder = builder.append(" / ")
            // A reported online count of 0 is shown as 1.
            builder.appendDinMediumSpan(info.onlineUserCount.coerceAtLeast(1).toString())
            builder = builder.append("人在线")
            commentLayout.playerBar.infoTv.text = builder
        }
    }

    override fun resetComments() {
        commentLayout.reset()
    }

    private lateinit var playingProgressAnimator: PlayingProgressAnimator

    /**
     * Scrolls to the first comment whose playPosition is greater than the current playback
     * position. With no playback state, the position counts as 0. For positions [1000, 5000, 9000]
     * and a current position of 6000, the index is 2. At 10000 no comment qualifies, so the last
     * index (2) is used. An empty list gives -1 and no scroll.
     */
    override fun onResume() {
        super.onResume()
        val comments = liveViewModel.comments
        // 找到第一个没过期的
        val index = comments.indexOfFirst { entity ->
            entity.comment.playPosition > (liveViewModel.playerMonitor.current?.playbackState?.let {
                PlaybackPositions.currentPosition(it)
            } ?: 0L)
        }
        val realIndex = if (index == -1 && comments.isNotEmpty()) {
            comments.size - 1
        } else {
            index
        }
        if (realIndex >= 0) {
            commentLayout.scrollToComment(realIndex)
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts the per-frame refresh loop, which stops again in onStop.
        playingProgressAnimator.setRunning(true)
    }

    override fun onStop() {
        super.onStop()
        playingProgressAnimator.setRunning(false)
    }

    override fun handleKeyboardInset(height: Int): Boolean {
        commentLayout.applyKeyboardInset(height)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The praise counter is shown only for positive counts and hidden for zero or negative
        // values.
        liveViewModel.praiseCountLiveData.observe(viewLifecycleOwner) {
            if (it > 0) {
                commentLayout.inputLayout.praiseNumber.visibility = View.VISIBLE
                val builder = SpannableStringBuilder()
                builder.appendDinMediumSpan(NumberFormatter.format(it))
                commentLayout.inputLayout.praiseNumber.text = builder
            } else {
                commentLayout.inputLayout.praiseNumber.visibility = View.GONE
            }
        }
        val liveContent = liveViewModel.liveContentLiveData
        val liveInfo = liveViewModel.liveInfoLiveData
        // Merges both sources into one pair. Whenever either source changes, its new value is
        // paired with the other source's last value. The observer renders only once both values
        // are non-null.
        val infoLiveData: MediatorLiveData<Pair<LiveContent?, LiveInfo?>> = MediatorLiveData()
        infoLiveData.addSource(liveContent) {
            infoLiveData.value = it to liveInfo.value
        }
        infoLiveData.addSource(liveInfo) {
            infoLiveData.value = liveContent.value to it
        }
        infoLiveData.observe(viewLifecycleOwner) { (liveContent, liveInfo) ->
            if (liveContent != null && liveInfo != null) {
                updateTitleAndStatus(liveContent, liveInfo)
            }
        }
        // Emissions without an album, or ones that fail to convert, are skipped. Otherwise the
        // cover and the adapter both get the converted album.
        albumViewModel.downloadFlow.liveData.observe(viewLifecycleOwner) {
            it?.data?.album?.toAlbumTO()?.let { album ->
                commentLayout.playerBar.coverView.load(Glide.with(this), album)
                adapter.setAlbum(album)
            }
        }
        liveViewModel.playerMonitor.stateLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // Only buffering and playing have their own button states. Every other playback
                // state, and a null monitor state, shows the stopped button.
                when (it.playbackState.state) {
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        commentLayout.playerBar.playerButton.showBuffering()
                    }
                    PlaybackStateCompat.STATE_PLAYING -> {
                        commentLayout.playerBar.playerButton.showPlaying()
                    }
                    else -> {
                        commentLayout.playerBar.playerButton.showStopped()
                    }
                }
            } else {
                commentLayout.playerBar.playerButton.showStopped()
            }
        }
        commentLayout.inputLayout.sendButton.d {
            // The text is trimmed, and the input is cleared before the check. So the field empties
            // even when whitespace-only content is rejected as empty.
            val msg = commentLayout.inputLayout.inputEditText.text?.toString()?.trim()
            commentLayout.inputLayout.clearInput()
            if (msg.isNullOrEmpty()) {
                ToastUtil.showMessage("内容为空")
            } else {
                // The comment is stamped with the current playback position, or 0 when there is no
                // playback state.
                val position = liveViewModel.playerMonitor.current?.playbackState?.let { PlaybackPositions.currentPosition(it) } ?: 0L
                liveViewModel.sendComment(position, msg)
            }
        }
        commentLayout.playerBar.playerButton.d {
            notifyEffect(CommentEffect(-2))
        }
        commentLayout.inputLayout.praiseContainer.d {
            HapticFeedback.perform(requireContext())
            // A praise is also tied to the current playback position, falling back to 0 like the
            // send button.
            val position = liveViewModel.playerMonitor.current?.playbackState?.let { PlaybackPositions.currentPosition(it) } ?: 0L
            liveViewModel.praise(position)
        }
    }

    /**
     * A self-reposting frame callback that drives the status line, progress sync and comment-list
     * refresh while the fragment is started.
     */
    private inner class PlayingProgressAnimator : Runnable {
        private var running = false

        /**
         * Pending callbacks are removed before posting. This keeps repeated setRunning(true) calls
         * from queuing two parallel loops, and makes setRunning(false) stop the loop right away.
         */
        fun setRunning(value: Boolean) {
            running = value
            commentLayout.removeCallbacks(this)
            if (value) {
                commentLayout.postOnAnimation(this)
            }
        }

        /**
         * The repost comes before the early returns, so the loop keeps ticking while the live
         * content or info is still null and picks them up once they arrive.
         */
        override fun run() {
            if (running) {
                commentLayout.postOnAnimation(this)
                val liveContent = liveViewModel.liveContentLiveData.value ?: return
                val liveInfo = liveViewModel.liveInfoLiveData.value ?: return
                updateStatusInfo(liveContent, liveInfo)
                // The progress bar's maxValue is the argument passed to both syncProgress and
                // shouldRefreshComments.
                liveViewModel.syncProgress(commentLayout.playerBar.playerButton.progressBar.maxValue)
                if (liveViewModel.shouldRefreshComments(commentLayout.playerBar.playerButton.progressBar.maxValue)) {
                    // The list is rebuilt newest-first by reversing the comments, with a footer
                    // item appended. It jumps to the top only when the item count changed, for
                    // example when a comment was added or removed. The scroll waits until
                    // submitList has applied the new list.
                    val targetList = ArrayList<LiveCommentEntity>()
                    targetList.addAll(liveViewModel.comments.reversed())
                    targetList.add(LiveCommentEntity.createFooterItem(true))
                    val notify = targetList.size != adapter.itemCount
                    adapter.submitList(targetList) {
                        if (notify) {
                            commentLayout.recyclerView.scrollToPosition(0)
                        }
                    }
                }
            }
        }
    }
}
