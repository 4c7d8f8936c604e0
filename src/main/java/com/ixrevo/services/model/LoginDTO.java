/*
 * Username and password for login, set and read through plain accessors; nothing here validates
 * them.
 */
package com.ixrevo.services.model;

public class LoginDTO {
    private String username;
    private String password;

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }
}
