/*
 * A language code and its display name, both as received.
 */
package com.ixrevo.services.model;

public class LangRes {
    private LangCode langCode;
    private String langName;

    public LangCode getLangCode() { return langCode; }

    public String getLangName() { return langName; }
}
