/*
 * Access, id and refresh tokens from login. It has getters only, so deserialization fills them.
 */
package com.ixrevo.services.model;

public class LoginTokenResponseDTO {
    private String accessToken;
    private String idToken;
    private String refreshToken;

    public String getAccessToken() { return accessToken; }

    public String getIdToken() { return idToken; }

    public String getRefreshToken() { return refreshToken; }
}
