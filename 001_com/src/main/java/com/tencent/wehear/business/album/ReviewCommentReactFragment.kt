/*
 * React Native fragment that opens a native reply editor for input events delivered by
 * BaseInputReactFragment. Its ReviewEditorHelper submit path matches the native review fragment:
 * trim, wrap images as UriRef, send off the main thread in the session scope, then dismiss the
 * activity's editor. Pausing hides the editor. Resuming reopens a pending draft after 500 ms from
 * rootView, but only if the fragment is still resumed.
 */
package com.tencent.wehear.business.album

import androidx.compose.ui.platform.EditorControllers
import app.comment.editor.CommentParams
import app.datasource2.UriRef
import app.getSessionOrNull
import app.scheme.SchemeUrls
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fragments.BaseInputReactFragment
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ReviewCommentReactFragment : BaseInputReactFragment() {

    private val reviewEditorHelper: ReviewEditorHelper =
        ReviewEditorHelper(this).also { editorHelper ->
            editorHelper.onSubmit = { params, str, selectImages ->
                val str2 = str.trim().toString()
                val images = selectImages.map { UriRef(it) }
                getSessionOrNull()?.launch(Dispatchers.Default) {
                    params.send(
                        this@ReviewCommentReactFragment,
                        str2,
                        selectImages,
                        editorHelper,
                        images
                    )
                }
                this@ReviewCommentReactFragment.activity?.let {
                    EditorControllers.a(it)?.dismiss()
                }
            }
        }

    override fun getRootViewInsetsType(): Int = 0

    /**
     * Every input event opens the reply editor; unlike the native variant, reviewType 2 has no
     * separate send path here.
     */
    override fun onHandleInputEvent(data: ReadableMap) {
        // Missing string fields become "", albumId is stored as sourceName, and the int replyVid
        // is widened to a Long timestamp.
        val params = CommentParams().apply {
            reviewId = data.getStringSafe("toReviewId") ?: ""
            replyToId = data.getStringSafe("toCommentId") ?: ""
            targetType = data.getIntSafe("reviewType")
            data.getStringSafe("clubId")
            sourceName = data.getStringSafe("albumId") ?: ""
            trackId = data.getStringSafe("trackId") ?: ""
            timestamp = data.getIntSafe("replyVid").toLong()
        }
        reviewEditorHelper.openReplyEditor(params, SchemeUrls.fromSchemeParts(schemeInfo, false).toUrl())
    }

    override fun onPause() {
        super.onPause()
        reviewEditorHelper.hideEditor()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag first means one reopen per draft, and the isResumed check drops it if
        // the fragment paused during the delay.
        if (reviewEditorHelper.draftEnabled) {
            reviewEditorHelper.draftEnabled = false
            rootView.postDelayed({
                if (isResumed()) {
                    reviewEditorHelper.showEditor(this)
                }
            }, 500)
        }
    }

}
