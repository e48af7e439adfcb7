package app.album2

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wehear.core.storage.entity.TrackSttParagraph

object TrackSttParagraphDiff {
	val paragraphDiffCallback = object : DiffUtil.ItemCallback<TrackSttParagraph>() {
		// Two paragraphs are the same item when they begin at the same start time.
		override fun areItemsTheSame(
			oldItem: TrackSttParagraph,
			newItem: TrackSttParagraph
		): Boolean = oldItem.start == newItem.start

		override fun areContentsTheSame(
			oldItem: TrackSttParagraph,
			newItem: TrackSttParagraph
		): Boolean {
			// Equal when start, end and text match; a null model on both sides counts as equal
			// text.
			return oldItem.start == newItem.start
					&& oldItem.end == newItem.end
					&& oldItem.model?.text == newItem.model?.text
		}
	}
}
