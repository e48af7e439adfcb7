package com.tencent.wehear.proto

/**
 * A DynamicEntity that takes a DynamicReader and can tell which fields are assigned: the same
 * interface the entity store defines.
 */
typealias DynamicEntityWithAutoRead = com.tencent.weread.component.seed.DynamicEntityWithAutoRead
