package net.evnolia.io.ultimatetreefeller.lib.jackson.databind.type;

import java.lang.reflect.Type;

import net.evnolia.io.ultimatetreefeller.lib.jackson.databind.JavaType;

/**
 * Base class for objects that can handle custom type modification. This is most
 * often implemented as an extension or maintenance module.
 *<p>
 * Typically registered modifiers are called as needed in the order they were
 * registered, and first modifier able to do suitable modifications is used,
 * and no modifications are done if no modifier is able to do so.
 */
public abstract class TypeModifier {
    /**
     * Method called to try to modify given type, usually in one of
     * following ways:
     *<ul>
     * <li>Narrow type (super-class)
     *  </li>
     * <li>Widen type (sub-class)
     *  </li>
     * <li>Add {@link TypeBindings} if possible and type does not have any
     *   </li>
     * <li>Force specific handler override
     *   </li>
     * <li>Modify value, key or content type</li>
     *</ul>
     *<p>
     *<b>NOTE</b>: implementations MUST construct new type instance if
     * modification is needed. This because {@link JavaType} instances
     * are considered immutable.
     *
     * @param type Type of property being resolved; will only contain
     *    basic type information; no modifiers, bindings or handlers
     *    (any of which may be added by this modifier)
     * @param jdkType Underlying JDK type of property being resolved;
     *    may have structural information (has been used to construct
     *    {@code type} passed), or no information at all. Useful primarily
     *    when dealing with non-language types (interfaces); in which case
     *    only context does exist, if indicated by bindings.
     * @param bindings Type variable resolution context, if any: may be useful
     *  sometimes when contextualizing; usually not needed.
     * @param typeFactory Type factory to use if type construction is needed.
     *
     * @return Resolved type; left as is if no modifications are needed
     */
    public abstract JavaType modifyType(JavaType type, Type jdkType,
            TypeBindings bindings, TypeFactory typeFactory);
}
