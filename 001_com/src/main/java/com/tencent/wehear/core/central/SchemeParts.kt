package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import org.koin.core.component.KoinComponent
import text.StringUtils

@JsonClass(generateAdapter = true)
class SchemeParts(
        val action: String,
        val params: String,
) : KoinComponent {
	companion object {
		val EMPTY = SchemeParts("", "")
	}

	/**
	 * The "source" parameter of the scheme (where the page was opened from), read from params
	 * before any "#frame" part; empty when absent.
	 */
	val source: String
		get() = params.substringBefore('#').split('&')
			.firstOrNull { it.substringBefore('=') == "source" }
			?.substringAfter('=', "") ?: ""

	/** The scheme string these parts were parsed from: action, then "?" and params when there are any. */
	val scheme: String
		get() = if (params.isEmpty()) action else "$action?$params"

	/**
	 * Example: params "a=1", frame "f" and frameParams "x=2" give "a=1#f?x=2". Empty params give
	 * "#f", and empty frameParams drop the "?" part.
	 */
	fun withFrame(frame: String, frameParams: String): SchemeParts {
		return SchemeParts(
			action,
			StringBuilder().apply {
				if (!StringUtils.isNullOrEmpty(params)) {
					append(params)
				}
				append("#")
				append(frame)
				if (!StringUtils.isNullOrEmpty(frameParams)){
					append("?").append(frameParams)
				}
			}.toString()
		)
	}
}
