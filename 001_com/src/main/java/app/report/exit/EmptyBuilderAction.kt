package app.report.exit

import app.article.ArticleHeader

/**
 * No-op builder action, so the base log header is left exactly as built.
 */
object EmptyBuilderAction : (ArticleHeader.Builder) -> Unit {
    override fun invoke(builder: ArticleHeader.Builder) {
        // Default block: the base log is kept as built.
    }

    /** The action under the name callers use. */
    val instance: EmptyBuilderAction get() = this
}
