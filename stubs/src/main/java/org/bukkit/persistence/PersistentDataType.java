// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * Stored as a Boolean here; Bukkit's BOOLEAN has Byte as its primitive type.
     */
    PersistentDataType<Boolean, Boolean> BOOLEAN = new PrimitivePersistentDataType<>(Boolean.class);
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);

    Class<C> getComplexType();

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> type;

        PrimitivePersistentDataType(Class<P> type) {
            this.type = type;
        }

        @Override
        public Class<P> getComplexType() { return type; }
    }
}
