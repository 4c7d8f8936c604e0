/*
 * User smoking settings: daily goal, average per day, alert threshold, price of twenty cigarettes,
 * hand and mute flags. The flags are boxed Booleans, and the isX and getX forms return the same
 * field, so null means unset. disableUserSetting can only be read.
 */
package com.ixrevo.services.model;

/** Also the request of a partial update: fields left null are not sent. */
public class SmokeTreatmentConfigUserRes {
    private Integer dailyGoal;
    private Integer averageCigarettesPerDay;
    private Integer alertAfterCigaretteNo;
    /**
     * A whole Integer; no currency or per-cigarette price is kept here.
     */
    private Integer priceOfTwentyCig;
    private Hand hand;
    private Boolean muteSmokeNotification;
    private Boolean muteDailyTip;
    private Boolean disableUserSetting;

    public Integer getDailyGoal() { return dailyGoal; }

    public void setDailyGoal(Integer dailyGoal) { this.dailyGoal = dailyGoal; }

    public Integer getAverageCigarettesPerDay() { return averageCigarettesPerDay; }

    public void setAverageCigarettesPerDay(Integer averageCigarettesPerDay) { this.averageCigarettesPerDay = averageCigarettesPerDay; }

    public Integer getAlertAfterCigaretteNo() { return alertAfterCigaretteNo; }

    public void setAlertAfterCigaretteNo(Integer alertAfterCigaretteNo) { this.alertAfterCigaretteNo = alertAfterCigaretteNo; }

    public Integer getPriceOfTwentyCig() { return priceOfTwentyCig; }

    public void setPriceOfTwentyCig(Integer priceOfTwentyCig) { this.priceOfTwentyCig = priceOfTwentyCig; }

    public Hand getHand() { return hand; }

    public void setHand(Hand hand) { this.hand = hand; }

    /**
     * Returns Boolean, not boolean, so if (isMuteSmokeNotification()) throws NullPointerException
     * when the flag is unset.
     */
    public Boolean isMuteSmokeNotification() { return muteSmokeNotification; }

    public Boolean getMuteSmokeNotification() { return muteSmokeNotification; }

    public void setMuteSmokeNotification(Boolean muteSmokeNotification) { this.muteSmokeNotification = muteSmokeNotification; }

    public Boolean isMuteDailyTip() { return muteDailyTip; }

    public Boolean getMuteDailyTip() { return muteDailyTip; }

    public void setMuteDailyTip(Boolean muteDailyTip) { this.muteDailyTip = muteDailyTip; }

    /**
     * Getter only, with no setter, so the value comes only from deserialization.
     */
    public Boolean isDisableUserSetting() { return disableUserSetting; }
}
