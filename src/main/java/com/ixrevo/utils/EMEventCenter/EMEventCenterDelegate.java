/*
 * Each method is one event kind that EMEventCenter.post repeats on every observer. Implementers
 * must provide all six, since none has a default body.
 */
package com.ixrevo.utils.EMEventCenter;

import com.ixrevo.data.ThirdPartyMeasurable;
import com.ixrevo.services.model.SafePatientDetailsDTO;

/** App-wide events that screens receive through EMEventCenter. */
public interface EMEventCenterDelegate {

    void thirdPartySessionCreated();

    void patientDidSelect(SafePatientDetailsDTO selectedPatient);

    void thirdPartyDidConnect(String deviceName);

    void thirdPartyMeasurementDidAddOrRemove(boolean isHide);

    void sendThirdParty(ThirdPartyMeasurable thirdPartyMeasurable, long userId);

    void isHesleyWSToggled();
}
