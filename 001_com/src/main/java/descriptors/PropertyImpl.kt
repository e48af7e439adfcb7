package descriptors

import annotations.Annotations
import model.CallableMember
import model.DeclarationDescriptor
import model.NamedDescriptor
import model.PropertyDescriptor

/**
 * Property built from a getter, an optional setter and the named descriptor it takes its name from.
 * It is mutable only when a setter is present.
 */
internal class PropertyImpl(
    ownerDescriptor: DeclarationDescriptor,
    val getter: PropertyDescriptor,
    val setter: PropertyDescriptor?,
    val property: NamedDescriptor
) : PropertyDescriptorBase(
    ownerDescriptor,
    Annotations.EMPTY,
    getter.modality,
    getter.visibility,
    setter != null,
    property.name,
    getter.source,
    null,
    CallableMember.DescriptorKind.DECLARATION,
    false,
    null
)
