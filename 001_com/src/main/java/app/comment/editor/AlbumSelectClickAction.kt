/*
 * On each click, resolves a SchemeMatcher from the global Koin container and hands it a built
 * "albumSelectList" scheme that carries a JSON-encoded blank session id and a title.
 */
package app.comment.editor

import android.view.View
import app.central.SchemeMatcher
import app.jsonmodel.AppJson
import app.scheme.SchemeUrls
import com.tencent.wehear.reactnative.fragments.BLANK_SESSION_ID
import kotlinx.serialization.encodeToString
import org.koin.core.context.GlobalContext

/** Routes to the app-owned image album picker. */
object AlbumSelectClickAction : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Koin must already be started with a SchemeMatcher definition, or get() throws here.
        val matcher: SchemeMatcher = GlobalContext.get().get()
        val urls = SchemeUrls.create("albumSelectList", false)
            .put("sessionId", AppJson.json.encodeToString(BLANK_SESSION_ID))
            .put("title", "选择")
            .build()
        matcher.matches(urls)
    }
}
