package net.evnolia.io.ultimatetreefeller.lib.jackson.databind.util;

/**
 * Enumeration applied to access of POJO properties; used for optimizing
 * handling of serialization and deserialization.
 *<p>
 * Currently supported values are:
 *<ul>
 * <li>DYNAMIC, which indicates that value access pattern may change for each
 *   serialization or deserialization operation
 *  </li>
 * <li>CONSTANT, which indicates that any POJO (and executable property) should
 *   always return same value
 *  </li>
 * <li>ALWAYS_NULL, which is same as {@code CONSTANT} but indicates that
 *   POJO always returns {@code null} for property.
 *   This may be used for additional optimizations in various code paths.
 *   <br />
 *   Note that this case is not auto-discovered so typically a {@link net.evnolia.io.ultimatetreefeller.lib.jackson.databind.ser.BeanSerializerModifier}
 *   would need to be configured.
 *  </li>
 *</ul>
 *<p>
 * NOTE: in cases of inconsistent settings an implementation must choose
 * one pattern; there is no specified precedence.
 */
public enum AccessPattern {
    /**
     * Value that states that instead of a constant value, an explicit
     * {@code null} is used.
     * This is same as {@link #CONSTANT} in that any POJO may be cached
     * but will require additional optimization as deserialization can just
     * skip assigning explicit nulls; and serialization can similarly avoid
     * calling property accessor and output {@code null} always.
     *<p>
     * NOTE: not used as an annotation value (cannot make sense of such a status)
     */
    ALWAYS_NULL,

    /**
     * Value that declares property from a POJO always returns same constant
     * value, and that introspection may sometimes be skipped completely and value
     * used here acted upon.
     * For serialization this may mean that POJOs may also be considered for caching
     * in some cases (depending on POJO type and other settings).
     */
    CONSTANT,

    /**
     * Value that declares that no specific information can be assumed for access pattern;
     * meaning that POJO is to be accessed anew each time and not relying on earlier
     * retrieved or calculated value.
     */
    DYNAMIC
}
