package net.evnolia.io.ultimatetreefeller.lib.jackson.databind.util;

import net.evnolia.io.ultimatetreefeller.lib.jackson.databind.JavaType;
import net.evnolia.io.ultimatetreefeller.lib.jackson.databind.type.TypeFactory;

/**
 * Generic API for converting values from type to another for (usually)
 * temporary use. Often used when converting internal values to serializable
 * values. May be fully sure about actual serialized form but uncertain about
 * internal representation (or vice versa). Converters are used for dynamic
 * values, serializers only for static definition.
 * <p>
 * Note that implementations should also implement either
 * {@link net.evnolia.io.ultimatetreefeller.lib.jackson.databind.ser.Serializers} or
 * {@link net.evnolia.io.ultimatetreefeller.lib.jackson.databind.deser.Deserializers},
 * depending on what kind of Converter is implemented; and then
 * register those using {@link net.evnolia.io.ultimatetreefeller.lib.jackson.databind.Module}.
 *
 * @param <IN>
 *            Input value type, after deserialization (for deserializer);
 *            value type used by POJO (for serializer)
 * @param <OUT>
 *            Output value type, after conversion by this converter; type
 *            accepted for serialization; type POJO accepts (for deserializer)
 */
public interface Converter<IN, OUT>
{
    /**
     * Method called to convert value from type used as POJO
     * value, into type used for serialization (when serializing);
     * or from type used for deserialization into type used as POJO
     * value (when deserializing).
     * 
     * @param value
     *            Value to convert (non-null)
     */
    public OUT convert(IN value);

    /**
     * Method called to determine type deserialization should use.
     * Needs to be compatible with the type passed in as the delegate,
     * such that declared type is as requested, but underlying content
     * types refined.
     * 
     * @param typeFactory
     *            Type system factory to allow type definition construction
     * 
     * @return Deserializer context type to use, if explicitly defined; or null to let
     *         deserializer use default type based on context.
     */
    public JavaType getInputType(TypeFactory typeFactory);

    /**
     * Method called to determine type serialization should use.
     * Needs to be compatible with the type passed in as the delegate,
     * such that declared type is as requested, but underlying content
     * types refined.
     * 
     * @param typeFactory
     *            Type system factory to allow type definition construction
     * 
     * @return Serializer context type to use, if explicitly defined; or null to let
     *         serializer use default type based on context.
     */
    public JavaType getOutputType(TypeFactory typeFactory);

    /**
     * Helper class to denote lack of a converter
     */
    public abstract static class None implements Converter<Object,Object> { /* marker class */ }
}
