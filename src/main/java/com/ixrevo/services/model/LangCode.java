package com.ixrevo.services.model;

public enum LangCode {
    EN, HE, ES,
    /** Stands for "no language chosen": its value is null. */
    UNDEFINED;

    public String getValue() { return this == UNDEFINED ? null : name(); }

    /** Never null: an empty or unknown code gives UNDEFINED. */
    public static LangCode fromValue(String value) {
        LangCode code = Enums.byValue(values(), value);
        return code == null ? UNDEFINED : code;
    }
}
