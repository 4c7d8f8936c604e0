/*
 * Refresh token request body; refreshToken(...) sets the token and returns this.
 */
package com.ixrevo.services.model;

public class RefreshTokenDTO {
    private String refreshToken;

    public RefreshTokenDTO refreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }
}
