/*
 * DiffUtil item callback for the recorder list that decides, per item type, which rows are the
 * same item and whether they look different. Identity uses the type, plus the user vid for member
 * rows. Content checks compare only the fields each row type shows, so a change to any other field
 * leaves the row as it is.
 */
package app.recorder.ui

import androidx.recyclerview.widget.DiffUtil

object RecorderItemDiff {
    val ITEM_CALLBACK = object: DiffUtil.ItemCallback<RecorderListItem>() {
        override fun areItemsTheSame(oldItem: RecorderListItem, newItem: RecorderListItem): Boolean {
            // Positions are type - 1 (RecorderListItem types run from 1). Positions 0, 2
            // and 3 match any item of the same type. Other types match by user vid, and two null
            // users also match.
            return oldItem.type == newItem.type && when (oldItem.type - 1) {
                0, 2, 3 -> true
                else -> oldItem.member?.user?.vid == newItem.member?.user?.vid
            }
        }

        // Only the old item's type is read, because DiffUtil calls this method only after
        // areItemsTheSame returned true, so both items share a type. A null member or user
        // compares equal to another null one.
        override fun areContentsTheSame(oldItem: RecorderListItem, newItem: RecorderListItem): Boolean {
            return when (oldItem.type - 1) {
                // Text is compared through toString, so two texts with the same characters but
                // different spans count as equal.
                0, 3 -> oldItem.text?.toString() == newItem.text?.toString()
                1 -> oldItem.member?.user?.nickName == newItem.member?.user?.nickName
                        && oldItem.member?.user?.isV == newItem.member?.user?.isV
                        && oldItem.member?.user?.avatar == newItem.member?.user?.avatar
                        && oldItem.member?.isEnter == newItem.member?.isEnter
                        && oldItem.member?.volume == newItem.member?.volume
                        && oldItem.member?.commandStatus == newItem.member?.commandStatus
                        && oldItem.member?.memberStatus == newItem.member?.memberStatus
                // Rows at position 2 never report a content change once they match by type.
                2 -> true
                else -> oldItem.member?.user?.nickName == newItem.member?.user?.nickName
                        && oldItem.member?.user?.isV == newItem.member?.user?.isV
                        && oldItem.member?.user?.avatar == newItem.member?.user?.avatar
            }
        }
    }
}
