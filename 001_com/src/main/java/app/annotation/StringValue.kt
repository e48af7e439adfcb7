/*
 * Contract for types that expose one string through value().
 */
package app.annotation

interface StringValue {
    fun value(): String
}
