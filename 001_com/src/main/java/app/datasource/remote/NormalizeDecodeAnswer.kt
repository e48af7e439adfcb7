/*
 * Holds a raw JSON object together with the format that normalizes it. decode() runs the
 * normalization on demand and passes decodeAfterNormalize through, while getAnswer() returns the
 * original object untouched.
 */
package app.datasource.remote

import app.jsonmodel.JsonNormalizeFormat
import app.jsonmodel.toDisplayString
import kotlinx.serialization.json.JsonObject

class NormalizeDecodeAnswer(
    val json: JsonObject,
    val format: JsonNormalizeFormat,
    val decodeAfterNormalize: Boolean
) : DecodeAnswer {
    override suspend fun decode(): JsonObject = format.normalize(
        json, decodeAfterNormalize
    )

    override fun getAnswer(): Any = json

    override fun toString(): String {
        return "NormalizeDecodeAnswer(json=${json.toDisplayString()}, format=${format}, decodeAfterNormalize=${decodeAfterNormalize})"
    }
}
