/*
 * Image facts from decodeBitmapInfo; width and height are post-rotation.
 */
package app.image2

data class BitmapInfo(
  val width: Int,
  val height: Int,
  val rotation: Int,
  val mimeType: String,
  val md5: String,
) {

}
