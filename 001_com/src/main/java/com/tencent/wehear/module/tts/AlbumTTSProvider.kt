package com.tencent.wehear.module.tts

import android.content.Context
import app.selvevia.SelveVia
import app.network.connectivity.NetworkConnectivity
import app.tts.SymbolChars
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.audio.domain.TTSBag
import com.tencent.wehear.audio.domain.TTSInfo
import com.tencent.wehear.core.storage.entity.generateId
import okio.buffer
import okio.sink
import okio.source
import java.io.ByteArrayOutputStream
import java.io.File

class AlbumTTSProvider(
    context: Context,
    modelName: String,
    val albumId: String,
    val trackId: String,
    selveVia: SelveVia
) : BaseTTSProvider(context, modelName, selveVia) {

    /**
     * Get Text, FullLength TTSTotalContent and TTSBagList
     */
    override fun currentInfo(): TTSInfo {
        val result = selveVia.getTtsInfo(albumId, trackId, modelName)
        // With no TTS data, an offline device gets a FailToGetAudioException with code -1000, and
        // any other case gets a plain RuntimeException.
        if (result == null) {
            val ok = NetworkConnectivity.getInstance(context).currentState().available
            if (!ok) {
                throw FailToGetAudioException(-1000, "tts bag list is empty")
            }
            throw RuntimeException("tts bag list is empty")
        }
        val content = if (result.filePath.startsWith("wehear://")) {
            result.filePath.substring(9)
        } else {
            // The file's bytes are copied into memory and decoded by
            // ByteArrayOutputStream.toString, which uses the platform default charset.
            val buf = ByteArrayOutputStream()
            File(result.filePath).source().buffer().use { source ->
                buf.sink().buffer().use { sink ->
                    sink.writeAll(source)
                }
            }
            buf.toString()
        }
        val bags = ArrayList<TTSBag>()
        // Every bag built here shares one serial id, derived from the album id.
        val totalSerialId = generateId(albumId)
        result.bags.forEach {
            // check start without symbols
            var offset = 0
            // Bag indices point into content. If a bag spans 10 to 15 and its first two characters
            // are symbols, offset becomes 2 and the bag is stored as starting at 12 with three
            // characters of text.
            val text = content.substring(it.startIndex, it.endIndex)
            for (ch in text) {
                if (SymbolChars.symbols.contains(ch)) {
                    offset += 1
                } else {
                    break
                }
            }
            if (offset == 0) {
                bags.add(TTSBag(
                    totalSerialId,
                    trackId,
                    it.id,
                    text,
                    it.startIndex,
                    it.endIndex
                ))
            } else {
                // A bag is kept only if text remains after trimming; an all-symbol slice gives
                // startIndex + offset == endIndex and is skipped.
                if (it.startIndex + offset < it.endIndex) {
                    bags.add(TTSBag(
                        totalSerialId,
                        trackId,
                        it.id,
                        text.substring(offset),
                        it.startIndex + offset,
                        it.endIndex
                    ))
                }
            }
        }
        return TTSInfo(content, bags)
    }
}
