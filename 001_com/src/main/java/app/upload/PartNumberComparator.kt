/*
 * Orders COS list-parts entries by numeric part number; any other element type fails the cast.
 */
package app.upload

import com.tencent.cos.xml.model.tag.ListParts

class PartNumberComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as ListParts.Part).partNumber.toInt(), (o2 as ListParts.Part).partNumber.toInt())
}
