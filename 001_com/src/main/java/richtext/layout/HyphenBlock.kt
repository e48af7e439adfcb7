/*
 * Text block that measures and draws a lone hyphen, with type 2.
 */
package richtext.layout

class HyphenBlock : TextBlock("-", -1, -1) {
    init {
        this.type = 2
    }
}
