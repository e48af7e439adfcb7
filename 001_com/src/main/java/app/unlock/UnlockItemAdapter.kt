/*
 * Lists PlaybackConfig rows, each showing its subtitle and using kind as the icon resource. The
 * row whose title equals currentAlbumId shows the checked view and one skin colour. Its ripple
 * pulses only while the connected player's playListId, or failing that its albumId, equals
 * currentPlayListId; otherwise the ripple is shown static. Other rows hide the checked view, stop
 * its animations and use another skin. Clicks pass the item to onItemClick.
 */
package app.unlock

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.audio.PlaybackConfig
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.ui.dialog.ItemView
import com.tencent.wehear.ui.dialog.RowRecyclerView
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import org.koin.core.context.GlobalContext

class UnlockItemAdapter(
    val currentAlbumId: String,
    val currentPlayListId: String,
)  : ListAdapter<PlaybackConfig, ItemViewHolder>(UnlockItemDiffCallback()) {
    var onItemClick:((PlaybackConfig)->Unit)? = null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ItemView(parent.context).apply {
            // The cast requires the parent to be a RowRecyclerView; any other parent throws
            // ClassCastException.
            layoutParams = RecyclerView.LayoutParams((parent as RowRecyclerView).measure_item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val itemView = holder.itemView as ItemView;
        val config = getItem(position);
        itemView.title.text = config.subtitle;
        itemView.icon.setImageResource(config.kind);
        // The connection is looked up from the global Koin context on every bind.
        val audioServiceConnection = GlobalContext.get().get<AudioServiceConnection>();
        // selected item whose list is the one the player is currently on
        val isChecked = config.title == currentAlbumId && audioServiceConnection.connected.value && (audioServiceConnection.mediaMetadata.value?.getString("playListId")
                ?:audioServiceConnection.mediaMetadata.value?.getString("albumId")) == currentPlayListId;
        if (config.title == currentAlbumId) {
            itemView.checkedView.run {
                if (isChecked) {
                    startRipple(rippleOne, 0L);
                    rippleTwo.alpha = 0f;
                    startRipple(rippleTwo, duration);
                } else {
                    // The static state shows ripple one slightly enlarged and fully opaque, with
                    // ripple two hidden.
                    rippleOne.scaleX = 1.1f;
                    rippleOne.scaleY = 1.1f;
                    rippleOne.alpha = 1f;
                    rippleTwo.alpha = 0f;
                }
            }
            itemView.checkedView.visibility = View.VISIBLE;
            itemView.title.skin(true, SkinColor17Applier);
        } else {
            itemView.checkedView.run {
                // Holders are recycled, so a view that pulsed for the checked row must stop
                // animating when rebound to another row.
                rippleOne.animate().cancel();
                rippleTwo.animate().cancel();
            }
            itemView.checkedView.visibility = View.GONE;
            itemView.title.skin(true, SkinColor00Applier);
        }
        itemView.onClick {
            // The position is read at click time rather than bind time; NO_POSITION means the
            // holder no longer maps to an item, so the click is ignored.
            val pos = holder.adapterPosition;
            if (pos != RecyclerView.NO_POSITION) {
                onItemClick?.invoke(getItem(pos));
            }
        };
    }

    /**
     * Rows match by title, the same field compared with currentAlbumId. Contents compare kind,
     * subtitle, id, speed and volume, so a change in any other field does not rebind.
     */
    class UnlockItemDiffCallback : DiffUtil.ItemCallback<PlaybackConfig>() {
        override fun areContentsTheSame(oldItem: PlaybackConfig, newItem: PlaybackConfig): Boolean {
            return oldItem.kind == newItem.kind && oldItem.subtitle == newItem.subtitle && oldItem.id == newItem.id && oldItem.speed == newItem.speed && oldItem.volume == newItem.volume;
        }

        override fun areItemsTheSame(oldItem: PlaybackConfig, newItem: PlaybackConfig): Boolean {
            return oldItem.title == newItem.title;
        }
    }
}
