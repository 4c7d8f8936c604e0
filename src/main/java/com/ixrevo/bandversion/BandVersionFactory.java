/*
 * Lazily creates one shared factory holding a single band-communication object, created as
 * BandVersion24 on first need and then reused.
 */
package com.ixrevo.bandversion;

public class BandVersionFactory {
    private static BandVersionFactory instance;
    private BandVersionBase bandVersionCommunication;

    private BandVersionFactory() {
    }

    public static BandVersionFactory getInstance() {
        if (instance == null) {
            instance = new BandVersionFactory();
        }
        return instance;
    }

    public BandVersionBase startConnection() {
        // Compares exact class names, so an existing object is kept only if it is BandVersion24
        // itself and not a subclass.
        bandVersionCommunication = bandVersionCommunication == null ||
                !bandVersionCommunication.getClass().getName().equals(BandVersion24.class.getName()) ?
                new BandVersion24() : bandVersionCommunication;
        return bandVersionCommunication;
    }

    public BandVersionBase getBandVersionCommunication() {
        if (bandVersionCommunication == null) {
            startConnection();
        }
        return bandVersionCommunication;
    }
}
