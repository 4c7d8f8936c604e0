/*
 * Registration request; the phone number is fixed at construction.
 */
package com.ixrevo.services.model;

public class RegistrationReq {
    private final String phoneNumber;

    public RegistrationReq(String phoneNumber) { this.phoneNumber = phoneNumber; }
}
