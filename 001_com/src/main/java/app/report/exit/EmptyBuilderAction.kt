package app.report.exit

import app.article.ArticleHeader

/**
 * No-op builder action, so the base log header is left exactly as built.
 */
object EmptyBuilderAction : (ArticleHeader.HeaderBuilder) -> Unit {
    override fun invoke(builder: ArticleHeader.HeaderBuilder) {
        // Default block: the base log is kept as built.
    }
}
