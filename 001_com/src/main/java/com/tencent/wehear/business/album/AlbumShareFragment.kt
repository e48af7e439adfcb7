/*
 * Shows a share sheet for the album held in the shared albumViewModel. The sheet has a cover,
 * title and author, which are filled in whenever the album LiveData emits, and two share buttons
 * built in code. Both buttons read the current album from that same LiveData when tapped, pass
 * text and an albumId-based link to WXShareHelper.shareToWeChat, then send
 * AlbumFragmentEvent.CLOSE; a tap on the background also sends CLOSE. onCreateView must run first
 * because it inflates binding, which every other method uses. onStart plays an entrance animation
 * once the root is about to draw.
 */
package com.tencent.wehear.business.album

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.business.album.viewModel.AlbumFragmentEvent
import com.tencent.wehear.business.album.viewModel.AlbumDetail
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.databinding.LayoutShareAlbumBinding
import com.tencent.wehear.util.WXShareHelper
import app.theme.withAlpha
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.util.QMUIResHelper.getAttrColor

class AlbumShareFragment: AlbumPanelFragment() {

    private lateinit var binding: LayoutShareAlbumBinding

    /**
     * Builds one button: a 56dp rounded icon tile above a 10sp bold label, stacked vertically and
     * dimmed while pressed. The returned group has no click handler; callers attach one.
     */
    private fun createShareButton(@DrawableRes iconId: Int, labelText: CharSequence): ViewGroup {
        val icon = QMUILinearLayout(context).apply {
            skin {
                background(R.attr.wehear_icon_color_jet)
            }
            // A radius of 28dp is half the 56dp tile size set below, so the tile is drawn as a
            // circle.
            setRadius(dip(28))
            gravity = Gravity.CENTER
            addView(AppCompatImageView(requireContext()).apply {
                setImageResource(iconId)
                scaleType = ImageView.ScaleType.CENTER
            })
        }
        val label = AppCompatTextView(requireContext()).apply {
            text = labelText
            textSize = 10f

            // The fixed color applies immediately; the skin attribute below replaces it whenever
            // the skin is applied.
            setTextColor(ContextCompat.getColor(context, R.color.wehear_neutral_0))
            skin {
                textColor(R.attr.wehear_text_color_basic_title)
            }

            typeface = Typeface.DEFAULT_BOLD
        }
        return QMUILinearLayout(context).apply {
            orientation = QMUILinearLayout.VERTICAL
            setChangeAlphaWhenPress(true)
            setPadding(dip(12), 0, dip(12), dip(15))
            addView(icon,
                LinearLayout.LayoutParams(
                    dip(56), dip(56)
                ).also {
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.topMargin = dip(12)
                })
            addView(label, LinearLayout.LayoutParams(
                wrapContent,
                wrapContent
            ).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
                it.topMargin = dip(8)
            })
        }
    }

    /**
     * Produces the share title as the track count with a suffix, appending the listener total only
     * when it is positive. Example: trackCount 20 with totalListenCnt 0 yields only the count
     * part, while 1500 appends the listener part with 1500. A missing album detail or extra counts
     * as 0.
     */
    private fun buildShareTitle(album: AlbumEntity): String {
        var ret = "${album.trackCount}集"
        val totalCollectCount = albumViewModel.albumSource.liveData.value?.getOrNull()?.extra?.totalListenCnt ?: 0L
        if (totalCollectCount > 0) {
            ret += "，${totalCollectCount}人收听"
        }
        return ret
    }

    /**
     * Audio-channel albums are described by author name, all others by title.
     */
    private fun buildShareDescription(album: AlbumEntity): String {
        return if (album.isAudioChannel) {
            "${album.authorName} · 音频号"
        } else {
            "《${album.title}》有声书"
        }
    }

    /**
     * Adds the two share buttons to shareContainer in order; the second gets a 23dp left margin to
     * separate it from the first.
     */
    private fun setupShareButtons() {
        binding.shareContainer.addView(
            createShareButton(R.drawable.icon_setting_wechat, "分享给朋友")
                .apply {
                    onClick {
                        // The album is read at tap time; if the data has not loaded or has failed,
                        // the tap does nothing and the sheet stays open.
                        val album =
                            albumViewModel.albumSource.liveData.value?.getOrNull()?.album ?: return@onClick
                        // The second argument is the only difference between the two buttons'
                        // share calls: true here, false in the second button.
                        WXShareHelper.shareToWeChat(
                            requireContext(),
                            true,
                            buildShareDescription(album),
                            null,
                            "https://audio.example/page/album?albumId=%s".format(album.albumId),
                            buildShareTitle(album)
                        )
                        // Closing is requested only after the share call returns.
                        albumViewModel.sendEvent(AlbumFragmentEvent.CLOSE)
                    }
                }
        )
        binding.shareContainer.addView(createShareButton(R.drawable.icon_setting_moment, "分享到朋友圈").apply {
            onClick {
                val album = albumViewModel.albumSource.liveData.value?.getOrNull()?.album ?: return@onClick
                WXShareHelper.shareToWeChat(requireContext(), false, buildShareDescription(album), null, "https://audio.example/page/album?albumId=%s".format(album.albumId), buildShareTitle(album))
                albumViewModel.sendEvent(AlbumFragmentEvent.CLOSE)
            }
        }, LinearLayout.LayoutParams(
            wrapContent,
            wrapContent
        ).also {
            it.leftMargin = dip(23)
        })
    }

    private fun renderAlbum(album: AlbumEntity) {
        val glide = Glide.with(this)
        binding.cover.load(glide, album)
        binding.title.text = album.title
        // Audio channels get a prefix before the author name; other albums show the name alone.
        binding.author.text = "${if (album.isAudioChannel) {"主播 · "} else {""}}${album.authorName}"
    }

    override fun frameNameIfNotStartedByScheme(): String {
        return "share"
    }

    override val isSwipeBackEnabled: Boolean
        get() = false

    override fun onCreateView(): View {
        binding = LayoutShareAlbumBinding.inflate(layoutInflater)
        return binding.run {
            // The background is set in the skin listener so it follows theme changes, using the
            // sheet color at 85% alpha.
            QMUISkinHelper.setSkinApplyListener(root, object : IQMUISkinApplyListener {
                override fun onApply(view: View, key: Int, theme: Resources.Theme) {
                    view.setBackgroundColor(getAttrColor(theme, R.attr.wehear_bg_basic_sheet_1).withAlpha(0.85f))
                }
            })
            // Taps that reach the root, outside any child that consumes clicks, close the panel.
            root.onClick {
                albumViewModel.sendEvent(AlbumFragmentEvent.CLOSE)
            }
            setupShareButtons()
            root
        }
    }

    override fun onStart() {
        super.onStart()

        // The cover scales from 80% to full size around a pivot at the horizontal center, 20% down
        // from the top; the overshoot makes it briefly exceed full size before settling.
        val animIcon = ScaleAnimation(0.8f, 1f, 0.8f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.2f
        ).also {
            it.fillAfter = true
            it.duration = 300
            it.interpolator = OvershootInterpolator()
        }
        // Text and buttons slide down 30 pixels into place, and fillAfter holds the final
        // position. This one instance is started on three views.
        val animText = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, -30f, Animation.ABSOLUTE, 0f).also {
            it.fillAfter = true
            it.duration = 300
            it.interpolator = OvershootInterpolator()
        }
        // Waiting for pre-draw means the views are laid out before animating. The listener is
        // registered on each onStart, so the entrance replays whenever the fragment starts again.
        binding.root.doOnPreDraw {
            binding.cover.startAnimation(animIcon)
            binding.author.startAnimation(animText)
            binding.title.startAnimation(animText)
            binding.shareContainer.startAnimation(animText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Emissions
        // without an album, such as loading or error, leave the last render in place.
        albumViewModel.albumSource.liveData.observe(viewLifecycleOwner, Observer<DataResource<AlbumDetail>> { resource ->
            val album = resource.getOrNull()?.album ?: return@Observer
            renderAlbum(album)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
