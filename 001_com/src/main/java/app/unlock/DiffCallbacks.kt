/*
 * Holds shared DiffUtil callbacks for bitmap and integer lists.
 */
package app.unlock

import android.graphics.Bitmap
import androidx.recyclerview.widget.DiffUtil

val bitmapDiff = object : DiffUtil.ItemCallback<Bitmap>() {
    override fun areContentsTheSame(oldItem: Bitmap, newItem: Bitmap): Boolean {
        return true;
    }

    // No old item ever matches a new one, so DiffUtil reports each change as removals plus
    // insertions and never calls areContentsTheSame.
    override fun areItemsTheSame(oldItem: Bitmap, newItem: Bitmap): Boolean {
        return false;
    }

}
val intDiff = object : DiffUtil.ItemCallback<Int>() {
    override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return true;
    }

    override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return false;
    }

}
