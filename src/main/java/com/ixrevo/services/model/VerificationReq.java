/*
 * Immutable pair of phone number and code, set once in the constructor, without getters.
 */
package com.ixrevo.services.model;

public class VerificationReq {
    private final String phoneNumber;
    private final String code;

    public VerificationReq(String phoneNumber, String code) {
        this.phoneNumber = phoneNumber;
        this.code = code;
    }
}
