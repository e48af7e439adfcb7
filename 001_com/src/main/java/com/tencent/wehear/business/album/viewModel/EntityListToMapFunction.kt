package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.storage.entity.EntityItem

fun EntityListToMapFunction(): f.b.a.c.a<List<EntityItem>, Map<String, EntityItem>> = f.b.a.c.a {
    val map = HashMap<String, EntityItem>()
    // Items are keyed by id; a later item with the same id replaces an earlier one.
    it.iterator().forEach { entityItem ->
        map[entityItem.id] = entityItem
    }
    return@a map
}
