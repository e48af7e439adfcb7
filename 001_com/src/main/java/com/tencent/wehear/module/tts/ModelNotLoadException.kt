package com.tencent.wehear.module.tts

/**
 * 模型未加载
 */
class ModelNotLoadException: RuntimeException()
