/*
 * Loads the recording rooms from RoomActions off the main thread each time the screen resumes,
 * then shows them newest first in a vertical list, or an empty state. The fragment builds a
 * ListLayoutComponent whose RecyclerView uses RoomListAdapter. The adapter shows each room in a
 * RoomItemView and starts the room's click action. RoomTimeComparator supplies the order.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetListAdapter
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.component.ListLayoutComponent
import com.tencent.weread.ds.hear.voip.room.RemoteRoomInfo
import kotlinx.coroutines.Dispatchers
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.central.AccountManager
import org.koin.core.context.GlobalContext
import app.voip.room.RoomActions
import java.text.SimpleDateFormat
import java.util.Date

class RoomListFragment: WehearFragment() {

    /**
     * Set in onCreateView and read in onResume, so the view must be created before the first
     * resume.
     */
    lateinit var rootLayoutComponent: ListLayoutComponent

    val roomAdapter = RoomListAdapter()

    override fun onCreateView(): View {
        return ListLayoutComponent(requireContext()).apply {
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            recyclerView.adapter = roomAdapter
        }.also {
            rootLayoutComponent = it
            it.topBar.addLeftBackImageButton().onClick {
                popBackStack()
            }
            it.topBar.setTitle("录制列表[Dev]")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen refetches the list; the loading
        // state is shown until the fetch settles.
        lifecycleScope.launch {
            var isError = false
            rootLayoutComponent.showLoading()
            val rooms = try {
                withContext(Dispatchers.IO) {
                    // This inner catch handles a failing getRoomList; the flag it sets only
                    // chooses the empty-state message later.
                    try {
                        RoomActions.getRoomList()
                    } catch (e: Throwable) {
                        isError = true
                        emptyList()
                    }
                }
            } catch (e: Throwable) {
                // Catches anything thrown by withContext outside the inner try; like the inner
                // path, it yields an empty list and marks the error.
                isError = true
                emptyList()
            }
            GlobalContext.get().get<AccountManager>().getUserId()
            // newest rooms first
            roomAdapter.rooms = rooms.sortedWith(RoomTimeComparator()).asReversed()
            // The list was sorted ascending by createTime and then reversed, so times 100, 300,
            // 200 become 100, 200, 300 and then 300, 200, 100; the whole list is replaced, hence a
            // full dataset change.
            roomAdapter.notifyDataSetChanged()
            // A failed fetch always gives an empty list, so failure shows "拉取失败" and a successful
            // but empty fetch shows "暂无房间".
            if (rooms.isEmpty()) {
                rootLayoutComponent.showEmpty(if (isError) "拉取失败" else "暂无房间")
            } else {
                rootLayoutComponent.showContent()
            }
        }
    }

    /**
     * Reuses QMUI's bottom-sheet view holder as a plain holder; the fragment replaces rooms
     * wholesale and then notifies.
     */
    class RoomListAdapter: RecyclerView.Adapter<QMUIBottomSheetListAdapter.VH>() {

        var rooms = listOf<RemoteRoomInfo>()

        override fun getItemCount(): Int {
            return rooms.size
        }

        override fun onBindViewHolder(holder: QMUIBottomSheetListAdapter.VH, position: Int) {
            val room = rooms[position]
            val title = room.title
            val roomId = room.roomId
            // The cast holds because onCreateViewHolder always builds a RoomItemView.
            val itemView = holder.itemView as RoomItemView
            itemView.titleView.text = "${roomId} - $title"
            // Status codes 1 to 4 get labels; any other code is shown as its number, so 7 displays
            // as "7".
            val roomStatus = when(room.roomStatus) {
                1 -> "已开始"
                2 -> "录制中"
                3 -> "录制暂停"
                4 -> "已结束"
                else -> room.roomStatus.toString()
            }
            // createTime is taken as epoch milliseconds and formatted in the default locale's
            // date-time style.
            val createTime = SimpleDateFormat.getDateTimeInstance().format(Date(room.createTime))
            itemView.descView.text = "${createTime} - $roomStatus"

            // The listener is reset on each bind, so a recycled row opens the room it now shows,
            // not an earlier one.
            itemView.onClick { RoomRecorderClickListener(roomId)(it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QMUIBottomSheetListAdapter.VH {
            val itemView = RoomItemView(parent.context).apply {
                // Each row is full width and a fixed 60dp high.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.context.dip(60))
            }
            return QMUIBottomSheetListAdapter.VH(itemView)
        }
    }

    class RoomItemView(context: Context): LinearLayout(context) {

        val titleView = TextView(context)
        val descView = TextView(context)

        init {
            orientation = VERTICAL

            addView(titleView)
            addView(descView)
        }
    }

    /**
     * Orders rooms by createTime ascending; equal times compare as 0.
     */
    class RoomTimeComparator: Comparator<RemoteRoomInfo> {
        override fun compare(
            o1: RemoteRoomInfo,
            o2: RemoteRoomInfo
        ): Int {
            return compareValues(o1.createTime, o2.createTime)
        }
    }
}
