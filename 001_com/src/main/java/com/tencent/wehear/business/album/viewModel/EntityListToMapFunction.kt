/*
 * Builds a map from entity id to item; when an id repeats, the later item in the list replaces the
 * earlier one.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.storage.entity.EntityItem
import androidx.arch.core.util.Function

fun EntityListToMapFunction(): Function<List<EntityItem>, Map<String, EntityItem>> = Function {
    val map = HashMap<String, EntityItem>()
    it.iterator().forEach { entityItem ->
        map[entityItem.id] = entityItem
    }
    return@Function map
}
