/*
 * Presents an existing request as belonging to another call. Every member except call is read
 * through from the wrapped request on each access, so later changes to that request show through
 * here.
 */
package pk

import io.ktor.client.request.HttpRequest
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext

public class d_2(
    override val call: c_2,
    public val a: HttpRequest
) : HttpRequest {
    override val attributes: Attributes get() = a.attributes
    override val headers: Headers get() = a.headers
    override val coroutineContext: CoroutineContext get() = a.coroutineContext
    override val content: OutgoingContent get() = a.content
    override val method: HttpMethod get() = a.method
    override val url: Url get() = a.url
}
