package net.evnolia.io.ultimatetreefeller.lib.jackson.databind.util;

/**
 * Interface used to differentiate between objects that are named and
 * ones that have no specific names.
 */
public interface Named
{
    /**
     * Method called to figure out name of the implementing object.
     * Name should correspond (that is, be symmetric) to a property referenced by getters and setters
     * (i.e.name "x" corresponds to fields such as "getX()", "setX()" and so on), but need not match
     * field (backing values) Jackson might use. If so, underlying fields are expected to be
     * public or have explicit annotations that Jackson can use to discover
     * associated fields.
     */
    public String getName();
}
