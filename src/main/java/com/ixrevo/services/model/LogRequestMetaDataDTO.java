/*
 * Metadata naming one log request by id, or null if absent.
 */
package com.ixrevo.services.model;

public class LogRequestMetaDataDTO {
    private Long logRequestId;

    public Long getLogRequestId() { return logRequestId; }
}
