/*
 * Maps a UriRef to its toString() text and never returns null.
 */
package app.comment.sync

import app.datasource2.UriRef

object ToStringMapper : Function1<UriRef, String?> {
  override fun invoke(
    ref: UriRef,
  ): String {
    return ref.toString()
  }
}
