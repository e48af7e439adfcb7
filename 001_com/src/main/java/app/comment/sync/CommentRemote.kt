package app.comment.sync

import app.jsonmodel.AppJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.content.TextContent
import kotlinx.serialization.encodeToString

/** Posts content as JSON to url and decodes the reply as R. */
internal suspend inline fun <reified T, reified R> AppJson.Companion.post(url: Url, content: T, client: HttpClient): R =
    client.post(url) {
        expectSuccess = false
        setBody(TextContent(json.encodeToString(content), ContentType.Application.Json))
    }.body()
