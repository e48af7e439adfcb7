package app.album2

import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import com.tencent.weread.ds.hear.track.album.AlbumExtra
import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import mine.TimeWalletState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/*
 * The lyrics pages' member-limit checks (CheckMemberLimit*, PlaybackDelayCoroutine) read the time
 * wallet, the album and the pages under these names; each stands for the member in its body.
 */

/** The wallet time left now, in ms, see [TimeWalletState.remainTime]. */
internal fun TimeWalletState.remainingMillis(): Long = remainTime()

internal fun TimeWalletState.remaining(): Long = remainTime()

internal val AlbumVO.extra: AlbumExtra?
    get() = infoExtra

/** The listener holds the album (it is paid for), so its tracks play without the wallet. */
internal val AlbumExtra.isFree: Boolean
    get() = paid

internal val AlbumTO.ownerVid: Long
    get() = authorVid

internal val AlbumTO.vid: Long
    get() = authorVid

/** Set once the member-limit panel reported the free album as received ("FreeAlbumRecvSuccess"). */
internal val LyricsViewModel.skipMemberLimit: Boolean
    get() = flag

internal val LyricsViewModel.isClosed: Boolean
    get() = flag

internal val LyricsPanelFragment.mineServiceLazy: Lazy<MineService>
    get() = lazyOf(viewModel.mineService)

internal val LyricsFragment.lazyDependency: Lazy<MineService>
    get() = lazyOf(viewModel.mineService)

/** Shows (visible) or hides the member-limit layout over the lyrics, see [LyricsFragment.setLyricsVisible]. */
internal fun LyricsFragment.setLyricsVisible(visible: Boolean, shouldCanNotEffect: Boolean = false) =
    setLyricsVisible(visible, shouldCanNotEffect)

/** The scope's instance of clazz, or null when it holds none. */
internal fun Scope.resolve(clazz: KClass<*>, qualifier: Qualifier?, parameters: (() -> ParametersHolder)?): Any? =
    getOrNull<Any>(clazz, qualifier, parameters)
