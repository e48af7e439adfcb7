/*
 * Converts a UriRef to its string form through toString(); it never yields null.
 */
package app.comment.sync

import app.datasource2.UriRef

object ToStringMapperAlt : Function1<UriRef, String?> {
  override fun invoke(
    ref: UriRef,
  ): String {
    return ref.toString()
  }
}
