/*
 * Declares the user settings that each concrete config must supply, and owns three in-memory
 * holders that live as long as the config object: the customer support state, the option URL state
 * and a wandering-alert LiveData. The abstract wandering-alert getter and setter are separate from
 * the LiveData. A subclass that stores the flag must also call setIsWanderingAlertActive, or
 * observers never hear of the change.
 */
package com.ixrevo.configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixrevo.services.model.LangCode;

import java.util.Date;

/**
 * The user's settings as the app reads them; UserConfig keeps them in preferences. The support
 * and option states come from the central config and live in memory.
 */
public abstract class BaseUserConfig {

    private final CustomerSupportState customerSupportState = new CustomerSupportState();
    private final OptionUrlsState optionUrlsState = new OptionUrlsState();
    /**
     * It is created with no value, so observers receive nothing until the first post.
     */
    private final MutableLiveData<Boolean> wanderingAlertActive = new MutableLiveData<>();

    public abstract String getUserType();

    public abstract boolean getIsBandOnly();

    public abstract long getUserId();

    public abstract String getUserWatchHand();

    public abstract void storeUserWatchHand(String hand);

    public abstract void setBandHand(String hand);

    public abstract boolean getWanderingAlertActive();

    public abstract void setWanderingAlertActive(boolean active);

    public abstract void setFirstName(String firstName);

    public abstract void setLastName(String lastName);

    public abstract void setAppLang(LangCode langCode);

    public abstract void setNotificationLang(LangCode langCode);

    public abstract void setCreationTime(Date date);

    public abstract Date getCreationTime();

    public abstract void setIsSpo2Enhanced(boolean enhanced);

    public abstract void setIsWheelchair(boolean isWheelchair);

    public abstract boolean getIsWheelchair();

    public abstract long getLocationJobWindow();

    public abstract String getStoredBaseUrl();

    public abstract void clear();

    public abstract void storeExternalGoal(Integer goal);

    public abstract void addToNotificationsDb();

    public abstract int getCurrency();

    public abstract long getDeviceId();

    public abstract boolean isAidMember();

    public abstract int getDrinksPerDay();

    public abstract int getMedsPerDay();

    public abstract void storeDrinksPerDay(int drinks);

    public abstract void storeMedsPerDay(int meds);

    public abstract boolean shouldSendDataToServer();

    /** Tells observers, such as the location service, that the wandering alert changed. */
    public void setIsWanderingAlertActive(boolean active) {
        // postValue may be called from any thread. Observers get the value later on the main
        // thread, and if several posts arrive before then, only the last is delivered.
        wanderingAlertActive.postValue(active);
    }

    public LiveData<Boolean> getWanderingAlertActiveLiveData() {
        return wanderingAlertActive;
    }

    /**
     * Returns the same instance on every call, so a change made through it is seen by all callers.
     */
    public CustomerSupportState getCustomerSupportState() {
        return customerSupportState;
    }

    /**
     * Also one shared instance for the life of this config.
     */
    public OptionUrlsState getOptionUrlsState() {
        return optionUrlsState;
    }
}
