package app

import sync.QueryParamSource

/**
 * The key of a sync request: AppExtensionsKt.buildCacheKey, the path and the sorted values of its
 * query, less synckey and the parameters the sync scheduler tracks for that path, so a request and
 * its domain's registered key agree whatever synckey it carries.
 */
fun buildPathWithQuery(source: QueryParamSource): String = AppExtensionsKt.buildCacheKey(source)
