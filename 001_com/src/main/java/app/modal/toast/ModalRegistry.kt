/*
 * Keeps ModalInfo entries in a mutable map keyed by Long.
 */
package app.modal.toast

class ModalRegistry {

    @JvmField
    internal val entries = mutableMapOf<Long, ModalInfo>()

}
