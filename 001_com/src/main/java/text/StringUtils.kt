package text

/** Kotlin's null-safe text checks (kotlin.text) in static form. */
object StringUtils {
    @JvmStatic fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
    @JvmStatic fun isNullOrEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
    @JvmStatic fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()
}
