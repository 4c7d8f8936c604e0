package com.ixrevo.managers;

public class ConfigManager {

    /** A listener for configuration changes, kept by LocalDbManager. */
    public interface IConfigListener {
    }
}
