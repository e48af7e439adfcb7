/*
 * Wraps an UploadAudioSelectItemView as a RecyclerView row and keeps it reachable as
 * audioItemView.
 */
package app.recorder

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.recorder.UploadAudioSelectItemView

class AudioSelectViewHolder(val audioItemView: UploadAudioSelectItemView) :
    RecyclerView.ViewHolder(audioItemView)
