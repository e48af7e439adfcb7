package app.subscribe;

import android.view.View;

import com.tencent.weread.ds.hear.track.album.AlbumVO;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumLongClickListener implements View.OnLongClickListener {
    public final SubscribeListAdapter adapter;
    public final SubscribeItemViewHolder holder;

    public AlbumLongClickListener(SubscribeItemViewHolder subscribeItemViewHolder, SubscribeListAdapter subscribeListAdapter) {
        this.holder = subscribeItemViewHolder;
        this.adapter = subscribeListAdapter;
    }

    /**
     * Returns false, leaving the long press unconsumed, when there is no valid position, no item
     * or no listener.
     */
    public boolean onLongClick(View view) {
        SubscribeItemViewHolder subscribeItemViewHolder = this.holder;
        SubscribeListAdapter subscribeListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(subscribeItemViewHolder, "$this_apply");
        Intrinsics.checkNotNullParameter(subscribeListAdapter, "this$0");
        int absoluteAdapterPosition = subscribeItemViewHolder.g();
        // -1 is treated as no valid position, and the adapter is never indexed with it.
        if (absoluteAdapterPosition == -1) {
            return false;
        }
        AlbumVO albumVo = (AlbumVO) subscribeListAdapter.getItem(absoluteAdapterPosition);
        if (albumVo == null) {
            return false;
        }
        bm.q_2 onItemSelectListener = subscribeListAdapter.onItemSelectListener;
        if (onItemSelectListener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            // Otherwise the listener's boolean decides whether the long click is consumed.
            return ((Boolean) onItemSelectListener.invoke(view, Integer.valueOf(absoluteAdapterPosition), albumVo)).booleanValue();
        }
        return false;
    }
}
