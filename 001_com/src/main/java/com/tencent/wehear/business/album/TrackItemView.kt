/*
 * Renders one track row in an album list: a bold title, a second line of tags and counts, a lock
 * icon, a more icon and, for the active track, a live position readout with an animated indicator.
 * bindTrack stores the track, sets the title, debug text and icons, then calls updateState.
 * bindPlayList stores a playback snapshot and calls the same updateState, which returns early
 * until a track is bound, so playback only shows after bindTrack. updateState matches the
 * snapshot's media ID against the track's author value to pick one of two branches. Attach and
 * detach restart and stop the indicator and the one-second progress ticker.
 */
package com.tencent.wehear.business.album

import app.datasource.getUserId
import app.album2.shouldShowMemberLock
import app.album2.PlaybackSnapshot
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.media.MediaMetadataCompat
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewVer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import extensions.registerAutoRead
import app.sessionOrNull
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.util.QMUISpanHelper
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.module.tts.KVEstimateInfo
import com.tencent.wehear.ui.OfflineStatusIcon
import com.tencent.wehear.ui.play.PlayAnimatorIndicatorView
import com.tencent.weread.ds.hear.track.TrackVO
import app.util2.CommonUtils
import app.common.DateUtils
import app.bonus.BonusHelper
import format.formatCount
import format.formatDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.track.TrackInfo
import app.central.MemberRepository
import playback.currentPosition
import playback.isPlayingOrBuffering
import app.audio.playback.PlaybackSnapshot as PlayingState
import of.AppScope
import app.audio.connect.appendDinMediumSpan
import app.audio.connect.appendDinRegularSpan
import app.recorder.ToastUtil
import offline.bindOfflineStatus
import java.util.concurrent.TimeUnit

/**
 * Built entirely in code. Each child gets its ID from generateViewId in its property initializer,
 * and those run before init. So a constraint may name a view's ID before that view is added, as
 * playingStateIv does with titleTv.
 */
class TrackItemView(context: Context) : QMUIConstraintLayout(context) {

    /**
     * A 28dp inset with several uses: the width of the right tap strip, the title's left offset
     * and the start of the second line.
     */
    val spaceHor = context.dip(28)

    /**
     * Set only by bindTrack. While it is null, updateState does nothing, and
     * checkRenderPlayProgress only cancels its ticker.
     */
    private var track: TrackInfo? = null
    /**
     * Latest snapshot from bindPlayList. Its playlistRef gives the active metadata and playback
     * state; playListRecord, playMode, playlistKey and albumRecords feed the tags for tracks that
     * are not playing.
     */
    private var playState: PlaybackSnapshot? = null

    /**
     * Sits in the left inset. It is shown for the active track, and also for the last-played track
     * when another playlist is active, but it animates only while playing or buffering.
     */
    val playingStateIv = PlayAnimatorIndicatorView(context).apply {
        id = generateViewId()
        visibility = GONE
    }

    val titleTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        textSize = 15f
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_03)
        }
    }

    /**
     * An invisible marker 1px wide and 25dp high under the title. Every second-line view aligns
     * its top to it, and its left edge is where that line starts.
     */
    val line2Anchor = View(context).apply {
        id = generateViewId()
    }

    val offlineStatusView = OfflineStatusIcon(context).apply {
        id = generateViewId()
        visibility = GONE
    }

    /**
     * Shown only when the snapshot's playlistKey equals this track's author value. updateState
     * rebuilds its text and swaps the icon when play mode is 1.
     */
    val playOrderView = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * Visible by default; bindTrack and updateState then set it from shouldShowMemberLock.
     */
    private val lockIcon = AppCompatImageView(context).apply {
        id = generateViewId()
        setPadding(dip(8), 0, 0, dip(5.5f))
        setImageResource(R.drawable.ic_icon_locked)
    }

    val durationTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    private val commentTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    val likeTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * Outlined tag, shown only when track.isPinned is true.
     */
    private val unpublishedTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
        text = "未发布"
        setRadius(dip(2))
        gravity = Gravity.CENTER
        typeface = Typeface.DEFAULT_BOLD
        visibility = GONE
        setBorderWidth(1)
        skin {
            textColor(R.attr.wh_skin_support_color_08)
            border(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * Outlined tag in accent color 17, shown only when track.isDeleted is true.
     */
    private val updateTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
        text = "更新"
        setRadius(dip(2))
        gravity = Gravity.CENTER
        typeface = Typeface.DEFAULT_BOLD
        visibility = GONE
        setBorderWidth(1)
        skin {
            textColor(R.attr.wh_skin_support_color_17)
            border(R.attr.wh_skin_support_color_17)
        }
    }

    val timeTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * For tracks that are not active, shows either the listened percentage or the finished label.
     */
    val progressTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * Its icon text is built once here because the content never changes. updateState shows it
     * instead of playCurrentTv when play mode is 2.
     */
    val loopTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        text = QMUISpanHelper.generateSideIconText(
            true,
            dip(2),
            "单曲循环",
            ContextCompat.getDrawable(context, R.drawable.icon_catalogue_loop),
            R.attr.wh_skin_support_color_17,
            playOrderView
        )
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    val playCurrentTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        typeface = Typeface.DEFAULT_BOLD
        text = "正在播放"
        skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    /**
     * Holds the "elapsed / total" text for the active track; checkRenderPlayProgress rewrites it.
     */
    val playProgressTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    /**
     * Red diagnostic line, shown only when BonusHelper.isDebugInfoEnabled() is true. Tapping it
     * copies its text to the clipboard and shows a toast; null text is copied as an empty string.
     */
    var debugTv = TextView(context).apply {
        id = generateViewId()
        textSize = 11f
        visibility = GONE
        setBackgroundColor(Color.RED)
        setTextColor(Color.WHITE)
        onClick {
            BonusHelper.copyToClipboard(context, text?.toString() ?: "")
            ToastUtil.toast("复制成功")
        }
    }

    private val moreIcon: AppCompatImageView = AppCompatImageView(context).apply {
        id = generateViewId()
        setPadding(dip(8), 0, 0, 0)
        setImageResource(R.drawable.ic_icon_more)
        onClick {
            // The callback runs only when both the callback and a bound track exist; otherwise the
            // tap does nothing.
            onMoreClickCallback?.let { callback -> track?.let(callback) }
        }
    }

    /**
     * A 28dp strip at the right edge that widens the tap target of the 16dp more icon. It forwards
     * a tap only while that icon is visible, so rows without the more action ignore taps here.
     */
    private val clickArea = View(context).apply {
        id = generateViewId()
        onClick {
            if (moreIcon.visibility == VISIBLE) {
                onMoreClickCallback?.let { callback -> track?.let(callback) }
            }
        }
    }

    val defaultPadding = dip(10)
    /**
     * Read once in init from the repository's current value and never reassigned. Every lock
     * decision in this view uses that snapshot.
     */
    private var memberInfo: MemberInfo?

    var onMoreClickCallback: ((TrackInfo) -> Unit)? = null
    /**
     * The ticker coroutine that refreshes playProgressTv. At most one is kept, because every path
     * that starts or ends progress display cancels the previous job first.
     */
    private var progressJob: Job? = null

    init {
        val koin = CommonUtils.appScope
        val memberRepo = koin.get<MemberRepository>()
        memberInfo = memberRepo.memberInfo.value

        setPadding(0, dip(11), 0, 0)
        skin {
            background(R.attr.qmui_skin_support_s_list_item_bg_1)
        }

        // extra click area for the more action at the right edge
        addView(clickArea, ConstraintLayout.LayoutParams(spaceHor, 0).also { params ->
            params.rightToRight = 0  //parent
            params.alignParentVer()
        })
        // The right edge reads lock, more, tap strip from left to right. If moreIcon is GONE it
        // collapses to a point, and lockIcon moves up against the strip.
        addView(moreIcon, ConstraintLayout.LayoutParams(dip(16), 0).also { params ->
            params.rightToLeft = clickArea.id
            params.alignParentVer()
        })
        addView(lockIcon, ConstraintLayout.LayoutParams(dip(18), 0).also { params ->
            params.alignParentVer()
            params.rightToLeft = moreIcon.id
        })

        addView(playingStateIv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.alignViewVer(titleTv.id)
            params.leftToLeft = 0
            params.leftMargin = dip(7)
        })

        // The offline icon starts at spaceHor and the title follows it 4dp later. The indicator at
        // 7dp therefore stays in the empty left inset, centred on the title.
        addView(offlineStatusView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.alignViewVer(titleTv.id)
            params.leftMargin = spaceHor
            params.leftToLeft = 0
        })
        // The title stretches between the offline icon and the lock. When lockIcon is GONE,
        // goneRightMargin keeps a spaceHor gap from the point it collapses to.
        addView(titleTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = 0
            params.leftToRight = offlineStatusView.id
            params.rightToLeft = lockIcon.id
            params.leftMargin = dip(4)
            params.goneRightMargin = spaceHor
        })

        addView(line2Anchor, ConstraintLayout.LayoutParams(1, dip(25)).also { params ->
            params.topToBottom = titleTv.id
            params.topMargin = dip(5)
            params.leftToLeft = 0
            // The anchor sits at spaceHor minus defaultPadding, and the first chained view adds
            // defaultPadding back. With 28dp and 10dp, that is 18dp plus 10dp, so the second line
            // lines up at 28dp.
            params.leftMargin = spaceHor - defaultPadding
        })
        // The second line is one left-to-right chain: unpublished, update, order, loop,
        // now-playing, progress, duration, comments, likes, time, percentage. A GONE view
        // collapses to a point without its own margins, so each visible item sits one gap after
        // the previous visible one.
        addView(unpublishedTv, ConstraintLayout.LayoutParams(dip(35), dip(14)).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToLeft = line2Anchor.id
            params.leftMargin = defaultPadding
        })
        addView(updateTv, ConstraintLayout.LayoutParams(dip(26), dip(14)).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = unpublishedTv.id
            params.leftMargin = defaultPadding
        })
        addView(playOrderView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = updateTv.id
            params.leftMargin = defaultPadding
        })
        addView(loopTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = playOrderView.id
            params.leftMargin = defaultPadding
            params.topMargin = dip(1)
        })
        addView(playCurrentTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = loopTv.id
            params.leftMargin = defaultPadding
            params.topMargin = dip(1)
        })
        addView(playProgressTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = playCurrentTv.id
            params.leftMargin = dip(6)
            params.topMargin = dip(1)
        })
        addView(durationTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = playProgressTv.id
            params.leftMargin = defaultPadding
            params.topMargin = dip(1)
        })
        addView(commentTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = durationTv.id
            params.leftMargin = defaultPadding
            params.topMargin = dip(1)
        })
        addView(likeTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = commentTv.id
            params.leftMargin = defaultPadding
            params.topMargin = dip(1)
        })
        addView(timeTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.leftToRight = likeTv.id
            params.leftMargin = defaultPadding
            params.topMargin = dip(1)
        })
        // The percentage text takes whatever width remains up to the lock icon.
        addView(progressTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToTop = line2Anchor.id
            params.rightToLeft = lockIcon.id
            params.leftToRight = timeTv.id
            params.leftMargin = defaultPadding
        })


        // The debug line starts at the title's left edge, 40dp below the anchor.
        addView(debugTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.topToBottom = line2Anchor.id
            params.leftToLeft = titleTv.id
            params.topMargin = dip(40)
        })
    }

    /**
     * Stores the snapshot and reruns updateState. It has no visible effect until bindTrack has set
     * a track.
     */
    fun bindPlayList(playState: PlaybackSnapshot?, paidTracks: List<String>, playListId: String) {
        this.playState = playState
        updateState(playListId, paidTracks)
    }

    /**
     * Passes the offline icon to bindOfflineStatus with the track's author value, or null if no
     * track is bound.
     */
    fun refreshOfflineStatus(offlineStateInfo: List<TrackOfflineInfo>?, audioOfflineManager: AudioOfflineManager) {
        offlineStatusView.bindOfflineStatus(offlineStateInfo, audioOfflineManager, track?.author)
    }


    /**
     * A reattached view, such as a recycled list row, restarts its ticker and play animation here
     * because detaching stopped them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Uses the same match as updateState: active media ID equal to the track's author value,
        // and playing or buffering. It only starts the indicator, because detaching has already
        // stopped it.
        val current = playState?.playlistRef
        if (current != null && track?.author != null
            && current.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == track?.author
            && current.playbackState.isPlayingOrBuffering()
        ) {
            playingStateIv.start()
        }
        checkRenderPlayProgress()
    }

    /**
     * Stops the animation and ends the ticker, so no coroutine keeps writing into a detached row.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playingStateIv.stop()
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Cancels any running ticker first, so repeated calls never stack coroutines. It clears the
     * text and returns when there is no active item or the item's media ID differs from the
     * track's author value. While playing or buffering, it writes the text at once and then
     * relaunches a ticker that rewrites it every 1000 ms until cancelled. Otherwise it writes the
     * text once, showing the position where playback stopped.
     */
    private fun checkRenderPlayProgress() {
        progressJob?.cancel()
        progressJob = null
        val track = track ?: return
        val playState = playState?.playlistRef
        if (playState == null || playState.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != track.author
            || track.author == null
        ) {
            playProgressTv.text = ""
            return
        }
        if (playState.playbackState.isPlayingOrBuffering()) {
            playProgressTv.text = buildProgressText(playState)
            // The loop keeps the snapshot captured above rather than rereading this.playState.
            // Following a newer snapshot therefore needs another call here, which updateState
            // makes from bindPlayList.
            progressJob = AppScope.launch {
                //每秒钟刷新一次
                while (isActive) {
                    delay(1000)
                    playProgressTv.text = buildProgressText(playState)
                }
            }
        } else {
            playProgressTv.text = buildProgressText(playState)
        }
    }

    /**
     * Sets the same views in both branches, so a recycled row never keeps stale tags. The active
     * branch hides the counts and shows live progress. The other branch shows the duration,
     * counts, listened percentage and recent play time, and hides the live views and ticker.
     */
    private fun updateState(playListId: String, paidTracks: List<String>) {
        val track = track ?: return

        val playState = this.playState?.playlistRef
        val playListState = this.playState?.playListRecord
        val playingId = playState?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Read from the active item's "playListId" metadata entry. It is compared below with the
        // list this row belongs to.
        val playingPlaylistId = playState?.metadata?.getString("playListId")

        unpublishedTv.visibility = if (track.isPinned) VISIBLE else GONE
        updateTv.visibility = if (track.isDeleted) VISIBLE else GONE

        if (playingId != null && playingId == track.author) {
            //正在播放本曲目
            // play mode 2: single-track loop
            val isLoopPlay = this.playState?.playMode == 2
            loopTv.visibility = if (isLoopPlay) VISIBLE else GONE
            playCurrentTv.visibility = if (isLoopPlay) GONE else VISIBLE

            playingStateIv.visibility = VISIBLE
            // The !! cannot fail here, because playingId is non-null only when playState is
            // non-null.
            if (playState!!.playbackState.isPlayingOrBuffering()) {
                playCurrentTv.text = "正在播放"
                playingStateIv.start()
            } else {
                // While paused, the label switches to the last-played wording and the indicator
                // stops, but the progress text still shows the paused position.
                playCurrentTv.text = "上次播放到"
                playingStateIv.stop()
            }
            playProgressTv.visibility = VISIBLE
            checkRenderPlayProgress()

            playOrderView.visibility = GONE
            durationTv.visibility = GONE
            commentTv.visibility = GONE
            likeTv.visibility = GONE
            timeTv.visibility = GONE
            progressTv.visibility = GONE
            // For the active track the title is always in accent color 17, whether or not it is
            // locked.
            titleTv.skin {
                textColor(R.attr.wh_skin_support_color_17)
            }
            val isLock = shouldShowMemberLock(track, paidTracks.contains(track.author), memberInfo)
            lockIcon.visibility = if (isLock) VISIBLE else View.GONE
        } else {
            loopTv.visibility = View.GONE
            playCurrentTv.visibility = GONE
            playingStateIv.stop()
            playingStateIv.visibility = GONE
            playProgressTv.visibility = GONE
            progressJob?.cancel()
            progressJob = null

            // Locked rows use color 09 for the title and color 10 for the meta items; unlocked
            // rows use 03 and 08.
            val isLock = shouldShowMemberLock(track, paidTracks.contains(track.author), memberInfo)
            titleTv.skin {
                textColor(if (isLock) R.attr.wh_skin_support_color_09 else R.attr.wh_skin_support_color_03)
            }

            // Marks the last-played track of this row's list while something from another
            // playlist, or an item with no "playListId", is active. The title turns accent and the
            // indicator shows without being started.
            if (playListState != null && playListState.trackId == track.author && track.author != null
                && (playingPlaylistId.isNullOrEmpty() || playingPlaylistId != playListId)
            ) {
                titleTv.skin {
                    textColor(R.attr.wh_skin_support_color_17)
                }

                playingStateIv.visibility = VISIBLE
            }

            lockIcon.visibility = if (isLock) VISIBLE else View.GONE
            playOrderView.visibility = if (this.playState?.playlistKey == track.author && track.author != null) View.VISIBLE else View.GONE
            // Rebuilt on every call because both the order icon and the tint depend on play mode
            // and lock state.
            playOrderView.text = QMUISpanHelper.generateSideIconText(
                true,
                playOrderView.dip(2),
                "下一首播放",
                ContextCompat.getDrawable(
                    playOrderView.context,
                    // play mode 1: reverse order
                    if (this.playState?.playMode == 1) R.drawable.icon_catalogue_reverseorder else R.drawable.icon_catalogue_order
                ),
                if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08,
                playOrderView
            )
            playOrderView.skin {
                textColor(if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08)
            }

            // Duration in milliseconds. It is track.duration when positive, and otherwise, for TTS
            // tracks only, msPerWord times the word count. The count falls back to 0 when the
            // track is not a TrackVO or has no info, so the duration stays hidden. For example,
            // 250 ms per word times 1,200 words gives 300,000 ms.
            val duration = if (track.duration > 0) {
                track.duration
            } else if (track.type == (AlbumType.TTS.value)) {
                // estimate the TTS duration from the word count
                val kv = KVEstimateInfo()
                kv.registerAutoRead(false)
                val wordsCount = (track as? TrackVO)?.info?.wordCount ?: 0
                kv.msPerWord * wordsCount
            } else {
                0L
            }
            if (duration > 0) {
                durationTv.visibility = View.VISIBLE
                durationTv.text = QMUISpanHelper.generateSideIconText(
                    true,
                    durationTv.dip(2),
                    SpannableStringBuilder().apply {
                        // Divides by 1000 before formatting, so 300,000 ms becomes 300 seconds.
                        appendDinRegularSpan(this, (duration / 1000).formatDuration(true))
                    },
                    ContextCompat.getDrawable(durationTv.context, R.drawable.icon_catalogue_time),
                    if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08,
                    durationTv
                )
                durationTv.skin {
                    textColor(if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08)
                }
            } else {
                durationTv.visibility = GONE
            }
            // Shows rank with the comment icon when it is positive. Zero or negative hides the
            // item.
            if (track.rank > 0) {
                commentTv.visibility = VISIBLE
                commentTv.text = QMUISpanHelper.generateSideIconText(
                    true,
                    commentTv.dip(2),
                    track.rank.formatCount(),
                    ContextCompat.getDrawable(commentTv.context, R.drawable.icon_catalogue_comment),
                    if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08,
                    commentTv
                )
                commentTv.skin {
                    textColor(if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08)
                }

            } else {
                commentTv.visibility = GONE
            }

            // Shows order with the like icon when it is positive. Zero or negative hides the item.
            if (track.order > 0) {
                likeTv.visibility = VISIBLE
                likeTv.text = QMUISpanHelper.generateSideIconText(
                    true,
                    likeTv.dip(2),
                    track.order.formatCount(),
                    ContextCompat.getDrawable(likeTv.context, R.drawable.icon_catalogue_like),
                    if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08,
                    likeTv
                )
                likeTv.skin {
                    textColor(if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08)
                }

            } else {
                likeTv.visibility = GONE
            }

            // Looks up this track's record by its author value. The percentage is 0 when there is
            // no record or its duration is 0, and it is capped at 100. Multiplying before dividing
            // keeps integer precision: 45,000 of 60,000 gives 4,500,000 / 60,000 = 75.
            val albumRecord = this.playState?.albumRecords?.get(track.author)
            val percent = if (albumRecord == null) {
                progressTv.visibility = GONE
                0
            } else {
                if (albumRecord.duration == 0L) {
                    progressTv.visibility = GONE
                    0
                } else {
                    val p = ((albumRecord.elapsedTime * 100) / albumRecord.duration).toInt()
                    if (p <= 100) p else 100
                }
            }
            // Only more than 1% counts as played; 1% or less hides the item. The visibility set
            // here replaces the GONE values set just above.
            val isPlayed = percent > 1
            progressTv.visibility = if (isPlayed) View.VISIBLE else View.GONE
            if (isPlayed) {
               // The !! holds because a percentage above 1 requires a record. A record flagged
               // playEnd, or any percentage above 80, shows the finished label; 75 shows the
               // partial label followed by "75%".
               progressTv.text = if (albumRecord!!.playEnd || percent > 80) "已播完" else
                   SpannableStringBuilder().append("已播").apply {
                    appendDinRegularSpan(this, "$percent%")
                }
                progressTv.skin {
                    textColor(if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08)
                }
            }

            var lastPlay = track.lastPlayTs
            // lastPlayTs is compared in epoch seconds with the current time. It is shown only when
            // positive and at most 2,592,000 seconds (30 days) old, so a track played two days ago
            // shows a relative time.
            val playEnd = if (lastPlay > 0 && System.currentTimeMillis() / 1000 - lastPlay <= TimeUnit.DAYS.toSeconds(30)) true else false
            timeTv.visibility =  if (playEnd) View.VISIBLE else GONE
            if (playEnd) {
                timeTv.text = SpannableStringBuilder().apply {
                    appendDinRegularSpan(this,
                        DateUtils.formatRelativeTime(lastPlay, TimeUnit.SECONDS)
                    )
                }
                timeTv.skin {
                    textColor(if (isLock) R.attr.wh_skin_support_color_10 else R.attr.wh_skin_support_color_08)
                }
            }

        }
    }

    /**
     * Reads the duration from METADATA_KEY_DURATION, which is 0 when absent, and truncates it to
     * whole seconds. The position is clamped to between 0 and that total. A total of 180,500 ms
     * gives 180 s, and a position of 200,000 ms gives 200, clamped to 180.
     */
    private fun buildProgressText(playState: PlayingState): CharSequence {
        val totalTime = playState.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000
        val currentTime = (playState.playbackState.currentPosition() / 1000).coerceAtLeast(0L).coerceAtMost(totalTime)

        return SpannableStringBuilder().apply {
            appendDinMediumSpan(this, currentTime.formatDuration(true))
            appendDinMediumSpan(this, " / ")
            appendDinMediumSpan(this, totalTime.formatDuration(true))
        }
    }

    /**
     * Sets the title to a single space when the item is null. The more icon shows only when a
     * callback is already set and the item's createdAt equals the signed-in user's ID. Set
     * onMoreClickCallback before binding, because visibility is only recalculated here. With no
     * item there is no lock, and updateState returns early.
     */
    fun bindTrack(item: TrackInfo?, paidTracks: List<String>, playListId: String) {
        track = item
        titleTv.text = item?.title ?: " "

        if (BonusHelper.isDebugInfoEnabled()) {
            debugTv.visibility = VISIBLE
            debugTv.text =
                "trackId = ${item?.author}, duration = ${item?.duration}, type = ${item?.type}"
        } else {
            debugTv.visibility = GONE
        }


        val session = sessionOrNull
        val isMy = item != null && session != null && item.createdAt == getUserId(session)
        //不是自己创建的单集，无需显示more
        moreIcon.visibility = if (onMoreClickCallback != null && isMy) VISIBLE else GONE

        val isLock = item != null && shouldShowMemberLock(item, paidTracks.contains(item.author), memberInfo)
        lockIcon.visibility = if (isLock) VISIBLE else GONE

        updateState(playListId, paidTracks)
    }
}
