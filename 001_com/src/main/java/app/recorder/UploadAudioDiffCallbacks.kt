/*
 * Supplies the DiffUtil rules for AudioItem lists. Items match by id, and a matched row counts as
 * changed only when name, duration or addTime differ.
 */
package app.recorder

import androidx.recyclerview.widget.DiffUtil
import app.audio.AudioItem

object UploadAudioDiffCallbacks {
    val diffCallback = object : DiffUtil.ItemCallback<AudioItem>() {
        override fun areItemsTheSame(oldItem: AudioItem, newItem: AudioItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: AudioItem, newItem: AudioItem): Boolean {
            return oldItem.name == newItem.name && oldItem.duration == newItem.duration && oldItem.addTime == newItem.addTime
        }
    }
}
