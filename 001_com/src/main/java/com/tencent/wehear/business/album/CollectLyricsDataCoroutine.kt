/*
 * Launches album, paragraph and related-info loads as sibling coroutines in the given scope, plus
 * a listen-info fetch in the view model's scope when debug info is enabled.
 */
package com.tencent.wehear.business.album

import app.bonus.BonusHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import app.album.track.FetchListenInfoCoroutine

class CollectLyricsDataCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run(coroutineScope: CoroutineScope) {
    coroutineScope.launch {
      LoadAlbumCoroutine(fragment).run()
    }
    coroutineScope.launch {
      LoadParagraphInfoCoroutine(fragment).run()
    }
    coroutineScope.launch {
      LoadRelatedInfoCoroutine(fragment).run()
    }
    if (BonusHelper.isDebugInfoEnabled()) {
      fragment.viewModel.viewModelScope.launch {
        FetchListenInfoCoroutine(fragment.viewModel).run()
      }
    }
    // Each launch returns at once, so this refresh runs before any of those loads finish.
    fragment.refreshOnAlbumUpdate()
  }
}
