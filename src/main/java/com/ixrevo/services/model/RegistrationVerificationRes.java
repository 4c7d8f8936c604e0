/*
 * Response to registration verification. It has only getters, so its fields come only from
 * deserialization.
 */
package com.ixrevo.services.model;

import java.util.Date;

/** The new user's id and generated login credentials. */
public class RegistrationVerificationRes {
    private Long userId;
    private String generatedAccessUser;
    private String generatedAccessKey;
    /**
     * bandOnly is a boxed Boolean; a null value throws if unboxed.
     */
    private Boolean bandOnly;
    private Date creationTime;

    public Long getUserId() { return userId; }

    public String getGeneratedAccessUser() { return generatedAccessUser; }

    public String getGeneratedAccessKey() { return generatedAccessKey; }

    public Boolean getBandOnly() { return bandOnly; }

    public Date getCreationTime() { return creationTime; }
}
