/*
 * Weight units whose value is the constant name, e.g. "KG", parsed back through Enums.byValue.
 */
package com.ixrevo.services.model;

public enum WeightUnits {
    KG, LBS;

    public String getValue() { return name(); }

    public static WeightUnits fromValue(String value) { return Enums.byValue(values(), value); }
}
