/*
 * Holds one image entry (id, name, uri, chosen position) plus optional folder details, and can be
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same seven fields in the same order, or the values land in the wrong
 * fields. CREATOR calls that constructor to rebuild each object, and a null name comes back as an
 * empty string.
 */
package com.tencent.wehear.ui.director.image

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ImageItemViewModule(
    val imageId: Long,
    val name: String,
    val uri: Uri,
    var chosenIndex: Int,
) : Parcelable {

    var folderId: String? = null // 文件夹 ID
    var folderIndex: Int? = null // 文件夹索引
    var defFolderIndex: Int = 0

    override fun toString(): String {
        return "ImageItemViewModule(id=$imageId, name='$name', uri=$uri, chosenIndex=$chosenIndex, folderId=$folderId, folderIndex=$folderIndex, defFolderIndex=$defFolderIndex)"
    }

    // 构造函数，用于从 Parcel 中反序列化对象
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readParcelable(Uri::class.java.classLoader)!!,
        parcel.readInt()   )
    {
        // These three reads run after the primary constructor has taken the first four values, so
        // they must follow the chosenIndex read.
        folderId = parcel.readString()
        // folderIndex goes through writeValue and readValue so that null survives the round trip;
        // any value that is not an Int also comes back as null.
        folderIndex = parcel.readValue(Int::class.java.classLoader) as? Int
        defFolderIndex = parcel.readInt()
    }

    // Parcelable 接口的实现
    override fun describeContents(): Int = 0

    // 用于将对象写入 Parcel 的方法
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(imageId)
        parcel.writeString(name)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(chosenIndex)
        parcel.writeString(folderId)
        parcel.writeValue(folderIndex)
        parcel.writeInt(defFolderIndex)
    }

    companion object CREATOR : Parcelable.Creator<ImageItemViewModule> {
        // 实现 Parcelable.Creator 接口
        override fun createFromParcel(parcel: Parcel): ImageItemViewModule {
            return ImageItemViewModule(parcel)
        }

        override fun newArray(size: Int): Array<ImageItemViewModule?> {
            return arrayOfNulls(size)
        }
    }
}
