package album.download

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A single-item adapter that shows the bottom anchor view.
 */
class BottomAnchorAdapter(
    private val anchorIndex: Int,
) : RecyclerView.Adapter<BottomAnchorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomAnchorViewHolder {
        val context = parent.context
        val view = createAnchorView(parent, this, context)
        return BottomAnchorViewHolder(view)
    }

    /**
     * Nothing to bind; the anchor view is fully built in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: BottomAnchorViewHolder, position: Int) = Unit

    /**
     * Always exactly one item, at position 0.
     */
    override fun getItemCount(): Int = 1

    /** A blank full-width view, anchorIndex dp high, that keeps room below the last item. */
    private fun createAnchorView(parent: ViewGroup, adapter: BottomAnchorAdapter, context: Context): View =
        View(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                QMUIDisplayHelper.dp2px(context, adapter.anchorIndex))
        }
}
