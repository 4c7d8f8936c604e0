/*
 * A lazily created singleton gives out one wrapper for each of eight backend service interfaces.
 * The private constructor points them all at the default backend. setBaseUrl builds a new
 * ApiClient and replaces all eight wrappers together, so the getters always return wrappers for
 * the same, most recent URL.
 */
package com.ixrevo.network;

import com.ixrevo.network.wrappers.BandApiWrapper;
import com.ixrevo.network.wrappers.CommonApiWrapper;
import com.ixrevo.network.wrappers.ConfigApiWrapper;
import com.ixrevo.network.wrappers.LogApiWrapper;
import com.ixrevo.network.wrappers.PatientApiWrapper;
import com.ixrevo.network.wrappers.SecurityApiWrapper;
import com.ixrevo.network.wrappers.SessionApiWrapper;
import com.ixrevo.network.wrappers.UserApiWrapper;
import com.ixrevo.services.api.BandApi;
import com.ixrevo.services.api.CommonApi;
import com.ixrevo.services.api.ConfigApi;
import com.ixrevo.services.api.LogApi;
import com.ixrevo.services.api.PatientApi;
import com.ixrevo.services.api.SecurityApi;
import com.ixrevo.services.api.SessionApi;
import com.ixrevo.services.api.UserApi;
import com.ixrevo.services.api.invoker.ApiClient;

/**
 * Holds the API wrappers for the backend in use. Callers fetch a wrapper for each call, so a new
 * base URL applies to every call made after setBaseUrl.
 */
public class NetworkManager {

    /** The production backend, which MyApp leaves in place unless another url is stored. */
    private static final String DEFAULT_BASE_URL = "https://app.vendor.example/service/api/v1.0";
    private static NetworkManager instance;

    private UserApiWrapper userApiWrapper;
    private PatientApiWrapper patientApiWrapper;
    private SessionApiWrapper sessionApiWrapper;
    private CommonApiWrapper commonApiWrapper;
    private BandApiWrapper bandApiWrapper;
    private ConfigApiWrapper configApiWrapper;
    private SecurityApiWrapper securityApiWrapper;
    private LogApiWrapper logApiWrapper;

    /**
     * The first call builds the instance, so the default URL is set before any wrapper is handed
     * out.
     */
    public static NetworkManager getInstance() {
        if (instance == null)
            instance = new NetworkManager();
        return instance;
    }

    /**
     * setBaseUrl runs here, so every wrapper field is set before the constructor returns and no
     * getter returns null.
     */
    private NetworkManager() {
        setBaseUrl(DEFAULT_BASE_URL);
    }

    /** Rebuilds every service for url, e.g. "https://host/service/api/v1.0". */
    public void setBaseUrl(String url) {
        // A single client creates all eight services, so they share one base URL.
        ApiClient client = new ApiClient(url);
        // Each field gets a new wrapper object rather than having its old one changed. A wrapper
        // fetched before this call keeps the service built from the old client.
        userApiWrapper = new UserApiWrapper(client.createService(UserApi.class));
        patientApiWrapper = new PatientApiWrapper(client.createService(PatientApi.class));
        sessionApiWrapper = new SessionApiWrapper(client.createService(SessionApi.class));
        commonApiWrapper = new CommonApiWrapper(client.createService(CommonApi.class));
        bandApiWrapper = new BandApiWrapper(client.createService(BandApi.class));
        configApiWrapper = new ConfigApiWrapper(client.createService(ConfigApi.class));
        securityApiWrapper = new SecurityApiWrapper(client.createService(SecurityApi.class));
        logApiWrapper = new LogApiWrapper(client.createService(LogApi.class));
    }

    /**
     * These getters do no work of their own. They return whatever setBaseUrl stored last, so
     * callers should fetch the wrapper again for each call.
     */
    public UserApiWrapper getUserApiWrapper() { return userApiWrapper; }

    public PatientApiWrapper getPatientApiWrapper() { return patientApiWrapper; }

    public SessionApiWrapper getSessionApiWrapper() { return sessionApiWrapper; }

    public CommonApiWrapper getCommonApiWrapper() { return commonApiWrapper; }

    public BandApiWrapper getBandApiWrapper() { return bandApiWrapper; }

    public ConfigApiWrapper getConfigApiWrapper() { return configApiWrapper; }

    public SecurityApiWrapper getSecurityApiWrapper() { return securityApiWrapper; }

    public LogApiWrapper getLogApiWrapper() { return logApiWrapper; }
}
