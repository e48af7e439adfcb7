/*
 * Typed key whose identity is its name alone: two keys with the same name are equal and hash
 * alike, whatever their T.
 */
package app.attribute

class AttributeKey<T : Any>(val name: String) {
    init {
        check(name.isNotEmpty()) { "Name can't be blank" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        if (other == null || this::class != other::class) { return false }

        other as AttributeKey<*>

        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String  = buildString {
        append("AttributeKey: ")
        append(name)
    }
}
