/*
 * Holds an immutable snapshot of a track's tags during editing, along with the tags queued to be
 * added or removed. Each edit goes through copyWith and returns a new state with the same
 * revision, so callers replace their state rather than change it. All derived fields are computed
 * once, when the state is built from tags. updateTags stores the current tags under revision.
 */
package app.track

import app.db.adapter.requireHearDatabase
import app.getLogger2
import com.tencent.weread.ds.hear.track.TrackTag
import com.tencent.weread.ds.hear.track.TrackTags
import datasource.result.DataSourceResult
import datasource.result.toErrorResult
import com.tencent.weread.ds.error.DataSourceException
import kotlin.coroutines.coroutineContext

class TrackTagState(
    val revision: Long,
    val tags: List<TagItem>,
    val toSubmitAddTags: List<TagItem> = emptyList(),
    val toSubmitRemoveTags: List<TagItem> = emptyList()
) {

    // 兼容空状态
    constructor() : this(-1, emptyList())

    /**
     * If several tags are marked selected, only the first one counts.
     */
    val selectedTag: TagItem? = tags.firstOrNull { it.isSelected }
    val secondaryTag: TagItem? = tags.firstOrNull { it.isSecondary }
    val selectedTagName: String? = selectedTag?.name
    val secondaryTagName: String? = secondaryTag?.name
    val visibleTags: List<TagItem> = tags.filter { !it.isSystem }
    val pinnedTags: List<TagItem> = tags.filter { it.isOther && it.isSystem }
    /**
     * The set covers visible and pinned names, so a new user tag cannot reuse a pinned tag's name.
     */
    val tagNames: Set<String> = visibleTags.plus(pinnedTags)
        .mapTo(HashSet(visibleTags.size.plus(pinnedTags.size).times(2))) { it.name }
    val noTags: Boolean = secondaryTag == null && selectedTag == null
    /**
     * The limit counts every non-system tag, so a state with 5 visible tags of any category blocks
     * adding.
     */
    val canAddUserTag: Boolean = visibleTags.size < 5
    val hasChanges: Boolean = toSubmitAddTags.isNotEmpty() || toSubmitRemoveTags.isNotEmpty()

    /**
     * Checks run in order: the limit (10007), then a blank name (10002), then a duplicate name
     * (20009). The catch turns any thrown error into an error result.
     */
    fun addUserTag(name: String): DataSourceResult<TrackTagState> = try {
        getLogger2().e("TrackTagViewModel", "addUserTag: name=$name")
        if (!canAddUserTag) throw DataSourceException(
            10007,
            "already has 5 user config tags"
        )
        if (name.isBlank()) throw DataSourceException(
            10002,
            "tag name cannot be blank"
        )
        if (name in tagNames) throw DataSourceException(
            20009,
            "already has this tag with name $name"
        )
        // A category-19 tag with this name that is queued for removal is restored as the same
        // object, which cancels the removal instead of adding a second entry.
        val lastTime = toSubmitRemoveTags.find {
            it.name == name && it.category == 19
        }
        val state = if (lastTime != null) {
            getLogger2().e("TrackTagViewModel", "addUserTag: removed last time, just to recover $lastTime")
            copyWith(
                tags = tags + lastTime,
                toSubmitAdd = toSubmitAddTags,
                toSubmitRemove = toSubmitRemoveTags - lastTime
            )
        } else {
            // New user tags get category 19, the value the recovery lookup above matches.
            val newTag = TagItem(name, 19)
            getLogger2().e("TrackTagViewModel", "addUserTag: add tag $newTag")
            copyWith(
                tags = tags + newTag,
                toSubmitAdd = toSubmitAddTags + newTag,
                toSubmitRemove = toSubmitRemoveTags,
            )
        }
        DataSourceResult(state)
    } catch (e: Throwable) {
        getLogger2().error("TrackTagViewModel", "addUserTag: running failed", e)
        e.toErrorResult()
    }

    /**
     * Takes the tag [name] off: one added in this edit just leaves the tags to add, any other is
     * queued to be removed (addUserTag's "removed last time" branch brings it back).
     */
    fun removeUserTag(name: String): TrackTagState {
        // A name that is missing or belongs to a system tag returns this same instance unchanged.
        val tag = visibleTags.firstOrNull { it.name == name } ?: return this
        val added = tag in toSubmitAddTags
        return copyWith(tags - tag, toSubmitAddTags - tag, if (added) toSubmitRemoveTags else toSubmitRemoveTags + tag)
    }

    /**
     * Revision carries over, and the constructor recomputes every derived field.
     */
    fun copyWith(
        tags: List<TagItem>,
        toSubmitAdd: List<TagItem>,
        toSubmitRemove: List<TagItem>
    ): TrackTagState = TrackTagState(
        revision = revision,
        tags = tags,
        toSubmitAddTags = toSubmitAdd,
        toSubmitRemoveTags = toSubmitRemove,
    )

    /** Writes the tags of this state to the stored tag row [revision] of its draft. */
    suspend fun updateTags() {
        // The database must be present in the coroutine context.
        val db = coroutineContext.requireHearDatabase()
        // Only name, category, scheme and utm are written for each tag.
        val trackTags = TrackTags(tags.map { TrackTag(it.name, it.category, it.scheme, it.utm) })
        db.transaction {
            db.trackTagQueries.updateTagsById(trackTags, revision)
        }
    }
}
