/*
 * Fills a map from shortcode text to drawable resource id.
 */
package app.emoji

interface EmojiMapPopulator {
    fun populate(map: HashMap<String, Int>)
}
