package app.album2

import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.album.AlbumService

/**
 * 付费状态检查
 *
 * 通过专辑服务查询当前用户是否已购买该专辑
 */
class IsPaidCheckCoroutine(
  private val album: AlbumVO,
  private val fragment: LyricsPanelFragment,
) {

  /**
   * 执行付费状态检查
   */
  suspend operator fun invoke() =
    AlbumService.checkIsPaid(album.info.albumId, fragment.viewModel.trackId())
}
