/*
 * Patient record with details, support email and phone, and daily-living data. It has only
 * getters, so everything comes from deserialization. Nested objects may be null, so check
 * getPatientDetails() and getActivityOfDailyLiving() before reading into them.
 */
package com.ixrevo.services.model;

public class SafePatientDTO {
    private SafePatientDetailsDTO patientDetails;
    private String supportEmail;
    private String supportPhone;
    private ActivityOfDailyLivingDTO activityOfDailyLiving;

    public SafePatientDetailsDTO getPatientDetails() { return patientDetails; }

    public String getSupportEmail() { return supportEmail; }

    public String getSupportPhone() { return supportPhone; }

    public ActivityOfDailyLivingDTO getActivityOfDailyLiving() { return activityOfDailyLiving; }

    public static class ActivityOfDailyLivingDTO {
        private MobilityScaleEnum mobilityScale;

        public MobilityScaleEnum getMobilityScale() { return mobilityScale; }
    }
}
