package com.tencent.wehear.combo.emojicon

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the one bottom editor a screen shows at a time: the editor on show, its editing
 * session (the draft key) and the callback told of its opening, keyboard changes and closing.
 * Unsent drafts are kept by key for as long as the view model lives.
 */
open class EditorViewModel : ViewModel() {

    /** The view shown as the editor; contentView is the same view. */
    class Editor(val view: View) {
        fun contentView(): View = view
    }

    /** One opening of the editor; key names the draft it reads and writes. */
    class Session(val key: String)

    /** The reply an opening answers to. */
    class ReplyInfo(private val replyId: String) {
        fun replyId(): String = replyId
    }

    /**
     * Told of the editor's life. By default keyboard changes are ignored, closing does nothing
     * and a tap on the mask closes the editor.
     */
    interface Callback {
        fun onShow(editorViewModel: EditorViewModel, editor: Editor, session: Session?)

        fun onKeyBoardOpen(editorViewModel: EditorViewModel, editor: Editor, session: Session?) {
        }

        fun onKeyBoardClose(editorViewModel: EditorViewModel, editor: Editor, session: Session?) {
        }

        fun onEditorClose(editorViewModel: EditorViewModel, editor: Editor, session: Session?, save: Boolean) {
        }

        fun onMaskClick(editorViewModel: EditorViewModel) {
            editorViewModel.hide()
        }
    }

    private val drafts = HashMap<String, Any>()

    private val _editor = MutableLiveData<Editor?>(null)

    /** The editor on show, or null; the host adds and removes its view as this changes. */
    val editor: LiveData<Editor?>
        get() = _editor

    var session: Session? = null
        private set

    private var callback: Callback? = null

    /** Shows [editor] for [session]; an editor already on show is closed first, saving its draft. */
    fun show(editor: Editor, session: Session?, callback: Callback) {
        if (_editor.value != null) {
            hide()
        }
        this.session = session
        this.callback = callback
        _editor.value = editor
        callback.onShow(this, editor, session)
    }

    /** Closes the editor on show, if any; [save] tells the callback whether to keep the draft. */
    @JvmOverloads
    fun hide(save: Boolean = true) {
        val editor = _editor.value ?: return
        val session = this.session
        val callback = this.callback
        _editor.value = null
        this.session = null
        this.callback = null
        callback?.onEditorClose(this, editor, session, save)
    }

    fun onKeyboardChanged(open: Boolean) {
        val editor = _editor.value ?: return
        if (open) {
            callback?.onKeyBoardOpen(this, editor, session)
        } else {
            callback?.onKeyBoardClose(this, editor, session)
        }
    }

    fun onMaskClick() {
        callback?.onMaskClick(this) ?: hide()
    }

    fun isShowing(): Boolean = _editor.value != null

    fun saveDraft(key: String, draft: Any) {
        drafts[key] = draft
    }

    fun getDraft(key: String): Any? = drafts[key]

    fun clearDraft(key: String) {
        drafts.remove(key)
    }
}
