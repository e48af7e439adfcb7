/*
 * Long-click handler for an item of SubscribeListAdapter. It maps the holder's current adapter
 * position to the AlbumVO in the adapter's current list and passes view, position and album to the
 * adapter's onItemSelectListener. The listener's Boolean result tells the view system whether the
 * long click was consumed.
 */
package app.subscribe;

import android.view.View;

import com.tencent.weread.ds.hear.track.album.AlbumVO;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumLongClickListener implements View.OnLongClickListener {
    public final SubscribeListAdapter adapter;
    public final SubscribeListAdapter.ViewHolder holder;

    public AlbumLongClickListener(SubscribeListAdapter.ViewHolder subscribeItemViewHolder, SubscribeListAdapter subscribeListAdapter) {
        this.holder = subscribeItemViewHolder;
        this.adapter = subscribeListAdapter;
    }

    public boolean onLongClick(View view) {
        SubscribeListAdapter.ViewHolder subscribeItemViewHolder = this.holder;
        SubscribeListAdapter subscribeListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(subscribeItemViewHolder, "$this_apply");
        Intrinsics.checkNotNullParameter(subscribeListAdapter, "this$0");
        // The position is read at click time, not at bind time; -1 (RecyclerView.NO_POSITION)
        // means the holder is not bound to an item, and the click is left unconsumed.
        int absoluteAdapterPosition = subscribeItemViewHolder.getAbsoluteAdapterPosition();
        if (absoluteAdapterPosition == -1) {
            return false;
        }
        AlbumVO albumVo = subscribeListAdapter.getCurrentList().get(absoluteAdapterPosition);
        // A null entry or a missing listener also returns false, so the long click falls through
        // to other handling.
        if (albumVo == null) {
            return false;
        }
        kotlin.jvm.functions.Function3<View, Integer, AlbumVO, Boolean> onItemSelectListener = subscribeListAdapter.getOnItemSelectListener();
        if (onItemSelectListener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            return onItemSelectListener.invoke(view, Integer.valueOf(absoluteAdapterPosition), albumVo).booleanValue();
        }
        return false;
    }
}
