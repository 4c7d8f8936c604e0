package com.ixrevo.pushdto;

/** The support contacts sent in an ORG_SUPPORT_DETAILS push. */
public class CustomerServiceDto {
    private String supportEmail;
    private String supportPhone;

    public String getSupportEmail() { return supportEmail; }

    public String getSupportPhone() { return supportPhone; }
}
