package com.tencent.wehear.core.storage.entity

/** A speech-to-text model that has text for a track (local id), with the model's version. */
class ModelEntry(val trackId: Long, val modelName: String, val version: Long)
