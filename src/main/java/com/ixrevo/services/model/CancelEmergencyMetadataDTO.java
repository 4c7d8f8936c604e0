/*
 * Metadata naming the emergency to cancel; emergencyId is null if absent.
 */
package com.ixrevo.services.model;

public class CancelEmergencyMetadataDTO {
    private Long emergencyId;

    public Long getEmergencyId() { return emergencyId; }
}
