/*
 * A named folder of pickable images; each added item records its position in the folder.
 */
package app.imageselect

import com.tencent.wehear.ui.director.image.ImageItemViewModule

class ImageSelectGroup(val groupId: String, val groupName: String, var checked: Boolean) {

    val items: ArrayList<ImageItemViewModule> = ArrayList()

    /**
     * The index stored is items.size before the add, so the first item gets 0.
     */
    fun addItem(item: ImageItemViewModule) {
        // an empty id marks the default folder
        if (groupId == "") item.defFolderIndex = items.size else {
            item.folderId = groupId
            item.folderIndex = items.size
        }
        items.add(item)
    }
}
