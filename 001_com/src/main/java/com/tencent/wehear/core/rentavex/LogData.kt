/*
 * Holds one log record in a shape Moshi can serialize, and its factory turns raw logging input
 * into that record. create puts in placeholders for an empty tag or message, caps the message
 * length, renders the throwable's stack trace as text, remaps the Android priority and stamps the
 * calling thread and the current time.
 */
package com.tencent.wehear.core.rentavex

import android.util.Log
import com.squareup.moshi.JsonClass
import kotlin.math.min

@JsonClass(generateAdapter = true)
class LogData {
    var category: String? = null
    var levelValue: Int = 0

    //截掉后面一段，只留前10240个字符
    var message: String? = null
    var tag: String? = null
    var throwable: String? = null

    var threadId: Long = 0
    var threadName: String? = null
    var time: Long = 0

    override fun toString(): String {
        // Shows at most the first 20 characters of the message; the min guard covers shorter
        // messages, and the safe call leaves a null message printed as null.
        return "LogData{cate:$category,tag:$tag,msg:${message?.substring(0,min(20,message!!.length))}}"
    }

    companion object {
        fun create(
            category: String?,
            levelValue: Int,
            tag: String,
            message: String,
            throwable: Throwable?
        ): LogData {
            val data = LogData();
            data.category = category
            data.levelValue = valueTranslate(levelValue)
            // An empty tag or message is replaced with a placeholder, so records built here never
            // carry empty text in either field.
            data.tag = if(tag.isEmpty()){"NoTag"} else { tag}
            data.message = if(message.isEmpty()){"NoMsg"} else {
                // A 10300-character message keeps its first 10240 characters plus the appended
                // marker, so the stored text can be slightly longer than 10240.
                if(message.length>10240){
                    "${message.substring(0,10240)} (...日志已截断)"
                }else{message}
            }
            data.throwable = if (throwable != null) {
                Log.getStackTraceString(throwable)
            } else {
                null
            }

            val hearThread = Thread.currentThread()
            data.threadId = hearThread.id
            data.threadName = hearThread.name
            // Stored in whole seconds, not milliseconds.
            data.time = System.currentTimeMillis()/1000

            return data;
        }


        /**
         * Maps android.util.Log priorities to the stored level: DEBUG gives 1, WARN gives 3 and
         * ERROR gives 4. Every other input, including unknown values, gives 0.
         */
        private fun valueTranslate(levelValue: Int): Int {

            var ret = 0
            when (levelValue) {
                Log.VERBOSE -> {
                    ret = 0
                }

                Log.DEBUG -> {
                    ret = 1
                }

                Log.INFO -> {
                    ret = 0
                }

                Log.WARN -> {
                    ret = 3
                }

                Log.ERROR -> {
                    ret = 4
                }

                Log.ASSERT -> {
                    ret = 0
                }
            }

            return ret;
        }
    }

}
