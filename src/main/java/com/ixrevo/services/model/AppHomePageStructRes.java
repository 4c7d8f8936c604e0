/*
 * Home page structure response listing statistics types; it is read-only from outside.
 */
package com.ixrevo.services.model;

import java.util.List;

public class AppHomePageStructRes {
    private List<UserAppStatisticsTypes> types;

    public List<UserAppStatisticsTypes> getTypes() { return types; }
}
