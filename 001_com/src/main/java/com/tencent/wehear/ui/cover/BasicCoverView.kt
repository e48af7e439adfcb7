/*
 * Shows an album cover as a square view: a shared shadow drawn beneath, the cover image filling
 * the view, an optional corner mark on top, and a debug label. load() builds a cache key from the
 * album, skips the request when the key matches the last one, sets the corner mark, then
 * realLoad() starts a Glide request with a placeholder, cross-fade and LoadListener, which retries
 * a failed load once after 500 ms. Each drawable the image view receives bumps coverUpdateVersion,
 * and dispatchDraw() uses it to call the registered draw listeners once per update. config must be
 * set before init() runs, as the first constructor does.
 */
package com.tencent.wehear.ui.cover

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.observer.KoinHolder
import app.blur.DrawListenerRegistry
import app.bonus.BonusHelper
import app.audio.connect.AlbumCoverLoader
import app.blurhash.BlurHashDecoder
import app.text2.IconSize

import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.CoverBoxInfo
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.weread.ds.hear.track.album.AlbumCoverBoxInfo
import com.tencent.weread.ds.hear.track.album.AlbumTO

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import util.AttrResolver
import com.qmuiteam.qmui.skin.QMUISkinManager
import org.koin.core.context.GlobalContext

open class BasicCoverView : FrameLayout, DrawListenerRegistry {

    /**
     * Each drawable set here, whether placeholder or loaded bitmap, advances the update counter
     * and invalidates this view so dispatchDraw() runs and can notify draw listeners.
     */
    val coverImageView: CoverImageView = object : CoverImageView(context) {
        override fun setImageDrawable(drawable: Drawable?) {
            super.setImageDrawable(drawable)
            coverUpdateVersion++
            this@BasicCoverView.invalidate()
        }
    }

    private var blurDrawListener: MutableList<ViewTreeObserver.OnDrawListener>? = null
    /**
     * Counts drawables set on the cover image; blurRenderVersion counts listener notifications and
     * trails it until dispatchDraw() catches up.
     */
    private var coverUpdateVersion = 0
    private var blurRenderVersion = 0

    val debugView = QMUIQQFaceView(context).apply {
        visibility = View.GONE
        setBackgroundColor(Color.BLACK)
        setTextSize(sp(10))
        setTextColor(Color.WHITE)
    }

    private var cornerMarkDrawable: Drawable? = null

    var shadowEnabled: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Drives the image radius and shadow, the corner mark size and the default measured side; the
     * attrs constructor keeps Size260.
     */
    var config: IconSize = IconSize.Size260

    /**
     * Pending delayed retry from LoadListener; load() cancels it so an earlier album's retry
     * cannot replace a newer request.
     */
    var reloadJob: Job? = null

    /**
     * Key of the last requested album; cleared on detach and after a failed retry so the same
     * album loads again next time.
     */
    private var lastCacheKey: String? = null

    constructor(context: Context, config: IconSize) : super(context) {
        this.config = config
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    fun init() {
        coverImageView.setRadiusAndShadow(dip(config.thickness), dip(config.offset), config.ratio)
        addView(coverImageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(debugView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // FrameLayout skips onDraw() by default, and onDraw() is where the shadow is drawn.
        setWillNotDraw(false)
    }

    /**
     * Bit 2 of status picks the member mark before isFavPaid is checked: status 3 gives the member
     * mark, status 1 with isFavPaid gives the subscribe icon, status 1 alone clears it.
     */
    fun setupCornerMarkDrawable(status: Int, isFavPaid: Boolean = false) {
        cornerMarkDrawable = if (status and 2 > 0) {
            ContextCompat.getDrawable(context, R.mipmap.ic_corner_mark_member_extreme_big)
        } else if (isFavPaid) {
            ContextCompat.getDrawable(context, R.mipmap.icon_subscribe_update)
        } else {
            null
        }
        drawCornerMark()
    }

    private fun drawCornerMark() {
        // Corner mark bounds depend on the cover size; the smallest covers get no mark
        cornerMarkDrawable?.let {
            // Each setBounds branch yields Unit, so the elvis only runs for the else branch; a
            // size equal to Size220's falls to the second branch, giving a 30×15 dp mark at (6,
            // 6).
            when {
                config.size > IconSize.Size220.size ->
                    it.setBounds(dip(6), dip(6), dip(42), dip(24))

                config.size >= IconSize.Size180.size ->
                    it.setBounds(dip(6), dip(6), dip(36), dip(21))

                config.size >= IconSize.Size100.size ->
                    it.setBounds(dip(6), dip(6), dip(34), dip(20))

                config.size > IconSize.Size48.size ->
                    it.setBounds(dip(4), dip(4), dip(26), dip(15))

                else ->
                    null
            } ?: run {
                cornerMarkDrawable = null
            }
        }

        invalidate()

        coverImageView.setRadiusAndShadow(
            dip(config.thickness),
            dip(config.offset),
            config.ratio
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, reattaching and binding the same album would hit the cache check and skip
        // reloading.
        lastCacheKey = null
    }

    /**
     * Cross-fades over fadeDuration ms on the first resource; passing 0 makes every load swap
     * instantly.
     */
    fun transition(fadeDuration: Int = 300): BitmapTransitionOptions {
        return BitmapTransitionOptions().apply {
            crossFade(
                CrossFadeFactory(fadeDuration)
            )
        }
    }

    /**
     * Tries a 32×32 bitmap decoded from the blur hash, then the "6/4" cover color, then the button
     * color of the current skin theme, then of the context theme.
     */
    fun coverPlaceHolder(context: Context, coverBoxInfo: AlbumCoverBoxInfo?): Drawable {
        val blurHash = coverBoxInfo?.blurHash
        if (!blurHash.isNullOrEmpty()) {
            val bitmap = BlurHashDecoder.decode(blurHash, 32, 32)
            if (bitmap != null) {
                return BitmapDrawable(context.resources, bitmap)
            }
        }
        val placeHolderColor = coverBoxInfo?.let { placeHolderColor(coverBoxInfo) }
        val c = placeHolderColor ?: QMUISkinManager.defaultInstance(context).currentTheme?.let {
            AttrResolver.getAttrColor(it, R.attr.wh_skin_support_color_button)
        } ?: context.theme.let {
            AttrResolver.getAttrColor(it, R.attr.wh_skin_support_color_button)
        }
        if (placeHolderColor == null) {
            // Logged whenever no cover color was found, including when a theme color is used
            // instead.
            Log.i("coverdev", "empty coverBoxInfo.colors")
        }
        return ColorDrawable(c)
    }

    /**
     * When the cover info gives no color, a fixed grey chosen by skin 2 is returned rather than
     * the theme color computed here.
     */
    fun coverPlaceHolder(context: Context, coverBoxInfo: CoverBoxInfo?): Drawable {
        val placeHolderColor = coverBoxInfo?.placeHolderColor()
        val c = placeHolderColor ?: QMUISkinManager.defaultInstance(context).currentTheme?.let {
            AttrResolver.getAttrColor(it, R.attr.wh_skin_support_color_button)
        } ?: context.theme.let {
            AttrResolver.getAttrColor(it, R.attr.wh_skin_support_color_button)
        }
        if (placeHolderColor == null) {
            // No cover color: plain grey, dark for skin 2
            val modeFlag: Int = GlobalContext.get().get<QMUISkinManager>().currentSkin
            if (modeFlag == 2) {
                return ColorDrawable(Color.rgb(35, 35, 35))
            } else {
                return ColorDrawable(Color.rgb(245, 245, 245))
            }
        }
        return ColorDrawable(c)
    }

    /** Loads a stored album's cover: the fields a stored album keeps, as an [AlbumTO]. */
    fun load(requestManager: RequestManager, album: AlbumEntity) {
        load(
            requestManager,
            AlbumTO(
                albumId = album.albumId,
                name = album.name,
                cover = album.cover,
                trackCount = album.trackCount,
                authorName = album.authorName,
                updateTime = album.updateTime,
                finish = album.finishStatus,
                clubId = album.clubId,
                payType = album.payType,
            )
        )
    }

    fun load(requestManager: RequestManager, album: AlbumTO) {
        val createTime = album.srcCtime
        val coverBoxInfo = album.coverBoxInfo
        val blurHash = coverBoxInfo?.blurHash
        // joinToString() uses ", ", so createTime 1000, hash "h", colors [1, 2] and tags 2 give
        // "1000_h_1, 2_2" after the album id prefix.
        val color = coverBoxInfo?.colors?.joinToString() ?: "null"
        val tags = album.payType
        // Any change in id, creation time, blur hash, colors or payType makes a new key and forces
        // a reload.
        val cacheKey = "${album.albumId}_${createTime}_${blurHash}_${color}_$tags"
        if (lastCacheKey == cacheKey) {
            return
        }
        if (BonusHelper.isDebugInfoEnabled()) {
            debugView.visibility = View.VISIBLE
            debugView.setText("${album.albumId}_${coverBoxInfo?.colors?.joinToString(",")}")
        } else {
            debugView.visibility = View.GONE
        }
        setupCornerMarkDrawable(album.payType)

        // Recorded before the request finishes, so repeated binds of the same album while it loads
        // do not restart it.
        lastCacheKey = cacheKey

        reloadJob?.cancel()
        realLoad(requestManager, album, true)
    }

    /**
     * reload is true for the first attempt and false for the retry, which is how LoadListener
     * limits retries to one.
     */
    internal fun realLoad(requestManager: RequestManager, album: AlbumTO, reload: Boolean) {
        AlbumCoverLoader.loadAlbumCover(requestManager, context, album, config).placeholder(
            coverPlaceHolder(context, album.coverBoxInfo)
        ).transition(transition())
            .listener(LoadListener(reload, this, requestManager, album))
            .into(coverImageView)
    }

    class LoadListener(
        private val reload: Boolean,
        private val view: BasicCoverView,
        private val requestManager: RequestManager,
        private val album: AlbumTO,
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean,
        ): Boolean {
            if (reload) {
                // Retry once after a short delay; the retry does not retry again
                view.reloadJob?.cancel()
                // A view with no lifecycle owner in its tree gets no retry, and its cache key
                // stays set.
                view.reloadJob = view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(500)
                    view.realLoad(requestManager, album, false)
                }
            } else {
                view.lastCacheKey = null
            }
            // Returning true marks the failure as handled, so Glide does not pass it on to the
            // target and the placeholder stays shown.
            return true
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            // False lets Glide set the bitmap on coverImageView with the transition, which
            // triggers the version bump.
            return false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as ViewGroup).apply {
            clipChildren = false
            clipToPadding = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn before super so the shadow sits beneath the children.
        drawShadow(canvas)
        super.onDraw(canvas)
    }

    private fun drawShadow(canvas: Canvas) {
        if (!shadowEnabled) {
            return
        }
        shadowDrawable?.let {
            val offsetX = dip(20)
            val offsetY = dip(9)
            val offsetBtm = dip(29)
            // The shadow reaches 20 dp past each side, 9 dp above and 29 dp below: a 100×100 px
            // view at density 1 gets bounds (-20, -9, 120, 129).
            it.setBounds(-offsetX, -offsetY, width + offsetX, height + offsetBtm)
            it.draw(canvas)
        }
    }

    // The view is square: it follows whichever side is exact, otherwise the configured size
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width EXACTLY 300 with height AT_MOST gives 300×300; neither exact gives
        // dip(config.size) on both sides.
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else if (widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec)
        } else {
            val defaultSideLength = dip(config.size)
            val measureDimension = MeasureSpec.makeMeasureSpec(defaultSideLength, MeasureSpec.EXACTLY)
            super.onMeasure(measureDimension, measureDimension)
        }
    }

    override fun addDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        if (blurDrawListener == null) {
            blurDrawListener = mutableListOf()
        }
        // Duplicates are kept, so a listener added twice is called twice per cover update.
        blurDrawListener!!.add(listener)
    }

    override fun removeDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        blurDrawListener?.remove(listener)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the mark sits over the cover image.
        if (cornerMarkDrawable != null) {
            cornerMarkDrawable?.draw(canvas)
        }
        // Notify the blur listeners once for each cover image update
        if (coverUpdateVersion > blurRenderVersion && coverUpdateVersion != 0) {
            // Advances by one per draw: two updates before a draw lead to notifications on two
            // successive draws.
            blurRenderVersion += 1
            blurDrawListener?.forEach {
                it.onDraw()
            }
        }
    }

    fun setMaskColor(maskColor: Int) {
        coverImageView.maskColor = maskColor
    }

    /**
     * The true argument enables cross-fading in Glide's factory; build() returns NoTransition for
     * later resources or a non-positive duration.
     */
    class CrossFadeFactory(private val fadeDuration: Int) : DrawableCrossFadeFactory(fadeDuration, true) {
        override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> {
            return if (isFirstResource && fadeDuration > 0) {
                super.build(dataSource, isFirstResource)
            } else {
                NoTransition.get()
            }
        }
    }

    companion object {

        /**
         * Loaded once from the Application held by Koin and shared by every instance, so Koin must
         * be started before this class is first used.
         */
        private val shadowDrawable: Drawable? = run {
            val ctx: Context = KoinHolder.get().koin.get<Application>()
            ContextCompat.getDrawable(ctx, R.mipmap.shadow)
        }

        /**
         * Takes the first color whose key is "6/4"; a hex that Color.parseColor rejects gives
         * null, so the caller falls back to a theme color.
         */
        private fun placeHolderColor(info: AlbumCoverBoxInfo): Int? {
            return info.colors.firstOrNull {
                it.key == "6/4"
            }?.hex?.let {
                try {
                    Color.parseColor(it)
                } catch (e: Exception) {
                    null
                }
            }
        }

    }

}
