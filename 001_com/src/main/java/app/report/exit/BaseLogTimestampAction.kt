/*
 * Sets a header builder's timestamp to the value given at construction.
 */
package app.report.exit

import app.article.ArticleHeader

class BaseLogTimestampAction(private val timestamp: Long) : (ArticleHeader.Builder) -> Unit {

    override fun invoke(builder: ArticleHeader.Builder) {
        builder.timestamp = timestamp
    }
}
