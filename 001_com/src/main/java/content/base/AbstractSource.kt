package content.base

import base.BaseItem

abstract class AbstractSource(width: Int, height: Int): BaseItem(width, height) {

    /**
     * Subclasses load their content here, and the load may suspend.
     */
    abstract suspend fun fetchData()

    abstract fun getTitle(): String
}
