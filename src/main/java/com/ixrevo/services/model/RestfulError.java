/*
 * Error body from the server, from which only exceptionCode is read.
 */
package com.ixrevo.services.model;

public class RestfulError {
    private String exceptionCode;

    public String getExceptionCode() { return exceptionCode; }
}
