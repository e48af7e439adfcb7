package com.tencent.wehear.business.live

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.wehear.business.album.view.CommentItemView

/**
 * One comment sent to a live, pinned to the play position (ms) it was sent at. userId is null for
 * a comment sent without a signed-in user.
 */
class LiveComment(
    val commentId: String,
    val userId: Long?,
    val content: String,
    val playPosition: Long
)

/**
 * A row of the live comment list: a comment, or with isFooter true the row that closes the list.
 */
class LiveCommentEntity(val comment: LiveComment, val isFooter: Boolean = false) {
    companion object {
        /**
         * The closing row; end tells whether every comment is already in the list above it.
         */
        fun createFooterItem(end: Boolean): LiveCommentEntity =
            LiveCommentEntity(LiveComment(if (end) "footer_end" else "footer_more", null, "", -1L), true)
    }
}

/**
 * The list of a live's comments. Comments show in CommentItemView rows; the footer row shows a
 * plain closing line. A comment by the album's author is marked as such once the album is set.
 */
class LiveCommentAdapter : ListAdapter<LiveCommentEntity, RecyclerView.ViewHolder>(DIFF) {

    interface ItemListener {
        fun onItemClick(view: CommentItemView, item: LiveCommentEntity)
        fun onItemLongClick(view: CommentItemView, item: LiveCommentEntity)
    }

    private var itemListener: ItemListener? = null
    private var album: AlbumTO? = null

    fun setItemListener(listener: ItemListener?) {
        itemListener = listener
    }

    /** Rebinds the rows when the album's author changes. */
    fun setAlbum(album: AlbumTO) {
        val changed = this.album?.authorVid != album.authorVid
        this.album = album
        if (changed) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (getItem(position).isFooter) TYPE_FOOTER else TYPE_COMMENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == TYPE_FOOTER) {
            TextView(parent.context).apply {
                gravity = Gravity.CENTER
                textSize = 12f
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(0, padding, 0, padding)
            }
        } else {
            CommentItemView(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        if (view is TextView) {
            view.text = if (item.comment.commentId == "footer_end") "已显示全部评论" else "加载中..."
            return
        }
        view as CommentItemView
        val authorVid = album?.authorVid
        val byAuthor = authorVid != null && authorVid != 0L && item.comment.userId == authorVid
        view.contentView.text = if (byAuthor) "[作者] ${item.comment.content}" else item.comment.content
        view.praiseView.visibility = View.GONE
        view.setOnClickListener { itemListener?.onItemClick(view, item) }
        view.setOnLongClickListener {
            itemListener?.onItemLongClick(view, item)
            true
        }
    }

    companion object {
        private const val TYPE_COMMENT = 0
        private const val TYPE_FOOTER = 1

        private val DIFF = object : DiffUtil.ItemCallback<LiveCommentEntity>() {
            override fun areItemsTheSame(oldItem: LiveCommentEntity, newItem: LiveCommentEntity) =
                oldItem.comment.commentId == newItem.comment.commentId

            override fun areContentsTheSame(oldItem: LiveCommentEntity, newItem: LiveCommentEntity) =
                oldItem.comment.content == newItem.comment.content &&
                    oldItem.comment.playPosition == newItem.comment.playPosition
        }
    }
}
