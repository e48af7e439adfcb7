/*
 * Holds the diff callback and the timestamp formatter that the file list shares.
 */
package app.sandbox

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import java.text.SimpleDateFormat

object FileListUtil {
    val diffCallback = object : DiffUtil.ItemCallback<FileItem>() {
        override fun areItemsTheSame(oldItem: FileItem, newItem: FileItem): Boolean = true
        // A row is rebound only when its name or its path changes.
        override fun areContentsTheSame(oldItem: FileItem, newItem: FileItem): Boolean = oldItem.name == newItem.name && oldItem.file.path == newItem.file.path
    }

    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy/M/d HH:mm")
}
