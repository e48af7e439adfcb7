package app.like.track

/**
 * A [LikeSyncStore] over local rows of type L, for stores written against their own row type.
 */
@Suppress("UNCHECKED_CAST")
interface OfflineStore<L, R> : LikeSyncStore {

    fun isReviewDeleted(localData: L): Boolean

    suspend fun syncLocalData(localData: L): L?

    fun isLikedLocal(localData: L): Boolean

    override suspend fun process(data: Any?): Any? = syncLocalData(data as L)

    override fun isPending(localData: Any?): Boolean = isReviewDeleted(localData as L)

    override fun isSynced(localData: Any?): Boolean = isLikedLocal(localData as L)
}
