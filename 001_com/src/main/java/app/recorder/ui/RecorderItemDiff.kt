package app.recorder.ui

import androidx.recyclerview.widget.DiffUtil

object RecorderItemDiff {
    val ITEM_CALLBACK = object: DiffUtil.ItemCallback<RecorderListItem>() {
        override fun areItemsTheSame(oldItem: RecorderListItem, newItem: RecorderListItem): Boolean {
            // Types are matched by enum ordinal, so reordering the enum changes this. Types 0, 2
            // and 3 match any item of the same type. Other types match by user uid, and two null
            // users also match.
            return oldItem.type == newItem.type && when (oldItem.type.ordinal) {
                0, 2, 3 -> true
                else -> oldItem.content?.user?.uid == newItem.content?.user?.uid
            }
        }

        override fun areContentsTheSame(oldItem: RecorderListItem, newItem: RecorderListItem): Boolean {
            return when (oldItem.type.ordinal) {
                // Compared via toString, so a change only in span styling is not detected.
                0, 3 -> oldItem.text?.toString() == newItem.text?.toString()
                1 -> oldItem.content?.user?.nick == newItem.content?.user?.nick
                        && oldItem.content?.user?.isVerified == newItem.content?.user?.isVerified
                        && oldItem.content?.user?.avatar == newItem.content?.user?.avatar
                        && oldItem.content?.isEnter == newItem.content?.isEnter
                        && oldItem.content?.volume == newItem.content?.volume
                        && oldItem.content?.commandStatus == newItem.content?.commandStatus
                        && oldItem.content?.memberStatus == newItem.content?.memberStatus
                // Type 2 never reports changed contents.
                2 -> true
                else -> oldItem.content?.user?.nick == newItem.content?.user?.nick
                        && oldItem.content?.user?.isVerified == newItem.content?.user?.isVerified
                        && oldItem.content?.user?.avatar == newItem.content?.user?.avatar
            }
        }
    }
}
