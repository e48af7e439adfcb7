/*
 * Draws rounded, bordered and shadowed cover images in Compose, loaded with Glide, either for an
 * album with an optional corner badge or for a plain URL. albumCoverBox and urlCover each build a
 * remembered RequestBuilder. They pass it down through glideCoverWithDefaults and glideCoverFrame
 * to glideImageCover, which runs it into a BitmapLoadTarget inside ImageLoad and maps each load
 * state to a slot. placeholderPainter supplies the loading and error painters from a blur hash, a
 * colour entry or the theme. Each caller keys a retry counter into both its request and its
 * recomposeKey; the error slot bumps it at most twice, each bump restarting the load, before the
 * error painter is drawn.
 */
package ui.slider

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.blurhash.BlurHashDecoder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.skydoves.landscapist.ImageLoad
import com.skydoves.landscapist.ImageLoadState
import com.tencent.weread.ds.hear.track.album.AlbumCoverBoxInfo
import com.tencent.weread.ds.hear.track.album.AlbumCoverBoxInfoColorItem
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.wehear.R
import app.text2.IconSize
import app.audio.connect.AlbumCoverLoader
import image.loadCover
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import theme.LocalThemeColors

/**
 * Draws an album cover that is exactly config.size dp, inside a frame one border width wider on
 * every side, with a badge in the top-left corner when the album's flags ask for one and the cover
 * is larger than 40.
 */
@Composable

public fun albumCoverBox(album: AlbumTO, config: IconSize, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Any Throwable thrown while reading coverBoxInfo becomes null, which makes placeholderPainter
    // fall back to the theme colour; the result is remembered per album, so it is read once per
    // album.
    val info = remember(album) {
        try {
            album.coverBoxInfo
        } catch (_: Throwable) {
            null
        }
    }
    // Retry counter that is a key of requestBuilder and part of recomposeKey, so each increment
    // builds a new request and restarts the load.
    val loadRetry = remember { mutableStateOf(0) }
    val requestBuilder = remember(album, loadRetry.value) {
        // The transition comes from roundedCornersTransform, which is a fade of 300 ms by default
        // and gives no corner shape; the rounding comes from the clip on the Box.
        AlbumCoverLoader.loadAlbumCover(Glide.with(context), context, album, config).transition(roundedCornersTransform())
    }
    val shape = RoundedCornerShape(config.cornerRadius)
    val edgeSize = config.size
    // A resource id of 0 means no badge, and shouldShowOverlay checks for that.
    val dashover = if (edgeSize > 40) R.mipmap.ic_corner_mark_member_extreme_big else 0
    // ViewGroup.LayoutParams serves only as a width/height pair that is later read as dp: size 240
    // gives 36x18, both 200 and 220 give 30x15 because the first test is strict, 100 gives 28x14,
    // 41 gives 22x11, and 40 gives 0x0.
    val badgeSize = if (edgeSize > 220) {
        ViewGroup.LayoutParams(36, 18)
    } else if (edgeSize >= 180) {
        ViewGroup.LayoutParams(30, 15)
    } else if (edgeSize >= 100) {
        ViewGroup.LayoutParams(28, 14)
    } else if (edgeSize > 40) {
        ViewGroup.LayoutParams(22, 11)
    } else {
        ViewGroup.LayoutParams(0, 0)
    }
    // Size 100 or more gives 6 dp, sizes 41 to 99 give 4 dp, and anything smaller gives 0.
    val badgePadding = if (edgeSize >= 100) 6.0f else if (edgeSize > 40) 4.0f else 0.0f
    // Needs both the badge resource and bit value 2 of album.flags: flags 3 gives 3 and 2 = 2, so
    // the badge shows; flags 1 gives 0, so it is hidden.
    val shouldShowOverlay = dashover != 0 && (album.flags and 2) > 0

    // The Box is config.size plus two border widths, so the centred image, sized exactly
    // config.size, leaves one border width clear on each side for the border line.
    Box(
        modifier = modifier
            .size(coverBorderWidth() * 2 + config.size.dp)
            .shadow(config.elevation, shape, false)
            .border(coverBorderWidth(), colorResource(LocalThemeColors.current.border), shape)
            .clip(shape),
        contentAlignment = Alignment.Center,
    ) {
        // The same painter serves as both the loading and the error placeholder; pairing albumId
        // with the retry count changes the key on every retry.
        glideCoverWithDefaults(
            recomposeKey = album.albumId to loadRetry.value,
            modifier = Modifier.size(config.size.dp),
            requestBuilder = requestBuilder,
            placeholder = placeholderPainter(info),
            errorPlaceholder = placeholderPainter(info),
            // Bumps the retry count (a key of the request) at most twice; returns whether a reload was triggered
            shouldShow = remember(loadRetry) {
                { loadRetry.value < 2 && run { loadRetry.value = loadRetry.value + 1; true } }
            },
        )
        // Declared after the cover so it draws above it, pinned to the top-start corner.
        if (shouldShowOverlay) {
            Image(
                painter = painterResource(dashover),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = badgePadding.dp, top = badgePadding.dp)
                    .size(width = badgeSize.width.dp, height = badgeSize.height.dp)
                    .align(Alignment.TopStart),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}

/**
 * Runs a Glide bitmap request inside ImageLoad and hands each ImageLoadState to content inside a
 * BoxWithConstraints.
 */
@Composable

public fun glideImageCover(
    recomposeKey: Any,
    builder: RequestBuilder<Bitmap>,
    modifier: Modifier = Modifier,
    content: @Composable BoxWithConstraintsScope.(imageState: ImageLoadState) -> Unit,
) {
    val context = LocalContext.current
    // A new target is created for every recomposeKey, so each retry loads into a fresh target.
    val target = remember(recomposeKey) {
        BitmapLoadTarget(context.getResources())
    }
    ImageLoad(
        recomposeKey = recomposeKey,
        executeImageRequest = {
            suspendCancellableCoroutine { cont ->
                builder.into(target)
                builder.submit()
                // Resumes straight after the two calls with whatever imageState the target holds
                // at that point; if the coroutine is cancelled, ClearCoverOnError clears the
                // target.
                cont.resume(target.imageState, ClearCoverOnError(context, target))
            }
        },
        modifier = modifier.fillMaxSize(),
        // landscapist 1.3.7's ImageLoad hands content the bare state; the box gives it the
        // BoxWithConstraintsScope the slots below are written against.
        content = { imageState -> BoxWithConstraints { content(imageState) } },
    )
}

/**
 * Chooses a slot by state: Loading, Success and Failure go to their optional slots, and any other
 * state draws nothing.
 */
@Composable

public fun glideCoverFrame(
    recomposeKey: Any,
    modifier: Modifier = Modifier,
    requestBuilder: RequestBuilder<Bitmap>,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    description: String? = null,
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null,
    loadingContent: @Composable (BoxWithConstraintsScope.() -> Unit)? = null,
    successContent: @Composable (BoxWithConstraintsScope.() -> Unit)? = null,
    errorContent: @Composable (BoxWithConstraintsScope.() -> Unit)? = null,
) {
    glideImageCover(
        recomposeKey = recomposeKey,
        builder = requestBuilder,
        modifier = modifier,
        content = { imageState ->
            when (imageState) {
                is ImageLoadState.Loading -> loadingContent?.invoke(this)
                is ImageLoadState.Success -> {
                    // A caller-supplied successContent replaces the default image entirely.
                    if (successContent != null) {
                        successContent.invoke(this)
                    } else {
                        // BitmapLoadTarget reports a BitmapDrawable (or the placeholder drawable).
                        (imageState.data as? Drawable)?.toBitmap()?.asImageBitmap()?.let {
                            // Drawn only when the state's data is a Drawable; any other data draws
                            // nothing. The caller's modifier is reused here without the
                            // fillMaxSize that glideImageCover adds.
                            Image(
                                bitmap = it,
                                contentDescription = description,
                                modifier = modifier,
                                alignment = alignment,
                                contentScale = contentScale,
                                alpha = alpha,
                                colorFilter = colorFilter,
                            )
                        }
                    }
                }
                is ImageLoadState.Failure -> errorContent?.invoke(this)
                else -> Unit
            }
        },
    )
}

/**
 * Placeholders are typed Any? but drawn only when they are Painters, otherwise the slot stays
 * empty; the default shouldShow returns false, so a failure shows the error painter at once.
 */
@Composable

public fun glideCoverWithDefaults(
    recomposeKey: Any,
    modifier: Modifier = Modifier.fillMaxSize(),
    requestBuilder: RequestBuilder<Bitmap>,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    description: String? = null,
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null,
    placeholder: Any? = null,
    errorPlaceholder: Any? = null,
    shouldShow: () -> Boolean = { false },
) {
    glideCoverFrame(
        recomposeKey = recomposeKey,
        modifier = modifier,
        requestBuilder = requestBuilder,
        alignment = alignment,
        contentScale = contentScale,
        description = description,
        alpha = alpha,
        colorFilter = colorFilter,
        loadingContent = {
            if (placeholder is Painter) {
                Image(
                    painter = placeholder,
                    contentDescription = description,
                    modifier = modifier,
                    alignment = alignment,
                    contentScale = contentScale,
                    alpha = alpha,
                    colorFilter = colorFilter,
                )
            }
        },
        errorContent = {
            if (!shouldShow() && errorPlaceholder is Painter) {
                // Reached only when shouldShow() returned false. With the callers' lambdas, a
                // failure at count 0 or 1 bumps the count and draws nothing while the reload
                // starts; a failure at count 2 draws this painter.
                Image(
                    painter = errorPlaceholder,
                    contentDescription = description,
                    modifier = modifier,
                    alignment = alignment,
                    contentScale = contentScale,
                    alpha = alpha,
                    colorFilter = colorFilter,
                )
            }
        },
    )
}

/**
 * Same retry and frame scheme as albumCoverBox, but keyed by url, with no badge and the size taken
 * from the caller's modifier; passing null info makes both placeholders the theme's secondary
 * colour.
 */
@Composable

public fun urlCover(modifier: Modifier = Modifier, url: String, config: IconSize, contentScale: ContentScale = ContentScale.Crop) {
    val context = LocalContext.current
    val loadRetry = remember { mutableStateOf(0) }
    val requestBuilder = remember(url, loadRetry.value) {
        Glide.with(context).loadCover(url, config).transition(roundedCornersTransform())
    }
    val shape = RoundedCornerShape(config.cornerRadius)
    Box(
        modifier = modifier
            .shadow(config.elevation, shape, false)
            .border(coverBorderWidth(), colorResource(LocalThemeColors.current.border), shape)
            .clip(shape),
    ) {
        // The caller's modifier is applied to the box; the image inside it fills the box.
        glideCoverWithDefaults(
            recomposeKey = url to loadRetry.value,
            modifier = Modifier.fillMaxSize(),
            requestBuilder = requestBuilder,
            contentScale = contentScale,
            placeholder = placeholderPainter(null),
            errorPlaceholder = placeholderPainter(null),
            // Bumps the retry count (a key of the request) at most twice; returns whether a reload was triggered
            shouldShow = remember(loadRetry) {
                { loadRetry.value < 2 && run { loadRetry.value = loadRetry.value + 1; true } }
            },
        )
    }
}

/**
 * Resolution order: a blur hash decoded to a 32x32 bitmap, then the hex colour of the first entry
 * keyed "6/4", then the theme's secondary colour.
 */
@Composable

public fun placeholderPainter(info: AlbumCoverBoxInfo?): Painter {
    val coverUrl = info?.blurHash
    if (!(coverUrl.isNullOrEmpty())) {
        val hash = coverUrl
        // A null result, like a null or empty hash, falls through to the colour lookup.
        val decoded = BlurHashDecoder.decode(hash, 32, 32)
        if (decoded != null) {
            return BitmapPainter(decoded.asImageBitmap())
        }
    }
    val colorResolver: AlbumCoverBoxInfoColorItem.() -> String? = { this.hex }
    val targetRatio = "6/4"
    // Only the first entry keyed "6/4" is used; later duplicates are ignored.
    val colorStr = info?.colors?.firstOrNull<AlbumCoverBoxInfoColorItem> {
        it.key == targetRatio
    }?.colorResolver()

    // parseColor accepts a string such as "#336699", while "336699" throws; the exception is
    // caught and yields null, which selects the theme colour.
    val fallbackColorInt = colorStr?.let {
        try {
            android.graphics.Color.parseColor(it)
        } catch (_: Exception) {
            null
        }
    }
    val fallbackColor = fallbackColorInt?.let { Color(it) } ?: colorResource(LocalThemeColors.current.secondary)
    val colorPainter = ColorPainter(fallbackColor)
    return colorPainter
}

/**
 * Builds bitmap transition options whose factory is a FirstResourceTransition lasting duration,
 * 300 by default.
 */
public fun roundedCornersTransform(duration: Int = 300): BitmapTransitionOptions {
    val fadeFactory = FirstResourceTransition(duration)
    return BitmapTransitionOptions().transitionUsing(fadeFactory)
}

/** Corner radius of a cover of this size: its thickness, in dp. */
val IconSize.cornerRadius: Dp get() = thickness.dp

/** Shadow elevation of a cover of this size: its offset, in dp. */
val IconSize.elevation: Dp get() = offset.dp

/** Width of the line drawn round a cover: one physical pixel. */
@Composable
fun coverBorderWidth(): Dp = hairlineWidth()
