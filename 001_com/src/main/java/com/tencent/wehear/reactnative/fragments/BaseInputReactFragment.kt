/*
 * Base for React-hosted pages that drive a native editor. Input-event maps from the page become
 * InputEvent values, the last is remembered, and it goes to an overridable hook. Editor openings
 * reach onHandleInputShow through editorCallback. Two JS events from the editor's album and track
 * templates are handled here, and other JS events that carry a data map go to the parent class.
 */
package com.tencent.wehear.reactnative.fragments

import android.util.Log
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewmodel.CreationExtras
import com.facebook.react.bridge.ReadableType
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.FragmentScopes
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.business.community.fragment.InputEvent
import com.tencent.wehear.business.review.InputViewModel
import com.tencent.wehear.combo.emojicon.EditorViewModel

abstract class BaseInputReactFragment : SimpleReactFragment() {

    /** The last input event the React page sent; the editor it opened answers it. */
    var inputEvent: InputEvent? = null

    /** The activity's one bottom editor, shared by its pages. */
    val inputViewModel: InputViewModel by activityViewModels()

    /**
     * Scoped to this fragment, unlike inputViewModel, so its state ends with the page.
     */
    val fragmentInputViewModel: FragmentInputViewModel by viewModels()

    /** Hands each opening of the editor to [onHandleInputShow], with the draft key it answers. */
    val editorCallback: EditorViewModel.Callback = object : EditorViewModel.Callback {
        // A null session yields a null replyInfo; otherwise the reply info is built from the
        // session key.
        override fun onShow(editorViewModel: EditorViewModel, editor: EditorViewModel.Editor, session: EditorViewModel.Session?) {
            onHandleInputShow(editorViewModel, editor, session?.let { EditorViewModel.ReplyInfo(it.key) })
        }
    }

    /** Sets up the editor just shown (hint, send button). */
    open fun onHandleInputShow(
        editorViewModel: EditorViewModel,
        editor: EditorViewModel.Editor,
        replyInfo: EditorViewModel.ReplyInfo?
    ) {
    }

    /**
     * The event is stored before the hook runs, so overrides can already read inputEvent.
     */
    override fun onHandleInputEvent(data: ReadableMap) {
        val event = InputEvent.from(data)
        inputEvent = event
        onHandleInputEvent(event, data)
    }

    open fun onHandleInputEvent(inputEventValue: InputEvent, data: ReadableMap) {
    }

    /**
     * Supplies no creation extras, so view-model factories for this fragment get nothing from the
     * default extras.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    /**
     * Only navigation-bar insets are applied to the root view.
     */
    override fun getRootViewInsetsType(): Int {
        return WindowInsetsCompat.Type.navigationBars()
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        // Events without a data map are dropped here, even names that would otherwise reach the
        // parent class.
        val data = jsEvent.params.getMapSafe("data") ?: return
        when (jsEvent.eventName) {
            // 输入框模版选择专辑
            "RNSelectedAlbum" -> {
                val album = data.getStringSafe("albumId") ?: return
                FragmentScopes.lifecycleScope(this).launch(Dispatchers.Main) {
                }
            }

            // 输入框模版选择音频
            "RNSelectedTrack" -> {
                runCatching {
                    // albumId may arrive as a number or a string. A number is read as an int and
                    // turned into text, so 42 becomes "42". A missing value ends the handler.
                    val albumId = if (data.getType("albumId") == ReadableType.Number) {
                        data.getIntSafe("albumId").toString()
                    } else {
                        data.getStringSafe("albumId")
                    } ?: return
                    val trackId = data.getStringSafe("trackId") ?: return
                }.onFailure {
                    // Any failure while reading the map is logged and not rethrown.
                    Log.w(TAG, "onHandleJSEvent: ", it)
                }
            }

            else -> super.onHandleJSEvent(jsEvent)
        }
    }
}
