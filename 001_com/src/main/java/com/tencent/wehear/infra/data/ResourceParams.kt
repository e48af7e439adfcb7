package com.tencent.wehear.infra.data

/** The parameters a resource was loaded with: the request key and the value it was asked for. */
class ResourceParams<K, V>(val key: K, val value: V)
