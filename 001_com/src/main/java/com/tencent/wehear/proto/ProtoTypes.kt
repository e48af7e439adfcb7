package com.tencent.wehear.proto

/**
 * The entity store's types under the names the generated entities of this package use.
 */
typealias DynamicEntity = app.data2.PersistableEntity
typealias ProtoEntity = app.data2.PersistableEntity
typealias DynamicFieldVisitor = app.data2.EntityWriter
typealias DynamicReader = app.data2.EntityPropertyReader
