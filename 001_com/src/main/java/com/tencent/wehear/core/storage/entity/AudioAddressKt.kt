/*
 * Gives AudioAddress a readable text form listing every constructor property plus id, since the
 * class itself does not override toString.
 */
@file:JvmName("AudioAddressKt")

package com.tencent.wehear.core.storage.entity

val AudioAddress.printMsg: String
    get() = let {audioAddress ->
        "AudioAddress(albumId='${audioAddress.albumId}', trackId='${audioAddress.trackId}', url='${audioAddress.url}', expireTime=${audioAddress.expireTime}, type=${audioAddress.type}, gain=${audioAddress.gain}, model='${audioAddress.model}', contentMsStart=${audioAddress.contentMsStart}, contentMsEnd=${audioAddress.contentMsEnd}, id=${audioAddress.id})" }
