/*
 * Keeps at most one of a fixed list of ViewStateHolders active, single-choice style. select stores
 * the index, notifies onSelected, then marks only that holder active, or none for a negative
 * index. Construction gives each holder an ItemClickListener carrying its position.
 */
package app.list

class SelectionGroup<C : ViewStateHolder>(
    array: Array<C>,
    initialIndex: Int = -1
) {

    val directors: List<C> = array.toList()

    var selectedIndex: Int = -1
        private set

    var onSelected: ((Int)->Unit)? = null

    /**
     * Only the upper bound is checked, so negative values pass and mean no selection.
     */
    fun checkIndex(index: Int) {
        if (index >= directors.size) {
            throw IndexOutOfBoundsException("$index out of directors indices")
        }
    }

    fun hasSelection(): Boolean = selectedIndex > -1

    fun select(index: Int) {
        if (selectedIndex == index) {
            return
        }
        checkIndex(index)
        selectedIndex = index
        // The callback runs before any holder's active flag changes.
        onSelected?.invoke(selectedIndex)
        if (selectedIndex < 0) {
            directors.forEach {
                it.setActive(false)
            }
        } else {
            directors.forEachIndexed { index, director ->
                director.setActive(index == selectedIndex)
            }
        }
    }

    init {
        checkIndex(initialIndex)
        // With the default -1 this returns early, so holders keep their current active state.
        select(initialIndex)
        directors.forEachIndexed { index, director ->
            director.setClickListener(ItemClickListener(this, index))
        }
    }

}
