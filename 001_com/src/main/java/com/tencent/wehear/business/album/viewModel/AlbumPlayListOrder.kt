package com.tencent.wehear.business.album.viewModel

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

/**
 * Per-playlist order entity, keyed by playListId; order starts at 0.
 */
class AlbumPlayListOrder constructor(
val playListId: String) : DynamicEntityWithAutoRead {
  public var order: Int = 0
}
