package app.album2

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wehear.core.storage.entity.TrackSttParagraph

object TrackSttParagraphDiff {
	val paragraphDiffCallback = object : DiffUtil.ItemCallback<TrackSttParagraph>() {
		// a accepts every pair, so it never tells two paragraphs apart.
		override fun areItemsTheSame(
			oldItem: TrackSttParagraph,
			newItem: TrackSttParagraph
		): Boolean = true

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
