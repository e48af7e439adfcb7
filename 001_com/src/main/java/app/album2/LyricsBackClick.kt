/*
 * Click handler that pops the lyrics fragment off the back stack on any click.
 */
package app.album2

import android.view.View
import com.tencent.wehear.business.album.LyricsFragment

internal class LyricsBackClick(private val fragment: LyricsFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.popBackStack()
    }
}
