/*
 * Phone and app details sent to the server: app version, maker, model, OS and its version, phone
 * id, entity id, app type and permissions. It is set-only, so the caller fills it and
 * serialization reads it. userPermissions is a single string that nothing here parses or checks.
 */
package com.ixrevo.services.model;

public class PhoneDeviceInfoReq {
    private String appVersion;
    private String manufacturerName;
    private String modelNumber;
    private OperationSystem os;
    private String phoneId;
    private String osVersion;
    /**
     * Boxed Long; if left null, the default Gson output omits it.
     */
    private Long entityId;
    private AppType appType;
    private String userPermissions;

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public void setManufacturerName(String manufacturerName) { this.manufacturerName = manufacturerName; }

    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }

    public void setOs(OperationSystem os) { this.os = os; }

    public void setPhoneId(String phoneId) { this.phoneId = phoneId; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public void setEntityId(Long entityId) { this.entityId = entityId; }

    public void setAppType(AppType appType) { this.appType = appType; }

    public void setUserPermissions(String userPermissions) { this.userPermissions = userPermissions; }
}
