/*
 * Abstract fragment that turns React Native JS events into native review and comment actions. A
 * ReviewEditorHelper is built with the fragment. When the user submits, the text is trimmed, each
 * image is wrapped in a UriRef, the send runs off the main thread in the session scope, and the
 * activity's editor is dismissed. Once the view exists, an observer on the view lifecycle handles
 * RNJSEvent. It either starts a review send or fills CommentParams and opens the reply editor.
 * Pausing hides the editor; resuming reopens a pending draft after a delay, posted on the view the
 * subclass supplies.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.compose.ui.platform.EditorControllers
import app.album2.reviewJsEventJob
import app.album2.reviewSendCoroutine
import app.central.AppLoggers
import app.comment.editor.CommentParams
import app.datasource2.UriRef
import app.getSessionOrNull
import app.scheme.SchemeUrls
import util.FragmentScopes
import com.facebook.react.bridge.ReadableType
import app.msg.LogHelper
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class ReviewCommentNativeFragment : WehearFragment() {

    /**
     * The send takes both the raw selected images and their UriRef wrappers. If there is no
     * session nothing is sent, but the editor is still dismissed right after, without waiting for
     * the send.
     */
    private val reviewEditorHelper: ReviewEditorHelper =
        ReviewEditorHelper(this).also { editorHelper ->
            editorHelper.onSubmit = { params, str, selectImages ->
                val str2 = str.trim().toString()
                val images = selectImages.map { UriRef(it) }
                getSessionOrNull()?.launch(Dispatchers.Default) {
                    params.send(
                        this@ReviewCommentNativeFragment,
                        str2,
                        selectImages,
                        editorHelper,
                        images
                    )
                }
                this@ReviewCommentNativeFragment.activity?.let {
                    EditorControllers.a(it)?.dismiss()
                }
            }
        }

    override fun getRootViewInsetsType(): Int = 0

    /**
     * Subclasses return the view whose postDelayed schedules the draft reopen in onResume.
     */
    abstract fun getEditorView(): View

    override fun onPause() {
        super.onPause()
        reviewEditorHelper.hideEditor()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before scheduling, so a draft reopens once per set flag. The 500 ms
        // task checks isResumed again, so pausing inside that window skips the reopen.
        if (reviewEditorHelper.draftEnabled) {
            reviewEditorHelper.draftEnabled = false
            getEditorView().postDelayed({
                if (isResumed()) {
                    reviewEditorHelper.showEditor(this)
                }
            }, 500)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is added to viewLifecycleOwner, not the fragment lifecycle. Any event whose
        // params have no "data" map is ignored for every event name.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(RNJSEvent::class.java, { jsEvent ->
            jsEvent.params.getMapSafe("data")?.let { data ->
                when(jsEvent.eventName) {
                    "ShowInputLayout" -> {
                        // A reviewType of 2 takes the review-send path; any other value opens the
                        // reply editor.
                        jsEvent.params.getMapSafe("data")?.let { it2 ->
                            if (it2.getIntSafe("reviewType") == 2) {
                                // The send starts only while resumed and when both clubId and
                                // albumId are present and non-blank; for example, clubId "" drops
                                // the event silently.
                                if (isResumed()) {
                                    val clubId = it2.getStringSafe("clubId")
                                    val albumId = it2.getStringSafe("albumId")
                                    if (clubId != null && albumId != null) {
                                        if (!clubId.isBlank() && !albumId.isBlank()) {
                                            FragmentScopes.scopeOf(this).launchWhenCreated {
                                                this@ReviewCommentNativeFragment.reviewSendCoroutine(albumId, clubId)
                                            }
                                        }

                                    }
                                }
                            } else {
                                // Missing strings default to "", albumId goes into sourceName, and
                                // the int replyVid is widened to a Long for timestamp.
                                val params = CommentParams().apply {
                                    reviewId = it2.getStringSafe("toReviewId") ?: ""
                                    replyToId = it2.getStringSafe("toCommentId") ?: ""
                                    targetType = it2.getIntSafe("reviewType")
                                    it2.getStringSafe("clubId")
                                    sourceName = it2.getStringSafe("albumId") ?: ""
                                    trackId = it2.getStringSafe("trackId") ?: ""
                                    timestamp = it2.getIntSafe("replyVid").toLong()
                                }
                                // The current schemeInfo is rebuilt as a URL and passed along with
                                // the params.
                                reviewEditorHelper.openReplyEditor(params, SchemeUrls.fromSchemeParts(schemeInfo, false).toUrl())
                            }
                        }
                        return@LifecycleEventObserver
                    }
                    "RNSelectedAlbum" -> {
                        // reviewJsEventJob is launched on Dispatchers.Default only when albumId
                        // reads as a string.
                        if (data.getStringSafe("albumId") != null) {
                            FragmentScopes.scopeOf(this).launch(Dispatchers.Default) {
                                reviewJsEventJob()
                            }
                        }
                    }
                    "RNSelectedTrack" -> kotlin.runCatching {
                        // albumId may come as a JS number or a string; a number is read as an int
                        // and stringified, so 42 becomes "42".
                        val el = if (data.getType("albumId") == ReadableType.Number) {
                            data.getIntSafe("albumId").toString()
                        } else { data.getStringSafe("albumId") }
                        // A missing albumId leaves the block early. Any exception thrown inside
                        // runCatching is logged as a warning under TAG, not thrown.
                        el ?: return@runCatching
                        data.getStringSafe("trackId")
                    }.onFailure {
                        Log.w(TAG, "onHandleJSEvent: ", it)
                    }
                    else -> {
                        // Unknown event names are only logged and otherwise ignored.
                        LogHelper.logInfo("unhandle rn event: ", jsEvent.eventName, AppLoggers.defaultLogger, TAG)
                        return@LifecycleEventObserver
                    }
                }

            }
        }))
    }

}
