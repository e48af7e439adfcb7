package com.tencent.wehear.business.recorder

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.compose.ui.platform.EditorControllers
import androidx.core.widget.doAfterTextChanged
import app.recorder.TagSection
import audio.player.BaseAudioPlayer
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.recorder.view.RecorderEditLayout
import com.tencent.wehear.business.recorder.view.TagInputEditor
import media.AudioSource

/**
 * Base of the pages that edit a recorded track's info (title, intro, tags) on a
 * RecorderEditLayout. The page builds the layout and hands it to bindEditLayout; the publish
 * button follows the edits through updatePublishButtonState.
 */
abstract class AudioEditBaseFragment : WehearFragment() {

    lateinit var rootLayout: RecorderEditLayout

    /** The tags and title being edited; null until the track has loaded. */
    var tagSection: TagSection? = null

    /** The box a new tag is typed in, opened by a tap on the tag box; its done runs TagInputAction. */
    private val tagEditor by lazy { TagInputEditor(requireContext()) }

    override fun onCreateView(): View {
        return RecorderEditLayout(requireContext()).also {
            rootLayout = it
            bindEditLayout(it)
            // Each change of the title is an edit of the section, and can enable or disable publishing.
            it.titleEditTv.doAfterTextChanged { text ->
                tagSection?.takeIf { s -> s.title != text.toString() }?.let { s -> tagSection = TagSection(text.toString(), s.desc, s.tagList, true) }
                updatePublishButtonState()
            }
            it.tagContainerInner.setOnClickListener { openTagEditor() }
            it.tagInputContainer.adapter.onDeleteListener = ::removeTag
        }
    }

    /** Opens tagEditor in the activity's editor controller; the keyboard's done applies the typed tag. */
    private fun openTagEditor() {
        val controller = EditorControllers.a(activity ?: return) ?: return
        tagEditor.editText.setOnEditorActionListener { v, _, _ -> TagInputAction(this, tagEditor, controller)(v.text.toString()); true }
        controller.attachEditor(tagEditor, false)
    }

    /** Takes the tag [name] out of tagSection (TrackTagState.removeUserTag) and shows the tag box again. */
    private fun removeTag(name: String) {
        val section = tagSection ?: return
        tagSection = section.withTagList(section.tagList.removeUserTag(name))
        bindTrackInfo()
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        updatePublishButtonState()
    }

    /** Sets up the top bar and buttons of the page on the new layout. */
    abstract fun bindEditLayout(layout: RecorderEditLayout)

    /** The player of the track's audio; null while there is nothing to play. */
    open fun getAudioManager(): BaseAudioPlayer? = null

    /** Runs once the page may write to shared storage, e.g. to export the audio. */
    open fun onWriteStorePermissionGranted() {
    }

    /** Called once the track's info is in tagSection: shows its tags and re-checks publishing. */
    open fun bindTrackInfo() {
        tagSection?.let { rootLayout.tagInputContainer.setTags(it.tagList, false) }
        updatePublishButtonState()
    }

    /**
     * Adds the tag typed or picked in editor to tagSection's tags (addUserTag: at most 5, none
     * blank, no repeat; a refused tag is not added), shows the tag box again and empties the editor.
     */
    fun applyTagText(editor: TagInputEditor, tag: String) {
        tagSection?.let { s -> s.tagList.addUserTag(tag).data?.let { tagSection = s.withTagList(it) } }
        bindTrackInfo()
        editor.inputView.setText("")
    }

    /** Enables the publish button when the edits can be saved. */
    open fun updatePublishButtonState() {
    }

    /**
     * Copies source into the device's shared music folder as "name.ext" and returns its content
     * uri; null when the copy fails.
     */
    fun saveToUri(source: AudioSource, name: String, ext: String): Uri? {
        val resolver = requireContext().contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.$ext")
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC)
            } else {
                @Suppress("DEPRECATION")
                put(MediaStore.MediaColumns.DATA, "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)}/$name.$ext")
            }
        }
        val uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return runCatching {
            resolver.openOutputStream(uri)!!.use { out -> source.file.inputStream().use { it.copyTo(out) } }
            uri
        }.getOrElse {
            resolver.delete(uri, null, null)
            null
        }
    }
}
