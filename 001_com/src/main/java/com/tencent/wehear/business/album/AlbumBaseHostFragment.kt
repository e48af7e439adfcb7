/*
 * Builds the album player host: a tabbed pager of pages with a player control bar added under it,
 * plus the callbacks that drive playback, praise, club sending, speed, the sleep timer and the
 * comment editor. Most handlers are small function objects that hold the host fragment and read
 * state from its trackViewModel and albumViewModel. The host's onViewCreated creates the
 * PlayerLayout and wires these handlers to its buttons. Seeking goes through SeekEffect: releasing
 * the slider sends one via notifyEffect, and the host's registered handler then either seeks
 * playback or only moves the slider. The editor and the host share quoteSttOnOpen, which must be
 * set before the editor shows, and commentLayout, which onShow sets and the image picker result
 * fills.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import androidx.activity.result.ActivityResultLauncher
import app.imageselect.ImageSelectContract
import app.imageselect.ImageSelectInput
import com.tencent.wehear.business.review.InputViewModel
import app.central.SchemeMatcher
import app.pagepanel.TabStateViewModel
import app.theme.ListenerCallback
import com.qmuiteam.qmui.arch.effect.Effect
import com.qmuiteam.qmui.arch.effect.EffectHandler
import com.qmuiteam.qmui.widget.QMUISlider
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.arch.ArchTouchDispatcher
import com.tencent.wehear.business.album.viewModel.AlbumTrackViewModel
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tencent.wehear.business.album.view.CommentInputLayout
import com.tencent.wehear.business.album.view.PlayerLayout
import com.tencent.wehear.business.album.view.SendClubLayout
import com.tencent.wehear.business.album.view.TrackSttWatcher
import com.tencent.wehear.business.album.viewModel.position
import com.tencent.wehear.business.album.viewModel.toAlbumTO
import com.tencent.wehear.business.community.fragment.ReviewEditorKeys
import com.tencent.wehear.business.review.ReviewDraft
import com.tencent.wehear.business.review.ReviewDraftAction
import com.tencent.wehear.business.review.ReviewImage
import com.tencent.wehear.combo.emojicon.EditorViewModel
import com.tencent.wehear.common.span.QuoteBackgroundSpan
import timeformat.TimeFormatter
import app.recorder.ToastUtil
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TTSCosModelNet
import com.tencent.wehear.ui.PraiseEmitterLayout
import com.tencent.wehear.ui.dialog.SpeedBottomSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import com.tencent.wehear.ui.input.ReviewCommentLayout
import com.tencent.wehear.business.album.ImageRemoveListener
import com.tencent.wehear.util.ClipboardHelper
import com.qmuiteam.qmui.kotlin.onClick
import app.article.PageType
import proto.PlayerActionCodes
import kotlinx.coroutines.launch

/**
 * Follows the comment editor's lifecycle for one album host. onShow fills in a ReviewCommentLayout
 * and wires its buttons. onEditorClose saves a draft and tells the host that the editor closed.
 */
class AlbumEditorCallback internal constructor(
    val fragment: AlbumBaseHostFragment
) : EditorViewModel.Callback {

    override fun onEditorClose(
        editorViewModel: EditorViewModel,
        editor: EditorViewModel.Editor,
        session: EditorViewModel.Session?,
        save: Boolean
    ) {
        super.onEditorClose(editorViewModel, editor, session, save)
        (editor.view as? ReviewCommentLayout)?.emojiSelect = false
        val layout = editor.view as? ReviewCommentLayout
        // A draft is stored only when the editor closes with save set and its view is a
        // ReviewCommentLayout; other views skip saving but still trigger the effect below.
        if (save && layout != null) {
            // Without a session, drafts are keyed per album, so reopening the same album's editor
            // finds the same draft.
            val key = session?.key ?: ReviewEditorKeys.prefix() + fragment.albumViewModel.albumId
            val text = layout.inputView.text ?: ""
            val quote = layout.quoteView.text ?: ""
            val images = layout.images.map { ReviewImage(it) }.toMutableList()
            val draft = ReviewDraft(key, text, quote, images)
            editorViewModel.saveDraft(key, ReviewDraftAction(key, draft))
        }
        // Sent on every close, saved or not, so host code listening for EditorClosedEffect always
        // hears about it.
        fragment.notifyEffect(EditorClosedEffect())
    }

    override fun onKeyBoardClose(
        editorViewModel: EditorViewModel,
        editor: EditorViewModel.Editor,
        session: EditorViewModel.Session?
    ) {
        super.onKeyBoardClose(editorViewModel, editor, session)
    }

    override fun onKeyBoardOpen(
        editorViewModel: EditorViewModel,
        editor: EditorViewModel.Editor,
        session: EditorViewModel.Session?
    ) {
        // Opening the keyboard switches the emoji panel state off, so the two never show as
        // selected together.
        super.onKeyBoardOpen(editorViewModel, editor, session)
        (editor.view as? ReviewCommentLayout)?.emojiSelect = false
    }

    override fun onMaskClick(editorViewModel: EditorViewModel) {
        // The mask tap only hides the editor; this override does not call the default callback.
        editorViewModel.hide()
    }

    override fun onShow(
        editorViewModel: EditorViewModel,
        editor: EditorViewModel.Editor,
        session: EditorViewModel.Session?
    ) {
        // The flag only applies to the first opening after it was set
        val quoteStt = fragment.quoteSttOnOpen
        // The flag is cleared before the early returns below, so an opening that returns early
        // still uses it up.
        fragment.quoteSttOnOpen = false
        // Nothing below is wired unless the view is a ReviewCommentLayout and the album has
        // loaded; otherwise the buttons keep any earlier listeners.
        val layout = editor.view as? ReviewCommentLayout ?: return
        val album = fragment.albumViewModel.downloadFlow.liveData.value?.data?.album ?: return
        val key = session?.key ?: ReviewEditorKeys.prefix() + fragment.albumViewModel.albumId
        layout.inputView.hint = "\u53d1\u8868\u8bc4\u8bba..."
        layout.onDelete = ImageRemoveListener(layout)
        // Recorded so that the image picker result in the host is delivered to this layout.
        fragment.commentLayout = layout
        val watcher: TrackSttWatcher = fragment.trackViewModel.sttWatcher
        // The current transcript line is read only when the watcher reports it as available;
        // otherwise no quote can be shown.
        val stt: TrackSTTPosInfoNode? = if (watcher.state.isAvailable()) watcher.state.get() else null
        if (stt != null && quoteStt) {
            val builder = SpannableStringBuilder()
            // Only Normal albums get a start-time prefix; for other types the quote is the
            // transcript text alone.
            if (album.type == AlbumType.Normal) {
                val start = builder.length
                builder.append(TimeFormatter.formatTime(stt.posInfo.msStart))
                // Both spans cover only the formatted time, from start up to the builder's length
                // just after appending it.
                builder.setSpan(UnderlineSpan(), start, builder.length, 17)
                builder.setSpan(QuoteBackgroundSpan(layout.quoteView, 2130969984), start, builder.length, 17)
                // The space keeps the time apart from the transcript text that follows.
                builder.append(" ")
            }
            builder.append(stt.text)
            layout.quoteView.text = builder
            layout.quoteView.visibility = View.VISIBLE
            layout.quoteDeleteIv.visibility = View.VISIBLE
        } else {
            layout.quoteView.visibility = View.GONE
            layout.quoteDeleteIv.visibility = View.GONE
        }
        layout.emojiButton.onClick {
            // A new handler is built on every click from the values captured when this editor was
            // shown.
            EmojiClickHandler(this@AlbumEditorCallback, layout, editorViewModel, key).invoke(it)
        }
        layout.imageSelectButton.onClick {
            ImageSelectClickHandler(this@AlbumEditorCallback).invoke(it)
        }
        layout.sendButton.onClick {
            // stt and quoteStt are the values from this opening, so sending uses the quote that
            // was shown even if playback has moved on since.
            SendClickHandler(this@AlbumEditorCallback, layout, album, stt, quoteStt, editorViewModel, key, editor).invoke(it)
        }
    }
}

/**
 * Passes the praise layout's touches to the page that is currently shown.
 */
internal class PraiseEmitterTouchHandler(
    private val layout: PraiseEmitterLayout,
    private val fragment: AlbumBaseHostFragment
) : (MotionEvent) -> Boolean {

    override fun invoke(event: MotionEvent): Boolean {
        // Returns false, meaning not handled, when the current page is not an ArchTouchDispatcher.
        return fragment.touchDispatcher?.handleTouchEvent(layout, event) ?: false
    }
}

internal object TtsModelNameTransform : (TTSCosModelNet) -> CharSequence {

    /**
     * Maps each model to its name.
     */
    override fun invoke(model: TTSCosModelNet): CharSequence = model.name
}

/**
 * Toggles praise for the page's track and blocks repeat taps until the request finishes.
 */
internal class PraiseClickHandler(
    private val layout: CommentInputLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        val trackId = fragment.trackViewModel.trackId
        // Does nothing until the track view model knows its track.
        if (trackId != null) {
            // The button stays unclickable until the coroutine below ends, so double taps cannot
            // send two requests.
            layout.praiseOperator.isClickable = false
            // The new state is the opposite of what the button currently shows.
            val praise = !layout.praiseOperator.isSelected
            fragment.albumViewModel.viewModelScope.launch {
                try {
                    fragment.albumViewModel.praiseTrack(
                        trackId,
                        praise,
                        fragment.trackViewModel.progress?.position ?: 0L
                    )
                } catch (e: Throwable) {
                    // Any failure shows a toast instead of being thrown.
                    ToastUtil.show("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                }
                // Reached after both success and failure, so the button is always clickable again.
                layout.praiseOperator.isClickable = true
            }
        }
    }
}

internal class SendClubClickHandler(
    private val layout: SendClubLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Nothing happens until the album has loaded.
        val album = fragment.albumViewModel.downloadFlow.liveData.value?.data?.album?.toAlbumTO()
        if (album != null) {
            val context = layout.context
            // Opens the club send dialog for the album's own club.
            fragment.startActivity(ClubReviewSendDialogFragment.createIntent(context, album.clubId, album))
        }
    }
}

internal class RewindClickHandler(
    private val layout: PlayerLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The player's state decides the path: the player's own rewind, or a seek worked out from
        // the slider.
        val playback = fragment.trackViewModel.getAudioConnection().playerState.value
        // When not playing this page's track, the seek is computed from the slider. With progress 9000, 9000 - 15000
        // is clamped to 0.
        if (playback != null && playback.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
            && playback.metadata.getString("android.media.metadata.MEDIA_ID") == fragment.trackViewModel.trackId
        ) {
            // The player rewinds by itself only when it is playing and its media id matches this
            // page's track.
            fragment.trackViewModel.playerController.rewind()
        } else {
            fragment.trackViewModel.seekTo(
                (layout.slider.currentProgress.toLong() - 15000).coerceAtLeast(0L),
                fragment.albumViewModel.voiceModel.value
            )
        }
        // The action is logged on both paths.
        LogCollect.logPlayerAction(
            PlayerActionCodes.play_rewind,
            PageType.player_page,
            "trackId=" + fragment.trackViewModel.trackId,
            fragment.schemeInfo.scheme
        )
    }
}

internal class FastForwardClickHandler(
    private val layout: PlayerLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        val playback = fragment.trackViewModel.getAudioConnection().playerState.value
        // Same test as rewind: the player must be playing this page's track for its own
        // fastForward to be used.
        if (playback != null && playback.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
            && playback.metadata.getString("android.media.metadata.MEDIA_ID") == fragment.trackViewModel.trackId
        ) {
            fragment.trackViewModel.playerController.fastForward()
        } else {
            // Capped at the slider's tickCount; for example, progress 100000 with tickCount 110000
            // gives 115000, which is capped to 110000.
            fragment.trackViewModel.seekTo(
                (layout.slider.currentProgress.toLong() + 15000).coerceAtMost(layout.slider.tickCount.toLong()),
                fragment.albumViewModel.voiceModel.value
            )
        }
        // The action is logged on both paths.
        LogCollect.logPlayerAction(
            PlayerActionCodes.play_fast_forward,
            PageType.player_page,
            "trackId=" + fragment.trackViewModel.trackId,
            fragment.schemeInfo.scheme
        )
    }
}

internal class SeekEndClickHandler(
    private val layout: PlayerLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        val progress = layout.slider.currentProgress.toLong()
        // At the end of the track playback restarts from the beginning
        val position = if (progress == layout.slider.tickCount.toLong()
            && fragment.albumViewModel.keepPositionAtEnd.value != true
        ) 0L else progress
        // Always asks for playback, so the host's SeekEffect handler seeks rather than just moving
        // the slider.
        fragment.notifyEffect(SeekEffect(position, play = true))
    }
}

internal class PlayerContextClickHandler(
    private val layout: PlayerLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        val context = layout.context
        // The sheet is built with the layout's context and the page's track.
        fragment.showTimedOffSheetFor(context)
    }
}

internal class SpeedClickHandler(
    private val layout: PlayerLayout,
    private val fragment: AlbumBaseHostFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        WeHearBottomSheet.launch(fragment.schemeFrameViewModel, "speed") { vm, schemePairs ->
            val context = layout.context
            // Without speed info the sheet starts at 1.0.
            val speed = fragment.albumViewModel.speedInfo.value?.speed ?: 1.0f
            SpeedBottomSheet(context, speed, vm, schemePairs) { _, newSpeed, fromUser ->
                fragment.albumViewModel.setSpeed(newSpeed)
                if (fromUser) {
                    LogCollect.logPlayerAction(PlayerActionCodes.choose_speed, PageType.player_page, "", fragment.schemeInfo.scheme)
                }
            }.show()
        }
    }
}

internal class CopyTextClickHandler(
    private val textView: TextView
) : (View) -> Unit {

    /**
     * Copies the text of the given TextView, not of the clicked view.
     */
    override fun invoke(view: View) {
        val context = textView.context
        ClipboardHelper.copy(context, textView.text?.toString() ?: "")
    }
}

/**
 * Host of the album player page: the tab pages ([getTabCount], [createFragment]) above the player
 * controls. The pages read [trackViewModel] from this fragment, their parent.
 */
abstract class AlbumBaseHostFragment : TrackBasicTopTabHostFragment() {

    /**
     * Scoped to this fragment, so the pages reach it through their parent and all share one
     * instance.
     */
    val trackViewModel: AlbumTrackViewModel by viewModels()

    /** The pager's tab state; TopTabHostFragment saves the selected tab in it. */
    protected val tabViewPagerViewModel: TabStateViewModel by viewModels()

    /** Set before the editor opens to quote the transcript line being read; the next opening clears it. */
    var quoteSttOnOpen = false

    /** The comment editor shown last. */
    var commentLayout: ReviewCommentLayout? = null

    /**
     * Only set in onViewCreated; reading it earlier throws, as with any lateinit property.
     */
    lateinit var playerControlView: PlayerLayout
        private set

    /** The activity's editor state, which the comment editor of this page is shown in. */
    val fragmentInputViewModel: InputViewModel by activityViewModels()

    /**
     * Points to the same activity-scoped instance as fragmentInputViewModel.
     */
    val inputViewModel: InputViewModel
        get() = fragmentInputViewModel

    /** Picks the images of a comment; the chosen ones go to the editor shown last. */
    val imagePicker: ActivityResultLauncher<ImageSelectInput> = registerForActivityResult(ImageSelectContract()) { images ->
        fragmentInputViewModel.setPickingImage(false)
        // If no editor has been shown yet, commentLayout is null and the chosen images are
        // dropped.
        commentLayout?.updateImages(images)
    }

    /** The page the pager shows: the pager adapter keeps the menu of its primary page alone visible. */
    protected val currentPage: Fragment?
        get() = childFragmentManager.fragments.firstOrNull { it.isMenuVisible }

    /** The page shown, when it takes the touches the host hands on. */
    val touchDispatcher: ArchTouchDispatcher?
        get() = currentPage as? ArchTouchDispatcher

    /**
     * Subclasses choose the number of tabs; this also sets the pager's page count.
     */
    abstract fun getTabCount(): Int

    /**
     * Each page must be an ArchTouchDispatcher so the host can pass touches on to it.
     */
    abstract fun createFragment(position: Int): ArchTouchDispatcher

    override fun getPageCount(): Int = getTabCount()

    override fun getPage(position: Int): ListenerCallback = createFragment(position)

    /** The host names the tabs itself when it sets up the tab segment. */
    override fun getPageTitle2(position: Int): CharSequence = ""

    /**
     * Returns false to the base host for smooth scrolling.
     */
    override fun isSmoothScroll(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Given a generated id so the pager below can be constrained to sit above it.
        val player = PlayerLayout(view.context).apply { id = View.generateViewId() }
        playerControlView = player
        // The controls sit at the bottom and the pager ends above them.
        (view as ViewGroup).addView(player, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        (viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // The pager's bottom-to-parent link is removed first, so it ends at the top of the
            // player and does not run under it.
            it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            it.bottomToTop = player.id
            // Setting the params back makes the pager lay out again with the new constraint.
            viewPager.layoutParams = it
        }
        player.rewindBtn.setOnClickListener(RewindClickHandler(player, this)::invoke)
        player.fastForwardBtn.setOnClickListener(FastForwardClickHandler(player, this)::invoke)
        player.speedActionView.setOnClickListener(SpeedClickHandler(player, this)::invoke)
        player.timeOffActionView.setOnClickListener(PlayerContextClickHandler(player, this)::invoke)
        player.previous.setOnClickListener { trackViewModel.skipToPrevious() }
        player.next.setOnClickListener { trackViewModel.skipToNext() }
        player.playActionView.setOnClickListener {
            // The slider position is passed in, so that seekOrPause can start playback from where
            // the slider shows.
            trackViewModel.seekOrPause(player.slider.currentProgress.toLong(), albumViewModel.voiceModel.value)
        }
        // Letting go of the slider seeks to where it was left.
        player.slider.setCallback(object : QMUISlider.DefaultCallback() {
            override fun onStopMoving(slider: QMUISlider, progress: Int, tickCount: Int) {
                // Reuses the seek-end handler, which reads the slider's own progress rather than
                // the progress given here.
                SeekEndClickHandler(player, this@AlbumBaseHostFragment).invoke(slider)
            }
        })
        // The slider follows the page's track as the player reports it: its length (the last position) and where it is.
        trackViewModel.playbackStateLiveData.observe(viewLifecycleOwner) {
            // Updates for other tracks are ignored, so the slider only reflects this page's track.
            if (it.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != trackViewModel.trackId) return@observe
            // The last tick is one less than the duration; for example, a duration of 60000 gives
            // tickCount 59999.
            if (it.duration > 0) player.slider.tickCount = it.duration.toInt() - 1
            // Negative positions are skipped and leave the slider where it was.
            if (it.position >= 0) player.slider.currentProgress = it.position.toInt()
        }
        registerEffect(viewLifecycleOwner, object : EffectHandler<SeekEffect>() {
            // Every SeekEffect sent to this host is handled.
            override fun shouldHandleEffect(effect: SeekEffect): Boolean = true

            override fun handleEffect(effect: SeekEffect) {
                // With play set, playback seeks to the position. Without it, only the slider moves
                // and playback is left alone.
                if (effect.play) {
                    trackViewModel.seekTo(effect.position, albumViewModel.voiceModel.value)
                } else {
                    player.slider.currentProgress = effect.position.toInt()
                }
            }
        })
    }

    /** Opens the sleep timer sheet for the page's track. */
    fun showTimedOffSheetFor(context: Context) {
        // The track id is passed as the view model holds it when the sheet is launched.
        WeHearBottomSheet.launch(schemeFrameViewModel, "timeoff") { frameViewModel, schemeParts ->
            TimedOffBottomSheet(context, trackViewModel.trackId, frameViewModel, schemeParts).show()
        }
    }
}

/** Asks the album host to seek its track to position (ms); with play set, playback starts there. */
class SeekEffect(val position: Long, val play: Boolean) : Effect()

/** Sent by the album host when its comment editor closes. */
class EditorClosedEffect : Effect()

/** Asks the album host to open the sheet that sends its album to the reader app. */
class WeReadSheetEffect(val albumId: String) : Effect()

/** Posted on the event bus to switch auto play on for the player page of albumId. */
class AutoPlayEvent(val albumId: String, val autoPlay: Boolean)

/** The selected tab, as TopTabHostFragment saves it. */
val TabStateViewModel.currentTabLiveData: MutableLiveData<Int>
    get() = tab

/** Opens scheme through the scheme handler; false when no page takes it. */
internal fun SchemeMatcher.launch(scheme: String): Boolean = matches(scheme)
