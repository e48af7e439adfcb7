/*
 * Shows a black full-screen pager of images, fed either by a parcelable list from newInstance or
 * by a JSON string when the CREATE_FRAGMENT_MODE argument is MODE_SCHEME. onCreate builds the list
 * and submits it to pagerAdapter, or pops after resume when the list is null or empty.
 * onCreateView then hands that adapter to the layout, selects the starting page and attaches a
 * decoration that writes the current image's top edge into displayTop on every draw, which
 * getDragDirection reads. Taps on an item close the fragment; an operable item's positive button
 * may instead start an avatar or cover change, whose success callback toasts and pops.
 */
package com.tencent.wehear.ui.media

import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.central.AppLoggers
import app.media.grid.MediaItemAdapter
import app.media.grid.MediaItemViewHolder
import app.msg.LogHelper
import app.recorder.ToastUtil
import app.setting.PositionInput
import app.util2.CommonUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.business.setting.UserImageEditFragment
import com.tencent.wehear.combo.media.ImageViewerLayout
import com.tencent.wehear.combo.media.MediaItemInfo
import com.tencent.wehear.combo.view.EmptyView
import com.qmuiteam.qmui.kotlin.dip
import org.json.JSONArray
import java.net.URLDecoder
import java.util.ArrayList
import kotlin.math.abs

class ImageViewerFragment : UserImageEditFragment() {
    companion object {
        private const val ARG_IMG_LIST = "arg_img_list"
        private const val ARG_SELECT_IDX = "arg_select_index"
        private const val ARG_SHOW_BACK_BUTTON = "arg_show_back_btn"
        private const val ARG_SHOW_COUNT_INFO = "arg_show_count_info"
        private const val ARG_TOUCH_TO_DISMISS = "arg_touch_to_dismiss"

        /**
         * Writes the list as parcelables and the index as an Int under the MODE_CREATE_INSTANCE
         * marker; onCreate and onCreateView read them back that way, unlike scheme mode, where
         * both arrive as strings.
         */
        @JvmStatic
        fun newInstance(
            mediaItems: List<MediaItemInfo>,
            selectIdx: Int, // [0 ~ ]
            showBackButton: Boolean, //是否显示返回按钮
            showCountInfo: Boolean, //是否显示进度信息
            touchToDismiss: Boolean, //是否点击关闭
        ): ImageViewerFragment {
            return ImageViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_IMG_LIST, ArrayList(mediaItems))
                    putInt(ARG_SELECT_IDX, selectIdx)
                    putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton)
                    putBoolean(ARG_SHOW_COUNT_INFO, showCountInfo)
                    putBoolean(ARG_TOUCH_TO_DISMISS, touchToDismiss)

                    putString("CREATE_FRAGMENT_MODE", "MODE_CREATE_INSTANCE")
                }
            }
        }
    }

    /**
     * Holds the list built in onCreate; it is null when the scheme JSON failed to parse.
     */
    private var mediaItems: List<MediaItemInfo>? = null

    /**
     * Created with the fragment so onCreate can submit items before onCreateView passes the
     * adapter to the layout; every view it builds closes the fragment on image tap, view tap or
     * negative button.
     */
    private val pagerAdapter = object : MediaItemAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemViewHolder {
            return MediaItemViewHolder(WHImageItemView(parent.context).apply {
                imageView.onClick {
                    popIfAdded()
                }

                onClick {
                    popIfAdded()
                }

                setOnNegativeClick {
                    popIfAdded()
                }
                setOnPositiveClick {
                    // Only items with showOperations open the image source dialog: media type 100
                    // picks the background cover and 101 the user avatar; any other type, and any
                    // non-operable item, just closes the viewer.
                    if (it.showOperations) {
                        when(it.mediaType) {
                            100 -> showImageSourceDialog(PositionInput.Background_Cover)
                            101 -> showImageSourceDialog(PositionInput.User_Avatar)
                            else -> popIfAdded()
                        }
                    } else {
                        popIfAdded()
                    }
                }

                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
            })
        }
    }

    /**
     * onDrawOver runs after each RecyclerView draw, so displayTop follows the current page as it
     * is zoomed or moved; if that page's holder is missing or not a MediaItemViewHolder,
     * displayTop keeps its last value, and a null display rect stores 1f, which counts as
     * non-negative.
     */
    class ImageViewerPageDecoration(private val layout: ImageViewerLayout,private val fragment:ImageViewerFragment): RecyclerView.ItemDecoration(){
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val vh = parent.findViewHolderForAdapterPosition(layout.viewPager.currentItem)
            val itemHolder = vh as? MediaItemViewHolder
            if (itemHolder != null) {
                val rect = itemHolder.imageView.imageView.getDisplayRect()
                fragment.displayTop = rect?.top ?: 1f
            }
        }

    }

    /**
     * Starts at 0f, so the vertical case in getDragDirection is allowed before the first draw.
     */
    private var displayTop: Float = 0f

    /**
     * Does nothing once detached; otherwise it resets the empty view, toasts success, lets the
     * parent apply the avatar, then closes the viewer.
     */
    override fun updateAllowWechatAvatar(avatar: String) {
        if (!isAdded) {
            return
        }
        emptyView?.reset()
        ToastUtil.show("修改成功")
        super.updateAllowWechatAvatar(avatar)
        popIfAdded()
    }

    /**
     * Same sequence as the avatar update, for the background cover.
     */
    override fun updateBackgroundCover(backgroundCover: String) {
        if (!isAdded) {
            return
        }
        emptyView?.reset()
        ToastUtil.show("修改成功")
        super.updateBackgroundCover(backgroundCover)
        popIfAdded()
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        downX: Float,
        downY: Float,
        dx: Float,
        dy: Float,
        edge: Float
    ): Int {
        // Returns 1 when the touch began within 20dp of the left edge and moved right by more than
        // edge; returns 3 when horizontal movement stays under edge, downward movement exceeds it
        // and displayTop is not negative; otherwise 0. With edge 10, dx 3 and dy 25, displayTop 0
        // gives 3, but displayTop -40, meaning the image top sits above the view, gives 0.
        return if (downX < swipeBackLayout.dip(20) && dx > edge) {
            1
        } else if (abs(dx) < edge && dy > edge && displayTop>=0f) {
            3
        } else {
            0
        }
    }

    /**
     * Guards popBackStack so taps or callbacks that arrive after detachment do nothing.
     */
    fun popIfAdded() {
        if (isAdded) {
            popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing marker counts as MODE_CREATE_INSTANCE, the parcelable path.
        val mode = arguments?.getString("CREATE_FRAGMENT_MODE", "MODE_CREATE_INSTANCE")
        // In scheme mode each array entry needs URL-encoded url and thumb plus tag, operable flag
        // and both button texts; one bad entry or malformed JSON logs and yields null for the
        // whole list, while a blank string yields an empty list.
        val itemList = if (mode == "MODE_SCHEME") {
            val imgListStr  = arguments?.getString(ARG_IMG_LIST)
            val tempList = ArrayList<MediaItemInfo>()
            if (imgListStr != null && !imgListStr.isBlank()) {
                try {
                    val jsonObj = JSONArray(imgListStr)
                    for (i in 0 until jsonObj.length()) {
                        val item = jsonObj.getJSONObject(i)
                        val imgUrl = URLDecoder.decode(item.getString("MediaItemInfo_URL"), Charsets.UTF_8.name())
                        val thumbUrl = URLDecoder.decode(item.getString("MediaItemInfo_THUMB"), Charsets.UTF_8.name())
                        val tag = item.getInt("MediaItemInfo_TAG")
                        val operable = item.getBoolean("MediaItemInfo_OPERABLE")
                        val negativeText = item.getString("MediaItemInfo_NEGATIVE_TEXT")
                        val positiveText = item.getString("MediaItemInfo_POSITIVE_TEXT")
                        val item2= MediaItemInfo(imgUrl, thumbUrl, tag, operable, negativeText, positiveText)
                        tempList.add(item2)
                    }
                    tempList
                } catch (t: Throwable) {
                    LogHelper.logError("json2MediaItemInfoList ", t.message, AppLoggers.defaultLogger, "ImageViewerFragment", t)
                    null
                }
            } else {
                tempList
            }
        } else {
            // Drops null entries and items whose url is blank.
            arguments?.getParcelableArrayList<MediaItemInfo>(ARG_IMG_LIST)?.filter {
                it != null && !it.url.isBlank()
            }
        }
        mediaItems = itemList
        // A null list and an empty list both close the fragment instead of showing an empty pager.
        if (itemList.isNullOrEmpty()) {
            popBackStackAfterResume()
        } else {
            pagerAdapter.submitList(itemList)
        }
    }

    override fun onFetchTransitionConfig(): QMUIFragment.TransitionConfig {
        return QMUIFragment.SCALE_TRANSITION_CONFIG
    }

    override fun onCreateView(): View {
        emptyView = EmptyView(requireContext())
        val rootView = ImageViewerLayout(requireContext(), pagerAdapter).apply {
            setBackgroundColor(Color.BLACK)
        }
        val mode = arguments?.getString("CREATE_FRAGMENT_MODE", "MODE_CREATE_INSTANCE")
        // In scheme mode the index arrives as a string: "2" opens page 2, while "abc" or a missing
        // value falls back to page 0.
        rootView.viewPager.setCurrentItem(if (mode == "MODE_SCHEME") arguments?.getString(ARG_SELECT_IDX,"0")?.toIntOrNull()?:0 else arguments?.getInt(ARG_SELECT_IDX, 0) ?: 0, false)
        rootView.viewPager.addItemDecoration(ImageViewerPageDecoration(rootView,this))
        rootView.addView(emptyView, ConstraintLayout.LayoutParams(0, 0).also {
            q_2.c(it)
        })
        // Resets the overlay added just above before the layout is returned.
        emptyView?.reset()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any change in login state closes the viewer; the state it opened in, which the first
        // observe delivers at once, does not.
        val openedWith = CommonUtils.getLoginStateLiveData().value
        CommonUtils.getLoginStateLiveData().observe(viewLifecycleOwner){
            if (it != openedWith) popBackStack()
        }
    }
}
