/*
 * Builds in-app links from a fixed scheme prefix, an action name and query parameters, all through
 * ParamsBuilder. Callers either start from an action name and add parameters, or pass a
 * SchemeParts whose query string is parsed into the builder's params. The three shared links are
 * built lazily on first access and then reused.
 */
package app.scheme

import com.tencent.wehear.core.central.SchemeParts
import app.util2.CommonUtils.Companion.parseQueryString
import link.ParamsBuilder

object SchemeUrls {

    @JvmStatic
    fun create(action: String, withGuide: Boolean): ParamsBuilder {
        return ParamsBuilder("wehear://", action, withGuide)
    }

    /** The link of action with one param, e.g. the browse page of an agreement's url. */
    fun agreement(action: String, withGuide: Boolean, name: String, value: String): String =
        create(action, withGuide).put(name, value).build()

    /**
     * A SchemeParts whose params parse to an empty map yields a builder carrying only the action
     * and the withGuide flag.
     */
    fun fromSchemeParts(schemeParts: SchemeParts, withGuide: Boolean): ParamsBuilder {
        val action = schemeParts.action
        val paramsString = schemeParts.params
        val builder = ParamsBuilder("wehear://", action, withGuide)
        val params = hashMapOf<String, String>()
        parseQueryString(paramsString, params)
        if (params.isNotEmpty()) {
            builder.params.putAll(params)
        }
        return builder
    }

    val memberLink by lazy { create("member", false).build() }

    val settingLink by lazy { create("setting", false).build() }

    val helpLink by lazy { create("browse", true).put("url", "https://help.example/page/app/help?isAnimateNavBarBackground=1").put("title", "帮助与反馈").build() }

}
