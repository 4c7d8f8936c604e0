/*
 * Languages on offer from the server; null if the key is absent.
 */
package com.ixrevo.services.model;

import java.util.List;

public class LangListRes {
    private List<LangRes> langs;

    public List<LangRes> getLangs() { return langs; }
}
