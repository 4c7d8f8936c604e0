package com.ixrevo.services.model;

/** The enums' JSON values are their names; this finds a constant by that value. */
final class Enums {
    private Enums() {
    }

    static <E extends Enum<E>> E byValue(E[] values, String value) {
        for (E e : values) if (e.name().equals(value)) return e;
        return null;
    }
}
