/*
 * Patient first name, hand and wandering-alert flag; the Boolean may be null, so unbox with care.
 */
package com.ixrevo.services.model;

public class SafePatientDetailsDTO {
    private String firstName;
    private Hand hand;
    private Boolean wanderingAlertActive;

    public String getFirstName() { return firstName; }

    public Hand getHand() { return hand; }

    public Boolean getWanderingAlertActive() { return wanderingAlertActive; }
}
