package caches

import proto.AnnotationProto
import proto.ClassProto
import proto.ConstructorProto
import proto.EnumEntryProto
import proto.FunctionProto
import proto.PackageFragmentProto
import proto.PropertyProto
import proto.TypeParameterProto
import proto.TypeProto
import proto.ValueParameterProto
import storage.LockBasedStorageManager.MemoizedFunction
import storage.StorageManager

/**
 * Holds the storage manager and one lookup for each kind of proto element.
 * The package fragment lookup is accepted but not kept.
 */
open class MemoizedCaches(
        val context: StorageManager,
        packageFragmentCache: MemoizedFunction<PackageFragmentProto, Int>,
        val constructorsCache: MemoizedFunction<ClassProto, List<AnnotationProto>>,
        val classesCache: MemoizedFunction<ConstructorProto, List<AnnotationProto>>,
        val typeAliasesCache: MemoizedFunction<FunctionProto, List<AnnotationProto>>,
        val functionsCache: MemoizedFunction<PropertyProto, List<AnnotationProto>>,
        val propertiesCache: MemoizedFunction<PropertyProto, List<AnnotationProto>>,
        val fieldsCache: MemoizedFunction<PropertyProto, List<AnnotationProto>>,
        val typeParametersCache: MemoizedFunction<EnumEntryProto, List<AnnotationProto>>,
        val annotationsCache: MemoizedFunction<PropertyProto, AnnotationProto.Argument.AnnotationValue>,
        val innerClassesCache: MemoizedFunction<ValueParameterProto, List<AnnotationProto>>,
        val valueParametersCache: MemoizedFunction<TypeParameterProto, List<AnnotationProto>>,
        val superTypesCache: MemoizedFunction<TypeProto, List<AnnotationProto>>
)
