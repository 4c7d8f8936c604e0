/*
 * Band device statuses; NEW is the sole constant, used in update requests.
 */
package com.ixrevo.services.model;

public enum BandDeviceStatus {
    NEW
}
