/*
 * Lets the user pick up to nine images, or one in single mode, from device storage, grouped by
 * folder, and returns them in order as a fragment result. onCreate fixes the limit and restores
 * any preselected items. onContainerReady builds the views and asks for storage permission.
 * onMediaDataLoaded gets the image list, builds the folder groups, re-links the preselection and
 * shows the first folder. Taps go through onItemSelected, which keeps selectedImageItems and each
 * item's chosenIndex in step, and the adapter and send button redraw from that shared state.
 */
package com.tencent.wehear.ui.director.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.tencent.wehear.R
import com.tencent.wehear.combo.media.MediaItemInfo
import com.tencent.wehear.databinding.LayoutImageSelectorFragmentBinding
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import com.tencent.wehear.ui.media.ImageViewerFragment
import app.activity.PermissionLauncher
import app.recorder.ActivityResultHandler
import app.ui.cancelItemAnimations
import com.qmuiteam.qmui.kotlin.dip
import app.director.GridSpacingDecoration
import app.imageselect.FolderBarDirector
import app.imageselect.FolderPopupDirector
import app.imageselect.ImageItem
import app.imageselect.ImageItemDirector
import app.imageselect.ImageSelectGroup
import app.list.TextViewState
import app.recorder.ToastUtil
import app.text.inflateView
import app.topbar.applyDefaultAlpha
import app.ui.director.ColorPalette
import app.ui.director.DirectorItemAnimator
import app.ui.director.DirectorViewHolder
import app.ui.director.InflatingAdapter
import app.ui.director.ViewBackgroundColor
import app.ui.director.ViewDirector
import com.qmuiteam.qmui.kotlin.onDebounceClick
import kotlin.math.min

class ImageSelectorFragment : DirectorFragment() {

    private lateinit var sendTv: AppCompatTextView
    private lateinit var popupView: View
    private lateinit var imageRecyclerView: RecyclerView
    private lateinit var loadingView: QMUILoadingView
    private lateinit var emptyView: View
    private lateinit var sendLayout: QMUIRelativeLayout

    private lateinit var dividerView: View

    private lateinit var mSendDir: TextViewState
    private lateinit var mTitleDir: FolderBarDirector

    private val directories = ArrayList<ImageSelectGroup>()
    private var adapter: ImageAdapter? = null

    /**
     * Ordered selection; each item's chosenIndex equals its position in this list, and -1 marks an
     * unselected item.
     */
    lateinit var selectedImageItems: ArrayList<ImageItemViewModule>
    private var maxSelectCount = 9

    /**
     * The permission result is passed on to an ActivityResultHandler for this fragment.
     */
    private val storagePermission: PermissionLauncher = PermissionLauncher(
        this,
        "用于选取图片以及本地音频内容发送或上传"
    ) { ActivityResultHandler(this, 3).onActivityResult(it) }

    override fun getContentLayoutId(): Int {
        return R.layout.layout_image_selector_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Single mode allows exactly one image; otherwise the limit is nine.
        maxSelectCount = when {
            arguments?.getBoolean("singleMode") == true -> 1
            else -> 9
        }
        selectedImageItems = ArrayList(maxSelectCount)

        arguments?.getParcelableArrayList<ImageItemViewModule>("imageItems")?.let {
            // Truncates the incoming preselection to the limit, so twelve passed items keep only
            // the first nine.
            for (index in 0 until min(maxSelectCount, it.size)) {
                selectedImageItems.add(it[index])
            }
        }
    }

    override fun onContainerReady(container: View) {
        val binding = LayoutImageSelectorFragmentBinding.bind(container)
        this.sendTv = binding.imageSelectorTvSend

        this.popupView = binding.imageSelectorLayoutPopup.rootLayout as View
        this.imageRecyclerView = binding.imageSelectorRv
        this.loadingView = binding.imageSelectorViewLoading
        this.emptyView = binding.imageSelectorTvEmpty
        this.sendLayout = binding.imageSelectorLayoutSend
        this.dividerView = binding.imageSelectorViewDivider

        //title
        val folderBar = inflateView(R.layout.layout_image_selector_title_layout)
        val titleDir = TextViewState(sendTv)
        attachSkinItem(titleDir)
        mSendDir = titleDir
        // Sending with an empty selection only shows a toast. Otherwise the ordered list is
        // returned under the same "imageItems" key that onCreate reads.
        titleDir.setClickListener {
            if (selectedImageItems.size <= 0) {
                ToastUtil.show("至少选择一张图片")
            } else {
                setFragmentResult(
                    Activity.RESULT_OK,
                    Intent().also {
                        it.putParcelableArrayListExtra(
                            "imageItems",
                            selectedImageItems,
                        )
                    })
            }
        }
        updateSendState()

        val folderPopup = FolderPopupDirector(popupView)
        adapter = ImageAdapter()
        // Picking a folder swaps the adapter's data source and redraws the whole grid, because the
        // item set changes completely.
        val titleBar = FolderBarDirector(folderBar, directories, folderPopup) {
            adapter?.directory = it
            adapter?.notifyDataSetChanged()
        }
        attachSkinItem(titleBar)
        mTitleDir = titleBar

        loadingView.start()

        getTopBarLayout()?.apply {
            val cancel = addLeftTextButton("取消", View.generateViewId())
            cancel.onDebounceClick {
                popBackStack()
            }
            setCenterView(folderBar)
            setShadowElevation(dip(12))
            applyDefaultAlpha(1f)
        }

        imageRecyclerView.layoutManager = GridLayoutManager(context, 3)
        imageRecyclerView.addItemDecoration(GridSpacingDecoration(3, dip(2)))
        imageRecyclerView.adapter = adapter
        imageRecyclerView.itemAnimator = DirectorItemAnimator()

        sendLayout.setShadowElevation(dip(12))
        addPendingAction(ViewBackgroundColor(sendLayout, 15), true)
        addPendingAction(ViewBackgroundColor(dividerView, ColorPalette.defaultPair), true)

        // The image list is expected to come later through onMediaDataLoaded; the spinner started
        // above keeps running until then.
        storagePermission.request(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // These guards are needed because onContainerReady may never have run, leaving the
        // lateinit views unset.
        if (::loadingView.isInitialized) loadingView.stop()
        if (::imageRecyclerView.isInitialized) imageRecyclerView.cancelItemAnimations()
    }

    /**
     * Rebuilds every folder group from scratch on each call. The preselected items come from
     * arguments and are not the modules built here, so they are matched by imageId and replaced.
     */
    fun onMediaDataLoaded(data: List<ImageItem>) {
        Log.d(TAG, "onGetMediaImageDataList: ${data.size}")

        // The map is only built when something is preselected; otherwise the matching step below
        // is skipped.
        val selectedIndexMapping =
            if (selectedImageItems.isEmpty()) null else HashMap<Long, ImageItemViewModule>()
        directories.clear()

        if (data.isNotEmpty()) {
            val folderMapping: LinkedHashMap<String, ImageSelectGroup> =
                LinkedHashMap<String, ImageSelectGroup>()

            // The all-images group uses the empty id as its key and comes first because
            // LinkedHashMap keeps insertion order.
            val allGroup = ImageSelectGroup("", "最近项目", false)
            folderMapping[allGroup.groupId] = allGroup
            for (image in data) {
                val itemModule = ImageItemViewModule(
                    image.id,
                    image.name,
                    image.uri,
                    -1
                )

                // If two images share an id, the later module wins the mapping.
                selectedIndexMapping?.put(itemModule.imageId, itemModule)

                var group = folderMapping[image.folderId]
                if (group == null) {
                    group = ImageSelectGroup(
                        image.folderId, image.folderName, false
                    )

                    folderMapping.put(image.folderId, group)
                }
                // An image whose folderId is empty maps onto the all-images group itself, so this
                // check stops it from being added to that group twice.
                if ("" != group.groupId) {
                    group.addItem(itemModule)
                }
                allGroup.addItem(itemModule)
            }

            for (entry in folderMapping) {
                directories.add(entry.value)
            }

            emptyView.visibility = View.GONE
        } else {
            //无图片
            emptyView.visibility = View.VISIBLE
        }

        // Keeps only the preselected images still present and renumbers them without gaps. For
        // example, preselection [X, Y, Z] with Y gone gives X=0 and Z=1.
        if (selectedIndexMapping != null) {
            val selectedList = ArrayList<ImageItemViewModule>()
            var index = 0
            for (item in selectedImageItems) {
                val module = selectedIndexMapping[item.imageId]
                if (module != null) {
                    module.chosenIndex = index
                    selectedList.add(module)
                    index++
                }
            }
            selectedImageItems.clear()
            selectedImageItems.addAll(selectedList)
            updateSendState()
        }

        mTitleDir.let {
            // Checks the first folder, which is the all-images group when there is data, and shows
            // it through the same callback a user pick would trigger.
            if (it.folderList.isEmpty()) {
                it.selectedFolder = null
            } else {
                val first = it.folderList[0]
                first.checked = true
                it.onFolderPicked(first)
                it.selectedFolder = first
            }
            it.folderPopup.notifyFolderChanged()
            it.updateTitle()

            // Collapses the folder popup if it was open, so it does not show the groups from
            // before the reload.
            if (it.expanded) {
                it.expanded = false
                it.updateDropArrow()
            }
        }

        loadingView.stop()
        loadingView.visibility = View.GONE
    }

    /**
     * Toggles one image and returns true when the selection changed, or false when the limit
     * blocked adding it.
     */
    private val onItemSelected =
        { imageInfo: ImageItemViewModule, position: Int ->
            val isRemove = imageInfo.chosenIndex >= 0
            if (isRemove) {
                // On removal, every later item moves down one place. For example, removing A from
                // [A0, B1, C2] leaves B0 and C1.
                for (index in imageInfo.chosenIndex + 1 until selectedImageItems.size) {
                    selectedImageItems[index].chosenIndex--
                }
                val currentIndex = imageInfo.chosenIndex
                selectedImageItems.removeAt(imageInfo.chosenIndex)
                imageInfo.chosenIndex = -1
                // When the list goes from full to one below the limit, every dimmed cell must
                // become selectable again, so the whole grid is redrawn.
                if (selectedImageItems.size == maxSelectCount - 1) {
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.notifyItemRangeChanged(position, 1)
                    if (currentIndex < selectedImageItems.size) {
                        // Refresh the items whose selection number shifted down
                        for (index in currentIndex until selectedImageItems.size) {
                            // Only cells with a live view holder can be found by stable id.
                            // Off-screen cells pick up their new number when they are bound again.
                            val holder = imageRecyclerView.findViewHolderForItemId(
                                selectedImageItems[index].imageId
                            ) as? DirectorViewHolder<*>
                            (holder?.director as? ImageItemDirector)?.position?.let {
                                adapter?.notifyItemChanged(it)
                            }
                        }
                    }
                }
                updateSendState()
                true
            } else if (selectedImageItems.size < maxSelectCount) {
                // The new item takes the next number. Reaching the limit redraws everything so the
                // unselected cells are dimmed.
                imageInfo.chosenIndex = selectedImageItems.size
                selectedImageItems.add(imageInfo)
                if (selectedImageItems.size >= maxSelectCount) {
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.notifyItemRangeChanged(position, 1)
                }

                updateSendState()
                true
            } else {
                ToastUtil.show("最多只能选择${maxSelectCount}张图片")
                updateSendState()
                false
            }
        }

    /**
     * Enables sending only when something is selected. In multi mode it appends the count, so with
     * three selected the label reads the base text, a dot and 3.
     */
    private fun updateSendState() {
        val selectCount = selectedImageItems.size

        mSendDir.setEnabled(selectCount > 0)
        if (maxSelectCount > 1) {
            mSendDir.run {
                if (selectCount > 0) {
                    // The typeface switch happens while enabledState is set, and the flag is then
                    // cleared, so the font loads only once.
                    if (this.enabledState) {
                        this.textView.typeface =
                            FontRepo.loadTypeface("DIN-MEDIUM.otf")
                        this.enabledState = false
                    }
                    this.textView.text =
                        "$text · $selectCount"
                } else {
                    this.textView.text = text
                }
            }
        }
    }

    /**
     * The viewer receives every image of the current folder, not just the selected ones, and opens
     * at the tapped index.
     */
    private val onPreviewClick = { index: Int ->
        if (activity != null) {
            val itemList = adapter?.directory?.items?.map {
                MediaItemInfo(it.uri.toString(), "", 0)
            } ?: listOf()
            startFragment(
                ImageViewerFragment.newInstance(
                    itemList,
                    index,
                    showBackButton = true,
                    showCountInfo = true,
                    touchToDismiss = true
                )
            )
        }
    }

    private inner class ImageAdapter :
        InflatingAdapter<ViewDirector>(requireContext()) {

        var directory: ImageSelectGroup? = null

        init {
            // Stable ids equal imageId, which lets onItemSelected find view holders with
            // findViewHolderForItemId.
            setHasStableIds(true)
        }


        override fun getItemCount(): Int {
            return directory?.items?.size ?: 0
        }

        /**
         * The second argument is true in multi mode. In bindDirector it is read back as
         * checkDirector.singleMode to decide whether to show order numbers.
         */
        override fun createDirector(root: View, viewType: Int): ViewDirector {
            return ImageItemDirector(
                root,
                maxSelectCount > 1,
                onItemSelected,
                onPreviewClick
            )
        }

        override fun getLayoutRes(viewType: Int): Int {
            return R.layout.layout_image_selector_item_layout
        }


        override fun getItemId(position: Int): Long {
            return directory?.items?.get(position)?.imageId ?: -1
        }

        override fun bindDirector(
            director: ViewDirector,
            position: Int,
        ) {
            director as ImageItemDirector
            val imageInfo = directory?.items?.get(position) ?: return

            Log.d(TAG, "onRenderDirector: ${position} ${imageInfo.chosenIndex} ${selectedImageItems.size}")
            director.position = position
            // Glide reloads the thumbnail only when the cell now shows a different item, so
            // rebinding after a selection change leaves the image as it is.
            if (imageInfo != director.currentItem) {
                director.currentItem = imageInfo
                Glide.with(director.context)
                    .asBitmap()
                    .load(imageInfo.uri)
                    .centerCrop()
                    .into(director.imageView)
            }
            director.currentItem?.let {
                if (it.chosenIndex < 0) {
                    director.checkDirector.checkboxView.setImageResource(R.mipmap.icon_checkbox_photo_normal)
                    director.checkDirector.numberView.visibility = View.GONE
                    director.maskView.visibility = View.GONE
                } else {
                    // Numbers shown to the user start at 1, so chosenIndex 0 is displayed as "1".
                    val index = it.chosenIndex + 1
                    if (director.checkDirector.singleMode) {
                        director.checkDirector.checkboxView.setImageResource(R.mipmap.icon_checkbox_photo)
                        director.checkDirector.numberView.text = index.toString()
                        director.checkDirector.numberView.visibility = View.VISIBLE
                    } else {
                        director.checkDirector.checkboxView.setImageResource(R.mipmap.icon_checkbox_photo_choice)
                        director.checkDirector.numberView.visibility = View.GONE
                    }
                    director.maskView.visibility = View.VISIBLE
                }
            }
            // Once the limit is reached, unselected cells are disabled and drawn at half opacity,
            // while selected cells stay active so they can still be removed.
            val canSelect =
                selectedImageItems.size < maxSelectCount || imageInfo.chosenIndex > -1
            director.setEnabled(canSelect)
            val alpha = if (canSelect) 1f else 0.5f
            director.imageView.alpha = alpha
            director.checkContainer.alpha = alpha
            director.typeView.alpha = alpha
        }
    }
}
