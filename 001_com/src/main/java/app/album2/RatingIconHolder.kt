/*
 * Shows a 16dp rating icon with a 4dp start gap, taking the drawable resource id as a string.
 */
package app.album2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

object RatingIconHolder {

  /**
   * A string that is not an integer makes toInt throw NumberFormatException.
   */
  val ratingIconComposable: @Composable (String) -> Unit = @Composable { ratingIcon ->
    Image(
      painterResource(ratingIcon.toInt()),
      null,
      Modifier.padding(start = 4.dp).size(16.dp),
      Alignment.Center,
      ContentScale.FillWidth
    )
  }
}
