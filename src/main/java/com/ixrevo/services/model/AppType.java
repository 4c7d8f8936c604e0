/*
 * Which of the two apps a request such as PhoneDeviceInfoReq belongs to.
 */
package com.ixrevo.services.model;

public enum AppType {
    USER, CARETAKER
}
