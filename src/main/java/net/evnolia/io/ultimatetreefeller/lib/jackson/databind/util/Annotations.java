package net.evnolia.io.ultimatetreefeller.lib.jackson.databind.util;

import java.lang.annotation.Annotation;

/**
 * Interface that defines API for containers (of various type) that contain
 * annotations.
 *<p>
 * Note: by default Jackson does reflective access to annotations mostly only via
 * run-time retention annotations.
 * As a result. it is technically possible that {@link #get} may not be reliable
 * from outside core Jackson and possibly also from custom sub-classes of {@link Annotations}.
 * This because {@link Class}-based annotation resolution these methods may not work as expected;
 * however, it is possible to extend {@link net.evnolia.io.ultimatetreefeller.lib.jackson.databind.AnnotationIntrospector}
 * to work around such problems.
 */
public interface Annotations
{
    /**
     * Method for accessing annotation of specified type.
     */
    public <A extends Annotation> A get(Class<A> acls);

    /**
     * Method for checking whether annotations set contains annotation
     * of specified type.
     */
    public boolean has(Class<?> acls);

    /**
     * Method for checking whether annotations set contains annotations
     * of one of the annotation types given.
     */
    public boolean hasOneOf(Class<? extends Annotation>[] annoTypes);

    /**
     * Method for accessing number of annotations this object contains.
     */
    public int size();
}
