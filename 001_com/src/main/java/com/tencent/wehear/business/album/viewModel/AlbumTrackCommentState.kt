package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.business.album.view.CommentLayoutState
import java.util.WeakHashMap

/**
 * The comment page's state shared through the pager's view model: where the comment list was
 * entered ([CommentLayoutState], passed on to every listener) and how the soft keyboard moves, which
 * decides how the comment list follows the IME.
 */
class AlbumTrackCommentState {
    var commentLayoutState: CommentLayoutState? = null
        set(value) {
            field = value
            if (value != null) listeners.toList().forEach { it(value) }
        }
    /** While set, the comment list keeps its offset when the IME moves (e.g. another input is up). */
    var skipImeOffset: Boolean = false
    /** True while the IME is opening, false while it closes. */
    var imeOpening: Boolean = false
    /** The entry the comment list scrolls to, see [commentLayoutState]. */
    val currentCommentId: CommentLayoutState? get() = commentLayoutState
    internal val listeners = mutableListOf<(CommentLayoutState) -> Unit>()
}

private val commentStates = WeakHashMap<AlbumTrackViewModel, AlbumTrackCommentState>()

val AlbumTrackViewModel.commentState: AlbumTrackCommentState
    get() = synchronized(commentStates) { commentStates.getOrPut(this) { AlbumTrackCommentState() } }

fun AlbumTrackViewModel.shouldSkipImeOffset(): Boolean = commentState.skipImeOffset

fun AlbumTrackViewModel.isImeOpening(): Boolean = commentState.imeOpening

fun AlbumTrackViewModel.getCommentLayoutState(): CommentLayoutState? = commentState.commentLayoutState

fun AlbumTrackViewModel.setCommentLayoutState(state: CommentLayoutState?) {
    commentState.commentLayoutState = state
}

fun AlbumTrackViewModel.addCommentLayoutStateListener(listener: (CommentLayoutState) -> Unit) {
    commentState.listeners.add(listener)
}

fun AlbumTrackViewModel.removeCommentLayoutStateListener(listener: (CommentLayoutState) -> Unit) {
    commentState.listeners.remove(listener)
}
