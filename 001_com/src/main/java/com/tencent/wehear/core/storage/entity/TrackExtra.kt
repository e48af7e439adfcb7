/*
 * Holds one track's extra data as a storage entity whose setters record which properties have been
 * given values. Each tracked setter sets its own bit in setterBitSet before storing the value, so
 * isAssigned and writeAssignedFieldTo can tell a set property from one still at its default.
 * eachField hands every tracked property to a DynamicFieldVisitor, while writeAssignedFieldTo
 * hands over only the flagged ones. Both bracket their visits with onStart and endFields and pass
 * the elapsed milliseconds to ProtoStats.record. The JSON adapter below builds instances through
 * these same setters.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass
import com.tencent.wehear.proto.DynamicFieldVisitor
import com.tencent.wehear.proto.ProtoEntity
import com.tencent.wehear.proto.ProtoStats
import org.koin.core.component.KoinComponent
import java.util.BitSet

@JsonClass(
    generateAdapter = true
)
public class TrackExtra : ProtoEntity, KoinComponent {
  /**
   * Bit n is set once the property with index n is assigned through its setter, and it is never
   * cleared. Indices run from 0 (id) to 13 (authorVids), and isAssigned and writeAssignedFieldTo
   * read the same numbers, so a new property needs a fresh index in all three places.
   */
  private val setterBitSet: BitSet = BitSet()

  public var isLike: Boolean = false
    set(`value`) {
      // The bit is set even when the new value equals the default, so assigning false still makes
      // isLike count as assigned.
      setterBitSet.set(7)
      field = value
    }

  public var listenCount: Long = 0L
    set(`value`) {
      setterBitSet.set(3)
      field = value
    }

  public var recContext: String = ""
    set(`value`) {
      setterBitSet.set(12)
      field = value
    }

  public var authorVids: List<Long>? = null
    set(`value`) {
      setterBitSet.set(13)
      field = value
    }

  /**
   * Both content bounds start at -1 rather than 0, so code that reads them before any assignment
   * sees -1.
   */
  public var contentMsEnd: Long = -1L
    set(`value`) {
      setterBitSet.set(5)
      field = value
    }

  public var likeCount: Long = 0L
    set(`value`) {
      setterBitSet.set(6)
      field = value
    }

  public var tagList: List<TagItem>? = null
    set(`value`) {
      setterBitSet.set(10)
      field = value
    }

  public var shareCount: Long = 0L
    set(`value`) {
      setterBitSet.set(8)
      field = value
    }

  public var reviewCount: Long = 0L
    set(`value`) {
      setterBitSet.set(9)
      field = value
    }

  public var intro: String? = null
    set(`value`) {
      setterBitSet.set(1)
      field = value
    }

  public var contentMsStart: Long = -1L
    set(`value`) {
      setterBitSet.set(4)
      field = value
    }

  /**
   * Unlike the other properties, this one sets no bit, so isAssigned and writeAssignedFieldTo
   * never report it, and eachField does not visit it.
   */
  public var cosModels: List<TTSCosModelNet>? = null

  public var id: Long = 0L
    set(`value`) {
      setterBitSet.set(0)
      field = value
    }

  public var introFromAi: Int = 0
    set(`value`) {
      setterBitSet.set(11)
      field = value
    }

  public var rankIdx: Int = 0
    set(`value`) {
      setterBitSet.set(2)
      field = value
    }

  /**
   * Returns id even when it was never assigned, in which case the key is 0.
   */
  override fun getPrimaryKeyValue(): Long =
    id

  /**
   * Visits all fourteen tracked properties whatever their bits, in declaration order rather than
   * bit order. Two of them pass a third argument that differs from the property name: author_vids
   * and tag_list.
   */
  override fun eachField(visitor: DynamicFieldVisitor) {
    val startTime = System.currentTimeMillis()
    visitor.onStart(); visitor.visit(this, "isLike", "isLike", this.isLike,
        Boolean::class.java); visitor.visit(this,
        "listenCount", "listenCount", this.listenCount, Long::class.java);
        visitor.visit(this, "recContext", "recContext", this.recContext,
        String::class.java); visitor.visit(this, "authorVids", "author_vids", this.authorVids,
        List::class.java); visitor.visit(this, "contentMsEnd", "contentMsEnd", this.contentMsEnd,
        Long::class.java); visitor.visit(this, "likeCount",
        "likeCount", this.likeCount, Long::class.java);
        visitor.visit(this, "tagList", "tag_list", this.tagList, List::class.java); visitor.visit(this,
        "shareCount", "shareCount", this.shareCount, Long::class.java);
        visitor.visit(this, "reviewCount", "reviewCount", this.reviewCount,
        Long::class.java); visitor.visit(this, "intro",
        "intro", this.intro, String::class.java); visitor.visit(this, "contentMsStart",
        "contentMsStart", this.contentMsStart, Long::class.java);
        visitor.visit(this, "id", "id", this.id, Long::class.java);
        visitor.visit(this, "introFromAi", "introFromAi", this.introFromAi,
        Int::class.java); visitor.visit(this, "rankIdx",
        "rankIdx", this.rankIdx, Int::class.java);
        // The count passed to endFields is a fixed number, so it has to be kept equal to the
        // number of visit calls above whenever a property is added or removed.
        visitor.endFields(14); ProtoStats.record("com.tencent.wehear.core.storage.entity.TrackExtra",
        "eachField", System.currentTimeMillis() - startTime);
  }

  /**
   * Matches on the Kotlin property name, so "author_vids", "cosModels" and any unknown name give
   * false.
   */
  public fun isAssigned(name: String): Boolean = when {
      name == "isLike" -> setterBitSet.get(7)
      name == "listenCount" -> setterBitSet.get(3)
      name == "recContext" -> setterBitSet.get(12)
      name == "authorVids" -> setterBitSet.get(13)
      name == "contentMsEnd" -> setterBitSet.get(5)
      name == "likeCount" -> setterBitSet.get(6)
      name == "tagList" -> setterBitSet.get(10)
      name == "shareCount" -> setterBitSet.get(8)
      name == "reviewCount" -> setterBitSet.get(9)
      name == "intro" -> setterBitSet.get(1)
      name == "contentMsStart" -> setterBitSet.get(4)
      name == "id" -> setterBitSet.get(0)
      name == "introFromAi" -> setterBitSet.get(11)
      name == "rankIdx" -> setterBitSet.get(2)
      else -> false
  }

  override fun tableName(): String = "TrackExtra"

  /**
   * Walks bits 0 to 13 in order, visits only the flagged properties with the same names eachField
   * uses, and counts them. For example, after id and then intro are set, it visits id and then
   * intro and calls endFields(2). On a fresh instance it calls only onStart, endFields(0) and the
   * timing record.
   */
  override fun writeAssignedFieldTo(visitor: DynamicFieldVisitor) {
    val startTime = System.currentTimeMillis()
    visitor.onStart()
    var assigned = 0
    if (setterBitSet.get(0)) { assigned += 1;
        visitor.visit(this, "id", "id", this.id, Long::class.java) }
    if (setterBitSet.get(1)) { assigned += 1;
        visitor.visit(this, "intro", "intro", this.intro, String::class.java) }
    if (setterBitSet.get(2)) { assigned += 1;
        visitor.visit(this, "rankIdx", "rankIdx", this.rankIdx, Int::class.java) }
    if (setterBitSet.get(3)) { assigned += 1;
        visitor.visit(this, "listenCount", "listenCount", this.listenCount, Long::class.java) }
    if (setterBitSet.get(4)) { assigned += 1;
        visitor.visit(this, "contentMsStart", "contentMsStart", this.contentMsStart,
        Long::class.java) }
    if (setterBitSet.get(5)) { assigned += 1;
        visitor.visit(this, "contentMsEnd", "contentMsEnd", this.contentMsEnd,
        Long::class.java) }
    if (setterBitSet.get(6)) { assigned += 1;
        visitor.visit(this, "likeCount", "likeCount", this.likeCount, Long::class.java) }
    if (setterBitSet.get(7)) { assigned += 1;
        visitor.visit(this, "isLike", "isLike", this.isLike, Boolean::class.java) }
    if (setterBitSet.get(8)) { assigned += 1;
        visitor.visit(this, "shareCount", "shareCount", this.shareCount, Long::class.java) }
    if (setterBitSet.get(9)) { assigned += 1;
        visitor.visit(this, "reviewCount", "reviewCount", this.reviewCount,
        Long::class.java) }
    if (setterBitSet.get(10)) { assigned += 1;
        visitor.visit(this, "tagList", "tag_list", this.tagList, List::class.java) }
    if (setterBitSet.get(11)) { assigned += 1;
        visitor.visit(this, "introFromAi", "introFromAi", this.introFromAi,
        Int::class.java) }
    if (setterBitSet.get(12)) { assigned += 1;
        visitor.visit(this, "recContext", "recContext", this.recContext, String::class.java) }
    if (setterBitSet.get(13)) { assigned += 1;
        visitor.visit(this, "authorVids", "author_vids", this.authorVids, List::class.java) }
    visitor.endFields(assigned); ProtoStats.record("com.tencent.wehear.core.storage.entity.TrackExtra",
        "writeAssignedFieldTo", System.currentTimeMillis() - startTime);
  }
}
