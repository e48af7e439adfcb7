/*
 * Walks three remote font names in a fixed order and asks each registered source to preload,
 * suspending between them; names missing from the registry are skipped.
 */
package app.font

import com.tencent.wehear.module.font.FontRepo
import kotlinx.coroutines.delay

suspend fun FontRepo.preload() {
  val list = listOf(
    "ReeJi-BigRuixain-BlackGB.ttf",
    "SourceHanSerifCN-Medium.ttf",
    "SourceHanSerifCN-Bold.otf"
  )
  for (i in list.indices) {
    // Downloads are started six seconds apart
    if (i > 0) {
      delay(1000L * 6)
    }
    val name = list[i]
    // Reading instance.value builds the shared registry if it does not exist yet.
    val font = FontRegistry.instance.value.fonts[name]
    font?.preload()
  }
}
