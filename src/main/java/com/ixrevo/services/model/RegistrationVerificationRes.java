package com.ixrevo.services.model;

/**
 * The backend's answer to a verified registration code: the user's id and the generated
 * credentials the app logs in with.
 */
public class RegistrationVerificationRes {

    private Long userId;
    private String generatedAccessUser;
    private String generatedAccessKey;

    public Long getUserId() {
        return userId;
    }

    public String getGeneratedAccessUser() {
        return generatedAccessUser;
    }

    public String getGeneratedAccessKey() {
        return generatedAccessKey;
    }
}
