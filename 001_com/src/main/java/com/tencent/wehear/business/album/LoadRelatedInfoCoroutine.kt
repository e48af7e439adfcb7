/*
 * Awaits the album's related info and redraws the header item with it; null leaves the view
 * unchanged.
 */
package com.tencent.wehear.business.album

class LoadRelatedInfoCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run() {
    val relatedInfo = fragment.viewModel.albumRelatedInfo.await()
    if (relatedInfo != null) {
      fragment.sttLayoutHelper.relatedInfo = relatedInfo
      fragment.sttLayoutHelper.notifyItemChanged(0)
    }
  }
}
