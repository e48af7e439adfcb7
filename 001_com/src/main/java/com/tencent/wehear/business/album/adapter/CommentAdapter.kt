package com.tencent.wehear.business.album.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R
import com.tencent.wehear.business.album.BaseCommentFragment
import com.tencent.wehear.business.album.view.CommentItemView
import com.tencent.wehear.business.album.view.CommentRecommendItemView
import com.tencent.wehear.business.album.viewModel.CommentItem
import com.tencent.wehear.core.storage.entity.isPraised
import com.tencent.wehear.util.RecyclerViewRNHelper

/**
 * The comment list: user comments, React Native recommendations (one kept view per
 * recommendation, through [recyclerViewRNHelper]) and the placeholder item, whose content is
 * shown as a plain tip.
 */
class CommentAdapter(
    private val recyclerViewRNHelper: RecyclerViewRNHelper<CommentRecommendItemView, CommentItem>? = null
) : ListAdapter<CommentItem, CommentAdapter.ViewHolder>(DIFF) {

    interface OnCommentActionListener {
        fun onPraiseClick(view: CommentItemView, item: CommentItem)
        fun onShowMenu(view: View, item: CommentItem)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var commentActionListener: OnCommentActionListener? = null
    private var pageInfo: Any? = null

    fun setOnCommentActionListener(listener: OnCommentActionListener?) {
        commentActionListener = listener
    }

    /** Page info of the comment source; tip items are rebound when it changes. */
    fun setPageInfo(info: Any?) {
        if (pageInfo == info) return
        pageInfo = info
        currentList.forEachIndexed { index, item ->
            if (getTypeOf(item) == TYPE_TIP) notifyItemChanged(index)
        }
    }

    fun getItemOrNull(position: Int): CommentItem? =
        if (position in 0 until itemCount) getItem(position) else null

    override fun getItemViewType(position: Int): Int = getTypeOf(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = when (viewType) {
            TYPE_RECOMMEND -> FrameLayout(context)
            TYPE_TIP -> AppCompatTextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 13f
                setPadding(0, dip(16), 0, dip(16))
                skin { textColor(R.attr.descriptionTextColor) }
            }
            else -> CommentItemView(context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        when (val view = holder.itemView) {
            is CommentItemView -> bindComment(view, item)
            is AppCompatTextView -> view.text = item.comment?.content ?: ""
            is FrameLayout -> {
                val conds = item.recommendConds ?: return
                val helper = recyclerViewRNHelper
                if (helper != null) {
                    helper.attach(view, conds.id, item, { CommentRecommendItemView(view.context) }) { v, it ->
                        it.recommendConds?.let { c -> v.bindRecommendConds(c) }
                    }
                } else if ((view.getChildAt(0) as? CommentRecommendItemView)?.recommendConds?.id != conds.id) {
                    // A recycled container holds another item's view, which renders only once: replace it.
                    (view.getChildAt(0) as? CommentRecommendItemView)?.reactRootView?.unmountReactApplication()
                    view.removeAllViews()
                    view.addView(CommentRecommendItemView(view.context).also { it.bindRecommendConds(conds) })
                }
            }
        }
    }

    private fun bindComment(view: CommentItemView, item: CommentItem) {
        val comment = item.comment ?: return
        view.contentView.text = comment.content
        view.praiseView.setChecked(comment.isPraised)
        view.praiseView.praiseNumber.text = if (comment.likeCount > 0) comment.likeCount.toString() else ""
        view.praiseView.setOnClickListener {
            commentActionListener?.onPraiseClick(view, item)
        }
        view.bubbleView.setOnLongClickListener {
            commentActionListener?.onShowMenu(view.bubbleView, item)
            true
        }
    }

    private fun getTypeOf(item: CommentItem): Int = when {
        item.recommendConds != null -> TYPE_RECOMMEND
        item.comment == null || item.comment?.commentId == BaseCommentFragment.emptyCommentId -> TYPE_TIP
        else -> TYPE_COMMENT
    }

    companion object {
        private const val TYPE_COMMENT = 0
        private const val TYPE_RECOMMEND = 1
        private const val TYPE_TIP = 2

        private val DIFF = object : DiffUtil.ItemCallback<CommentItem>() {
            override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
                val oldConds = oldItem.recommendConds
                val newConds = newItem.recommendConds
                if (oldConds != null || newConds != null) {
                    return oldConds?.id == newConds?.id
                }
                return oldItem.comment?.commentId == newItem.comment?.commentId
            }

            override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean =
                oldItem.comment == newItem.comment && oldItem.user == newItem.user &&
                        oldItem.recommendConds?.id == newItem.recommendConds?.id
        }
    }
}
