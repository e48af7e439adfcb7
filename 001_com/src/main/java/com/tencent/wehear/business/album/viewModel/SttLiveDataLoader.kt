/*
 * Loads the speech-to-text model for one track and publishes it through two state flows, one for
 * the model and one for its text split into paragraphs at line breaks. Construction starts reload,
 * which collects a load flow from the album service; reFetch instead asks the service to fetch
 * again and then reads the stored model. Both paths share one job field and cancel the previous
 * job first, so only the latest load feeds applyTrackState, which sets both flows on every call.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.storage.entity.TrackSTTModel
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.service.AlbumLocalService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.activity.LogTagOwner
import app.central.AppLoggers
import result.Resource
import resource.LoadStatus
import app.text.segment.TextSegmenter
import app.service.coroutine.SttModelLoadErrorLogger
import app.service.coroutine.trackSttModelLoadFlowCoroutine
import app.album.track.CharacterAcceptAll

class SttLiveDataLoader(
    private val albumService: AlbumLocalService,
    private val scope: CoroutineScope,
    val albumId: String,
    val trackId: String
) : LogTagOwner {

    private var job: Job? = null

    val trackSttState = MutableStateFlow(Resource<TrackSTTModel>(1, null))
    val paragraphsState = MutableStateFlow(Resource<List<TrackSttParagraph>>(1, null))

    /**
     * This block comes after the state flows because Kotlin runs initializers in declaration order
     * and reload may write to those flows.
     */
    init {
        reload()
    }

    /**
     * Finds the next line break at or after [start]; a "\r\n" pair is reported as one break.
     */
    private fun findLineBreak(text: String, start: Int): Pair<Int, String> {
        var nIndex = text.indexOf("\n", start)
        // The range check means the "\n" lies after start, so nIndex - 1 is a valid
        // index no earlier than start. For "ab\r\ncd" from 1 this gives 2 to "\r\n". With no "\n"
        // the range is empty and -1 is returned.
        if (start in 0..<nIndex) {
            if (text.substring(nIndex - 1, nIndex) == "\r") {
                return nIndex - 1 to "\r\n"
            }
        }
        return nIndex to "\n"
    }

    private fun applyTrackState(state: Resource<TrackSTTModel>) {
        trackSttState.value = state
        val model = state.value
        paragraphsState.value = if (model != null) {
            val text = model.text
            val paragraphs = mutableListOf<TrackSttParagraph>()
            var paraStart = 0
            var paraIndex = 0
            var node = model.head
            var prev: TrackSTTPosInfoNode? = null
            // The position nodes form a linked list that is walked once across all paragraphs.
            // node carries over from one paragraph to the next, and prev keeps the last visited
            // node, so a node spanning a line break is attached to both sides.
            var (pos, lineEnd) = findLineBreak(text, 0)
            val segmenter = TextSegmenter(CharacterAcceptAll)
            while (pos >= 0) {
                // Consecutive breaks make pos equal to paraStart, so empty lines produce no
                // paragraph; lines holding only whitespace are dropped below, and ids count only
                // the paragraphs that are kept.
                if (pos > paraStart) {
                    val nodes = mutableListOf<TrackSTTPosInfoNode>()
                    if (prev != null && prev.posInfo.posStart < pos && prev.posInfo.posEnd > paraStart) {
                        nodes.add(prev)
                    }
                    while (node != null) {
                        if (node.posInfo.posStart < pos && node.posInfo.posEnd > paraStart) {
                            nodes.add(node)
                        } else if (node.posInfo.posStart >= pos) {
                            break
                        }
                        prev = node
                        node = node.next
                    }
                    val paraText = text.substring(paraStart, pos)
                    if (!paraText.isBlank()) {
                        paragraphs.add(
                            TrackSttParagraph(
                                id = paraIndex++,
                                model = segmenter.segment(paraText),
                                start = paraStart,
                                end = pos,
                                paragraphEndText = lineEnd,
                                posInfo = nodes
                            )
                        )
                    }
                }
                paraStart = pos + lineEnd.length
                // Text that ends in a break stops here and leaves no tail paragraph.
                if (paraStart >= text.length) break
                // For "ab\ncd", the break at 2 gives paragraph [0,2). From 3 no "\n" is found, so
                // pos becomes -1, the loop ends, and [3,5) is added as the tail.
                val (np, nl) = findLineBreak(text, paraStart)
                pos = np
                lineEnd = nl
            }
            // Remaining text after the last line break
            if (paraStart < text.length) {
                val nodes = mutableListOf<TrackSTTPosInfoNode>()
                if (prev != null && prev.posInfo.posEnd > paraStart) {
                    nodes.add(prev)
                }
                while (node != null) {
                    // Every remaining node that ends after paraStart goes to the tail, with no
                    // upper bound, since the tail runs to the end of the text.
                    if (node.posInfo.posEnd > paraStart) {
                        nodes.add(node)
                    }
                    node = node.next
                }
                val paraText = text.substring(paraStart, text.length)
                paragraphs.add(
                    TrackSttParagraph(
                        id = paraIndex,
                        model = segmenter.segment(paraText),
                        start = paraStart,
                        end = text.length,
                        paragraphEndText = "",
                        posInfo = nodes
                    )
                )
            }
            // The paragraph resource copies the load state and error of the model resource.
            Resource(
                state = state.state,
                value = paragraphs,
                error = state.error
            )
        } else {
            Resource(
                state = state.state,
                value = null,
                error = state.error
            )
        }
    }

    fun reFetch() {
        job?.cancel()
        job = scope.launch(Dispatchers.IO) {
            runCatching {
                albumService.fetchTrackSTT(trackId)
                val model = albumService.getTrackSTTModel(trackId)
                // If the service has no stored model afterwards, neither state flow changes and no
                // event is sent.
                if (model != null) {
                    applyTrackState(Resource(LoadStatus.SUCCESS, model))
                    sendRNJSEvent(WRRCTNativeEvent.createRefreshTrackText(albumId, trackId))
                }
            }.onFailure {
                // runCatching would otherwise swallow the cancellation raised by job?.cancel(), so
                // it is rethrown to let the coroutine stop.
                if (it is CancellationException) throw it
                AppLoggers.logger().e(TAG, "fetchTrackSTT track stt failed.", it)
            }
        }
    }

    private fun reload() {
        job?.cancel()
        job = scope.launch {
            // The service emits load results into this flow's collector. flowOn moves that work to
            // the IO dispatcher, while collection stays on the scope's dispatcher.
            flow { albumService.trackSttModelLoadFlowCoroutine(trackId, this) }
                .flowOn(Dispatchers.IO)
                .catch { SttModelLoadErrorLogger(albumService).log(it) }
                .collectLatest {
                    applyTrackState(Resource(it.state, it.value, it.error))
                }
        }
    }
}
