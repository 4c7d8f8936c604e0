/*
 * One sensor sample with x, y and z as strings and t as a Long. It is set-only.
 */
package com.ixrevo.services.model;

public class RawDataDTO {
    private String x;
    private String y;
    private String z;
    private Long t;

    public void setX(String x) { this.x = x; }

    public void setY(String y) { this.y = y; }

    public void setZ(String z) { this.z = z; }

    public void setT(Long t) { this.t = t; }
}
