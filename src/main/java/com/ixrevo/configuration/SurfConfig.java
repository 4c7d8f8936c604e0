package com.ixrevo.configuration;

/**
 * Server overrides of user choices. A null location leaves location sharing to the user.
 */
public class SurfConfig {

    private Boolean location;

    public Boolean getLocation() {
        return location;
    }
}
