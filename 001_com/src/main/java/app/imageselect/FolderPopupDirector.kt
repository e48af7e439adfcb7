/*
 * Runs the dropdown list of image folders: a RecyclerView fed from folders, over a mask view whose
 * background colour fades in and out. setVisible records the new expanded state and plays the mask
 * animator forward or in reverse. The animator's start callback then slides the list in or out,
 * and its end callback hides the whole view once collapsed. Row clicks reach onFolderSelected
 * through onFolderClick, which each created row receives. After changing the list or any checked
 * flag, callers call notifyFolderChanged.
 */
package app.imageselect

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.cancelItemAnimations
import app.ui.binding.ImageSelectorFolderPopupBinding
import app.ui.director.InflatingAdapter
import app.ui.director.ViewBackgroundColor
import app.ui.director.ViewDirector
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.IQMUILayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R

class FolderPopupDirector(view: View) : ViewDirector(view) {

    var onFolderSelected: ((ImageSelectGroup) -> Unit)? = null

    private val adapter = FolderAdapter()

    /**
     * Reads onFolderSelected at click time, so rows created before the callback is set still reach
     * it.
     */
    private val onFolderClick: (ImageSelectGroup) -> Unit = {
        onFolderSelected?.invoke(it)
    }

    private val recyclerView: RecyclerView
    private val slideInAnimation: TranslateAnimation
    private val slideOutAnimation: TranslateAnimation
    private val backgroundAnimator: ObjectAnimator

    var folders: List<ImageSelectGroup>? = null
    var expanded = false

    init {
        val binding = ImageSelectorFolderPopupBinding.bind(view)
        val popupView = binding.layoutList as QMUIFrameLayout
        recyclerView = binding.recyclerView as RecyclerView

        val res = context.resources
        // Rounds the list corners, leaves the top side square and adds no shadow.
        popupView.setRadiusAndShadow(res.getDimensionPixelSize(R.dimen.image_selector_popup_radius), IQMUILayout.HIDE_RADIUS_SIDE_TOP, 0, 0f)

        recyclerView.layoutManager = LinearLayoutManager(context).also { it.orientation = LinearLayoutManager.VERTICAL }
        recyclerView.adapter = adapter

        val fastOut = DecelerateInterpolator()
        // Moves the list from one full own height above its place (Y from -1 to 0) in 250 ms, the
        // same time as the mask and the bar's arrow.
        slideInAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f
        ).apply {
            duration = 250L
            interpolator = fastOut
        }
        // Moves from the resting place to one full height above, the reverse of the slide-in.
        slideOutAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            -1f
        ).apply {
            duration = 250L
            interpolator = fastOut
        }
        backgroundAnimator = ObjectAnimator.ofArgb(
            view,
            "backgroundColor",
            ContextCompat.getColor(context, R.color.transparent),
            ContextCompat.getColor(context, R.color.image_selector_folder_mask)
        ).setDuration(250L)
        // reverse also fires onAnimationStart, so the expanded value already set by setVisible
        // decides which slide runs.
        backgroundAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (expanded) {
                    // The view is made visible before the slide-in starts, so the list is on
                    // screen while it moves.
                    view.visibility = View.VISIBLE
                    recyclerView.startAnimation(slideInAnimation)
                } else {
                    recyclerView.startAnimation(slideOutAnimation)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!expanded) {
                    // The view is hidden only when a collapse ends, so the slide-out and the
                    // fading mask stay visible until then.
                    view.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        addAction(ViewBackgroundColor(recyclerView, 15))
        addAction(adapter.ActiveListener())
    }

    override fun release() {
        super.release()
        onFolderSelected = null
        // Clearing onFolderSelected stops late row clicks from reaching the bar; end jumps the
        // mask to its final value and runs the end callback.
        backgroundAnimator.end()
        recyclerView.clearAnimation()
        recyclerView.cancelItemAnimations()
    }

    override fun setVisible(visible: Boolean) {
        // A call with the current state is ignored, so the mask animator is not restarted.
        if (visible == expanded)
            return
        expanded = visible
        if (visible) {
            backgroundAnimator.start()
        } else {
            backgroundAnimator.reverse()
        }
    }

    fun notifyFolderChanged() {
        adapter.notifyDataSetChanged()
    }

    private inner class FolderAdapter : InflatingAdapter<ViewDirector>(context) {

        override fun getLayoutRes(position: Int): Int {
            return R.layout.layout_image_selector_folder_item_layout
        }

        override fun getItemCount(): Int {
            // An unset list shows no rows.
            return folders?.size ?: 0
        }

        override fun bindDirector(viewDirector: ViewDirector, position: Int) {
            val director = viewDirector as FolderItemDirector
            val folder = folders?.get(position)
            folder?.let {
                // Image and text are reloaded only when the row gets a different folder; the check
                // state is refreshed on every bind, which notifyFolderChanged relies on.
                if (director.folder != it) {
                    director.folder = it
                    // The thumbnail is the folder's first item, centre-cropped.
                    Glide.with(director.context).asBitmap().load(it.items.first().uri).centerCrop()
                        .into(director.imageView)
                    director.nameView.setText(it.groupName)
                    val count = it.items.size
                    // Counts above 999 are capped, e.g. 1200 items show 999+ and 999 items show
                    // 999.
                    director.countView.text = if (count > 999) "999+" else count.toString()
                }
                director.updateSelectionState()
            }
        }

        override fun createDirector(view: View, viewType: Int): ViewDirector {
            return FolderItemDirector(view).also { it.onItemClick = onFolderClick }
        }

    }

}
