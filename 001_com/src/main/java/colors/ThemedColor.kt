package colors

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

/** A theme colour resource id as the Compose colour of the current configuration. */
@Composable
@ReadOnlyComposable
fun Int.themed(): Color = colorResource(this)
