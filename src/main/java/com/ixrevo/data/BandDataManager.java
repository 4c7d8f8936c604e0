/*
 * Buffers events reported by a band (heartbeats, measurements, falls, emergencies, sips, cigarette
 * starts and ends, medication and storage files) in one deque per kind, and later forwards them to
 * other managers. Each synchronized add method drops an event whose band time matches the tail of
 * its deque. startHandling sends the band configuration on a new thread, then, unless pairing is
 * in progress, copies every deque and replaces them all with empty ones under the same lock. It
 * then drains the copies in a fixed order: falls, emergencies, heartbeats as one batch,
 * measurements, sips, detected cigarettes, medication, ended cigarettes, and storage files last.
 */
package com.ixrevo.data;

import android.Manifest;
import android.location.Location;
import android.os.Build;

import com.google.gson.Gson;
import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.managers.EventManager;
import com.ixrevo.managers.HeartbeatManager;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.managers.MeasurementsManager;
import com.ixrevo.managers.StepCounterManager;
import com.ixrevo.models.SipType1;
import com.ixrevo.models.SipType2;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.LocationUpdatesService;
import com.ixrevo.services.model.EmergencyType;
import com.ixrevo.services.model.HeartbeatDTO;
import com.ixrevo.services.model.HeartbeatListReq;
import com.ixrevo.services.model.SessionType;
import com.ixrevo.services.model.UserMeasurement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;
import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * One shared instance, created on the first getInstance call; all queue state lives in fields that
 * renewClassLists replaces.
 */
public class BandDataManager {

    /**
     * Passed as the first argument of every SipType2 that handleSip builds.
     */
    private static final String BAND_JSON_VERSION = "2.0";
    private static final String TAG = "BandDataManager";
    /**
     * Set once by getInstance and never reset, so every caller shares the same deques.
     */
    private static BandDataManager instance;

    /**
     * Each of the nine deques holds one event kind. The add methods append at the tail and compare
     * only against the tail, so a repeat of an older, non-tail entry is still queued.
     */
    private Deque<BandFall> fallingsQueue;
    private Deque<BandEmergency> emergencyQueue;
    private Deque<BaseMeasurement> measurementQueue;
    private Deque<HeartbeatDTO> heartBeatQueue;
    private Deque<BandStorageData> bandStorageDataQueue;
    private Deque<BandDrinking> sipQueue;
    /**
     * Cigarette records are split by isCigStarted. Each deque is checked for duplicates
     * separately, so a start and an end with the same band time are both kept.
     */
    private Deque<BandCig> cigDetectedDeque;
    private Deque<BandCig> cigEndDeque;
    private Deque<BandMedication> medicationQueue;

    /**
     * Matched against BandEmergency.getState() in handleEmergency: state 1 starts an emergency and
     * state 0 aborts one; any other state leads to no action there.
     */
    private static final int EMERGENCY_ABORTED = 0;
    private static final int EMERGENCY_STARTED = 1;
    private static final int EMERGENCY_MUTED = 2;


    /**
     * Filling the deques here means no add method meets a null deque, even before startHandling
     * has run.
     */
    private BandDataManager() {
        renewClassLists();
    }

    /**
     * Lazily builds the singleton on first use; later calls return the same object.
     */
    public static BandDataManager getInstance() {
        if (instance == null) {
            instance = new BandDataManager();
        }
        return instance;
    }

    /**
     * A heartbeat is a duplicate when its watch time equals that of the last queued heartbeat.
     * Objects.equals also treats two null watch times as equal.
     */
    public synchronized void addHeartBeat(HeartbeatDTO heartbeat) {
        HeartbeatDTO lastHeartbeat = heartBeatQueue.peekLast();
        if (lastHeartbeat != null && Objects.equals(lastHeartbeat.getWatchTimeUTC(), heartbeat.getWatchTimeUTC())) {
            Logger.d(TAG, "duplicate heartbeat with id " + heartbeat.getWatchTimeUTC() + " . Not adding");
            return;
        }
        Timber.i("BandDataManager addHeartBeat %s", heartbeat.toString());
        heartBeatQueue.add(heartbeat);
    }

    /**
     * A duplicate needs both conditions: the last entry's class is the new entry's class or a
     * superclass of it, and both band timestamps are equal. For example, two entries of the same
     * class stamped 1000 keep only the first; entries of unrelated classes stamped 1000 are both
     * queued. The first log line runs before this check, so dropped measurements are logged too.
     */
    public synchronized void addMeasurement(BaseMeasurement measurement) {
        Timber.i("BandDataManager addMeasurement %s", measurement.toString());
        BaseMeasurement lastMeasurement = measurementQueue.peekLast();
        if (lastMeasurement != null && lastMeasurement.getClass().isAssignableFrom(measurement.getClass()) && lastMeasurement.getBandTimeStamp() == measurement.getBandTimeStamp()) {
            Logger.d(TAG, "duplicate measurement with id " + lastMeasurement.getBandTimeStamp() + " . Not adding");
            return;
        }
        Timber.i("BandDataManager addMeasurement adding");
        measurementQueue.add(measurement);
    }

    /**
     * id is the band time. BandFall takes (timeStamp, id), the opposite argument order to the
     * BandEmergency constructor below.
     */
    public synchronized void addFalling(long id, long timeStamp) {
        // skip if it has the same band time as the last one queued
        BandFall lastFall = fallingsQueue.peekLast();
        if (lastFall != null && lastFall.getBandTime() == id) {
            Logger.d(TAG, "duplicate falling with id " + id + " . Not adding");
            return;
        }
        fallingsQueue.add(new BandFall(timeStamp, id));
    }

    /**
     * isStart is stored as the state that handleEmergency compares with EMERGENCY_STARTED and
     * EMERGENCY_ABORTED.
     */
    public synchronized void addEmergency(long id, long timeStamp, int isStart) {
        // skip if it has the same band time as the last one queued
        BandEmergency lastEmergency = emergencyQueue.peekLast();
        if (lastEmergency != null && lastEmergency.getBandTime() == id) {
            Logger.d(TAG, "duplicate emergency with id " + id + " . Not adding");
            return;
        }
        emergencyQueue.add(new BandEmergency(id, timeStamp, isStart));
    }

    /**
     * All three addSip overloads share sipQueue and its duplicate check. A sip of any overload
     * whose band time equals the tail's is dropped, whichever overload queued the tail.
     */
    public synchronized void addSip(long id, long timeStamp, int isMotion2peak, int xPeak) {
        // skip if it has the same band time as the last one queued
        BandDrinking lastBandDrinking = sipQueue.peekLast();
        if (lastBandDrinking != null && lastBandDrinking.getBandTime() == id) {
            Logger.d(TAG, "duplicate Drinking with id " + id + " . Not adding");
            return;
        }
        sipQueue.add(new BandDrinking(id, timeStamp, isMotion2peak, xPeak));
    }

    /**
     * Add SipType2 to queue. If it's the same timestamp as the last one queued, don't add it.
     */
    public synchronized void addSip(long id,
                       long timeStamp,
                       double attackBefore,
                       double attackAfter,
                       double attackBetween,
                       double twDuration,
                       Integer sipTypeModel,
                       Double modelTh1,
                       Double modelTh2) {
        Timber.i("BandDataManager bandTime %s, timeStamp %s", id, timeStamp);
        BandDrinking lastBandDrinking = sipQueue.peekLast();
        if (lastBandDrinking != null && lastBandDrinking.getBandTime() == id) {
            Logger.d(TAG, "duplicate Drinking with id " + id + " . Not adding");
            return;
        }
        // Both thresholds may be null; handleSip keeps a null threshold as null when it builds
        // SipType2.
        BandDrinking bandDrinking = new BandDrinking(id, timeStamp, attackBefore, attackAfter, attackBetween, twDuration, sipTypeModel, modelTh1, modelTh2);
        sipQueue.add(bandDrinking);
        Timber.i("BandDataManager addSip bandDrinking: %s", bandDrinking.toString());
    }

    /**
     * Duplicates are matched on getBandTimestamp; the log prints the whole medication object
     * through its toString.
     */
    public synchronized void addMedication(BandMedication medication) {
        // if it's the same timestamp as the last one queued, don't add it.
        BandMedication lastMedication = medicationQueue.peekLast();
        if (lastMedication != null && lastMedication.getBandTimestamp() == medication.getBandTimestamp()) {
            Logger.d(TAG, "duplicate Medication with id " + medication + " . Not adding");
            return;
        }
        medicationQueue.add(medication);
        Logger.d(TAG, "adding Medication to queue. Queue size = " + medicationQueue.size());
    }

    /**
     * Builds the same BandDrinking as the motion overload, with both extra values set to 0.
     */
    public synchronized void addSip(long id, long timeStamp) {
        Timber.i("BandDataManager addSip");
        // if it's the same timestamp as the last one queued, don't add it.
        BandDrinking lastBandDrinking = sipQueue.peekLast();
        if (lastBandDrinking != null && lastBandDrinking.getBandTime() == id) {
            Logger.d(TAG, "duplicate Drinking with id " + id + " . Not adding");
            return;
        }
        sipQueue.add(new BandDrinking(id, timeStamp, 0, 0));
        Logger.d(TAG, "adding Drinking to queue. Queue size = " + sipQueue.size());
    }

    /**
     * Starts and ends get their own deques so that startHandling can handle every detected
     * cigarette before medication and every ended one after it.
     */
    public synchronized void addCig(long id, long timeStamp, int puffs, boolean isCigStarted) {
        Timber.i("BandDataManager addCig");
        // if it's the same timestamp as the last one queued, don't add it.
        BandCig lastCig = isCigStarted ? cigDetectedDeque.peekLast() : cigEndDeque.peekLast();
        if (lastCig != null && lastCig.getBandTimestamp() == id) {
            Logger.d(TAG, "duplicate Cig with id " + id + " . Not adding");
            return;
        }
        BandCig bandCig = new BandCig(timeStamp, id, puffs, isCigStarted ? BandCig.Status.DETECTED : BandCig.Status.ENDED);
        if (isCigStarted) {
            Timber.i("BandDataManager addCig cigDetectedDeque");

            cigDetectedDeque.add(bandCig);
            Logger.d(TAG, "adding cig to queue. Queue size = " + cigDetectedDeque.size());
        } else {
            Timber.i("BandDataManager addCig cigEndDeque");
            cigEndDeque.add(bandCig);
            Logger.d(TAG, "adding cig to queue. Queue size = " + cigEndDeque.size());
        }
    }

    /**
     * fileType is kept for handleBandStorage, where it decides whether an event is raised and,
     * when no local event matches, which session type is sent.
     */
    public synchronized void addBandStorage(JSONArray json, long bandTime, long realTime, boolean manipulateData, int fileType) {
        // if it's the same timestamp as the last one queued, don't add it.
        BandStorageData lastBandStorage = bandStorageDataQueue.peekLast();
        if (lastBandStorage != null && lastBandStorage.getBandTime() == bandTime) {
            Logger.d(TAG, "duplicate storage file with id " + bandTime + " . Not adding");
            return;
        }

        bandStorageDataQueue.add(new BandStorageData(json, bandTime, realTime, manipulateData, fileType));
        Logger.d(TAG, "adding BandStorage to queue. Queue size = " + bandStorageDataQueue.size());
    }

    /**
     * Returns as soon as the worker thread starts. The location check at the end runs on the
     * caller's thread and can overlap the worker. Calling again while a worker still runs starts a
     * second worker, which takes only the events added since the first one's swap.
     */
    public void startHandling(final int spo2ID, final String spo2Version) {
        Logger.d(TAG, "BandDataManager startHandling");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "BandDataManager startHandling run isPairing: " + CommunicationSharedPreferences.instance.isPairing());
                // Runs before the pairing check, so the configuration is sent even while pairing.
                sendBandConfig();

                // While pairing, the deques are left in place and keep growing until a later call
                // finds pairing off.
                if (!CommunicationSharedPreferences.instance.isPairing()) {
                    Queue<HeartbeatDTO> tempHeartBeatQueue;
                    Queue<UserMeasurement> requestsQueue;
                    Queue<BandFall> tempFallingsQueue;
                    Queue<BandEmergency> tempEmergencyQueue;
                    Queue<BandStorageData> tempBandStorageDataQueue;
                    Queue<BandDrinking> tempBandDrinkingQueue;
                    Queue<BandCig> tempBandCigQueueEnd;
                    Queue<BandCig> tempBandCigQueueDetected;
                    Queue<BandMedication> tempMedicationQueue;
                    // Copied and replaced under the lock the add methods take, so no event
                    // added meanwhile is lost and no two runs take the same events.
                    synchronized (BandDataManager.this) {
                        tempHeartBeatQueue = new LinkedList<>(heartBeatQueue);

                        Timber.i("BandDataManager startHandling run measurementQueue %s", measurementQueue.size());
                        // Each BaseMeasurement is turned into the UserMeasurement request while
                        // the lock is held, so later conversion work touches only the copy.
                        requestsQueue =
                                measurementQueue
                                        .stream()
                                        .map(BaseMeasurement::toMeasurementRequest)
                                        .collect(Collectors.toCollection(LinkedList::new));

                        tempFallingsQueue = new LinkedList<>(fallingsQueue);
                        tempEmergencyQueue = new LinkedList<>(emergencyQueue);
                        tempBandStorageDataQueue = new LinkedList<>(bandStorageDataQueue);
                        tempBandDrinkingQueue = new LinkedList<>(sipQueue);
                        tempBandCigQueueEnd = new LinkedList<>(cigEndDeque);
                        tempBandCigQueueDetected = new LinkedList<>(cigDetectedDeque);
                        tempMedicationQueue = new LinkedList<>(medicationQueue);
                        // The deques are replaced, not cleared. Events added after this point go
                        // into the new deques and wait for the next run.
                        renewClassLists();
                    }

                    Logger.d(TAG, "===============================================================================================================\n" +
                            "nb fallings=" + tempFallingsQueue.size() + "\n" +
                            "nb emergencies=" + tempEmergencyQueue.size() + "\n" +
                            "nb heartbeats=" + tempHeartBeatQueue.size() + "\n" +
                            "nb measurement=" + requestsQueue.size() + "\n" +
                            "nb storageData=" + tempBandStorageDataQueue.size() + "\n" +
                            "nb sips=" + tempBandDrinkingQueue.size() + "\n" +
                            "nb cigarettes detected=" + tempBandCigQueueDetected.size() + "\n" +
                            "nb cigarettes end=" + tempBandCigQueueEnd.size() + "\n" +
                            "nb medication =" + tempMedicationQueue.size() + "\n" +
                            "===============================================================================================================");

                    // handleFalling takes the whole queue because it chooses its action by how
                    // many falls remain. Each call removes the head, which ends the loop. With
                    // three falls, the first two go to the emergency service with a local record,
                    // and only the last goes through handleEvent.
                    while (tempFallingsQueue.peek() != null) {
                        handleFalling(tempFallingsQueue);
                    }
                    // As with falls, only the last emergency in the copy is acted on; earlier ones
                    // are removed without action.
                    while (tempEmergencyQueue.peek() != null) {
                        handleEmergency(tempEmergencyQueue);
                    }

                    // Accepted heartbeats go into one list request, which is sent once, and only
                    // if at least one passed the checks in handleHeartBeat.
                    HeartbeatListReq heartbeatListReq = new HeartbeatListReq();
                    while (tempHeartBeatQueue.peek() != null) {
                        handleHeartBeat(tempHeartBeatQueue.remove(), heartbeatListReq);
                    }
                    if (heartbeatListReq.getHeartbeats().size() > 0)
                        HeartbeatManager.INSTANCE.sendMultipleHeartbeats(heartbeatListReq);
                    // Measurements are sent one by one through handleMeasurement, not batched like
                    // heartbeats.
                    while (requestsQueue.size() > 0) {
                        handleMeasurement(requestsQueue.remove());
                    }
                    while (tempBandDrinkingQueue.peek() != null) {
                        handleSip(tempBandDrinkingQueue.remove());
                    }
                    // Every detected cigarette is handled before medication and every ended
                    // cigarette after it, even when band times interleave.
                    while (tempBandCigQueueDetected.peek() != null) {
                        handleCig(tempBandCigQueueDetected.remove());
                    }
                    while (tempMedicationQueue.peek() != null) {
                        handleMedication(tempMedicationQueue.remove());
                    }
                    while (tempBandCigQueueEnd.peek() != null) {
                        handleCig(tempBandCigQueueEnd.remove());
                    }

                    // Storage files come last, and each one blocks the thread for a second inside
                    // handleBandStorage.
                    while (tempBandStorageDataQueue.peek() != null) {
                        handleBandStorage(tempBandStorageDataQueue.remove());
                    }
                }
            }
        })).start();

        // Runs on the caller's thread on every call, whether or not pairing is in progress.
        checkAndHandleLocationUpdateIfNeeded();
    }

    /**
     * Sends the band's event configuration only when it enables at least one event and differs
     * from the one saved in preferences.
     */
    private void sendBandConfig() {
        Timber.i("BandDataManager sendBandConfig");
        UserBandConfig userBandConfig = BandVersionFactory.getInstance().getBandVersionCommunication().getUserBandConfig();
        Logger.d(TAG, "BandDataManager sendBandConfig " + userBandConfig.toString());
        if (userBandConfig.getEnabledEvents().isEmpty()) {
            Logger.d(TAG, "BandDataManager sendBandConfig isEmpty");
            return;
        }

        // Relies on UserBandConfig equality; an unchanged configuration is not sent again.
        if (Objects.equals(PrefsHelper.INSTANCE.getUserBandConfig(), userBandConfig)) {
            Logger.d(TAG, "BandDataManager sendBandConfig nothing changed");
            return;
        }

        // The request is asynchronous. The configuration is saved only after a successful
        // response, so a failure or an error status leaves the saved value unchanged, and the next
        // run sends it again.
        NetworkManager.getInstance().getBandApiWrapper()
                .sendBandConfig(Configuration.getInstance().getUserConfig().getUserId(), new Gson().toJson(userBandConfig), new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Timber.i("BandDataManager sendBandConfig onResponse");
                        if (response.isSuccessful()) {
                            PrefsHelper.INSTANCE.setUserBandConfig(userBandConfig);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Timber.i("BandDataManager sendBandConfig onFailure");
                    }
                });
    }

    /**
     * Does nothing unless the configured location validity is positive.
     */
    private void checkAndHandleLocationUpdateIfNeeded() {
        Timber.i("BandDataManager checkAndHandleLocationUpdateIfNeeded");

        if (Configuration.getInstance().getGenerealConfig().getLocationValidityInSeconds() > 0) {
            String[] permissions;
            // The permission list holds fine and coarse location on every SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
            } else {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }
            boolean permissionsGranted = ExtensionsKt.hasAllPermissions(permissions, MyApp.instance);

            // Converts the validity from seconds to milliseconds; for example, 300 s becomes
            // 300000 ms.
            long validityInMillis = Configuration.getInstance().getGenerealConfig().getLocationValidityInSeconds() * 1000;

            // A null result means no stored location is younger than the validity window.
            Location lastLocation = LocationData.getInstance().getLastLocationIfValid(validityInMillis);

            // Forces a fresh location only when all permissions are granted, the user shares
            // location and the stored location is missing or too old.
            if (permissionsGranted && Configuration.getInstance().getUserConfig().isShareLocation() && lastLocation == null) {

                Logger.d(TAG, "Last location is too old. Force getting location");

                LocationUpdatesService.startLocationForegroundService(MyApp.instance, LocationUpdatesService.createIntent(MyApp.instance).setAction("force_getting_location"));
            }
        }

    }

    /**
     * Copies and replaces the heartbeat deque under the instance lock, then sends the copy on its
     * own thread. Heartbeats taken here are no longer in the deque, so a later startHandling does
     * not send them again.
     */
    public synchronized void forceSendHeartbeats() {
        Queue<HeartbeatDTO> tempHeartBeatQueue = new LinkedList<>(heartBeatQueue);
        Logger.d(TAG, "Force sending heartbeat. Sending now " + tempHeartBeatQueue.size() + " heartbeats and clearing queue");
        heartBeatQueue = new LinkedList<>();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                HeartbeatListReq heartbeatListReq = new HeartbeatListReq();
                while (tempHeartBeatQueue.peek() != null) {
                    handleHeartBeat(tempHeartBeatQueue.remove(), heartbeatListReq);
                }
                if (heartbeatListReq.getHeartbeats().size() > 0)
                    HeartbeatManager.INSTANCE.sendMultipleHeartbeats(heartbeatListReq);
            }
        })).start();


    }

    /**
     * Send SipType2 or SipType1
     *
     * @param bandDrinking The current sip event from the band.
     */
    private void handleSip(BandDrinking bandDrinking) {
        Timber.i("BandDataManager handleSip BandDrinking drinking %s", bandDrinking.toString());
        String sipJson;

        // A value of -1.0F in either delta selects the SipType2 format; otherwise the two deltas
        // go into SipType1. For SipType2 the three integrals are multiplied by 10 (0.37 becomes
        // 3.7), and each threshold is divided by 100000 when present and kept null when absent.
        if (bandDrinking.getPeak2peakDelatT() == -1.0F || bandDrinking.getStaticDeltaT() == -1.0F) {
            SipType2 sipType2 = new SipType2(
                    BAND_JSON_VERSION,
                    bandDrinking.getGyroLtPkIntegralX() * 10.0,
                    bandDrinking.getGyroRtPkIntegralX() * 10.0,
                    bandDrinking.getGyroStaticIntegralX() * 10.0,
                    bandDrinking.getGyroStaticDeltaT() / 100,
                    bandDrinking.getSipModel(),
                    Optional.ofNullable(bandDrinking.getModelLooseTh()).map(threshold -> threshold / 100000).orElse(null),
                    Optional.ofNullable(bandDrinking.getResultTh()).map(threshold -> threshold / 100000).orElse(null)
            );
            sipJson = sipType2.toString();
        } else {
            SipType1 sipType1 = new SipType1(bandDrinking.getPeak2peakDelatT(), bandDrinking.getStaticDeltaT());
            sipJson = sipType1.toString();
        }

        Timber.i("BandDataManager handleSip %s", sipJson);
        // Both times go along with the sip text, so the receiver gets the event's real time and
        // band time.
        CommunicationManager.getInstance().handleEvent(12, bandDrinking.getTimeStamp(), bandDrinking.getBandTime(), sipJson);
    }

    /**
     * Detected and ended cigarettes take this same path; the status set in addCig is not read
     * here.
     */
    private void handleCig(BandCig bandCig) {
        JSONObject detailsJson = new JSONObject();
        try {
            detailsJson.put("numOfPuffs", bandCig.getPuffs());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The puff details are sent only when puffs is above zero; with zero puffs the event
        // carries an empty string.
        String json = "";
        if (bandCig.getPuffs() > 0)
            json = detailsJson.toString();
        CommunicationManager.getInstance().handleEvent(1, bandCig.getTimestamp(), bandCig.getBandTimestamp(), json);
    }

    private void handleMedication(BandMedication bandMedication) {
        // The medication object builds its own JSON, which goes to handleEvent unchanged.
        String json = bandMedication.toJson();
        Timber.i("handleMedication BandMedication json %s", json);
        CommunicationManager.getInstance().handleEvent(3, bandMedication.getTimestamp(), bandMedication.getBandTimestamp(), json);
    }

    /**
     * Only file types 3 and 5 raise an event before the upload; the other types only upload.
     */
    private void handleBandStorage(BandStorageData bandStorageData) {
        Timber.i("handleBandStorage BandStorageData %s", bandStorageData);
        if (bandStorageData.getFileType() == 3) {
            CommunicationManager.getInstance().handleEvent(11, bandStorageData.getRealTime(), bandStorageData.getBandTime(), null);
        } else if (bandStorageData.getFileType() == 5) {
            CommunicationManager.getInstance().handleEvent(13, bandStorageData.getRealTime(), bandStorageData.getBandTime(), null);
        }
        try {
            // Blocks the handling thread for one second per storage file, so five files delay the
            // end of the run by at least five seconds. An interrupt is only printed, and the
            // lookup still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "handleBandStorage - timestamp from band (storage) = " + bandStorageData.getBandTime());
        // get WearableEvent by timestamp received from band
        WearableEvent wearableEvent = LocalDbManager.getInstance().getByBandTimeStamp(bandStorageData.getBandTime(), false, true);
        if (wearableEvent != null) { // IF THE EVENT WAS FOUND IN LOCAL DB
            Logger.d(TAG, "handleBandStorage - WearableEvent with timestamp " + bandStorageData.getBandTime() + " was found. type is: " + wearableEvent.getEventType() + " ,UUID is: " + wearableEvent.getEventUUID());
            CommunicationManager.getInstance().sendDataToServer(bandStorageData.getJson(), wearableEvent.getBandTime(), bandStorageData.isManipulateData(), wearableEvent.getSessionType());
        } else { // IF THE EVENT WASN'T FOUND IN LOCAL DB
            Logger.d(TAG, "handleBandStorage - WearableEvent with timestamp " + bandStorageData.getBandTime() + " was NOT FOUND");
            // derive the session type from the storage file type
            String sessionType = null;
            // Used only when no local event matches. Types 4 and 7 both map to SMOKE, and any
            // unlisted type, such as 2, leaves sessionType null for the upload.
            switch (bandStorageData.getFileType()) {
                case 1:
                    sessionType = SessionType.FALL.getValue();
                    break;
                case 3:
                    sessionType = SessionType.PROBABLY_FALL.getValue();
                    break;
                case 6:
                    sessionType = SessionType.SIP.getValue();
                    break;
                case 5:
                    sessionType = SessionType.MANUAL.getValue();
                    break;
                case 4:
                    sessionType = SessionType.SMOKE.getValue();
                    break;
                case 8:
                    sessionType = SessionType.MEDICATION.getValue();
                    break;
                case 7:
                    sessionType = SessionType.SMOKE.getValue();
                    break;
            }
            CommunicationManager.getInstance().sendDataToServer(bandStorageData.getJson(), bandStorageData.getBandTime(), bandStorageData.isManipulateData(), sessionType);
        }
    }

    /**
     * Skips a heartbeat that equals the last stored one, has a battery level outside 0 to 100 (101
     * is dropped; 0 and 100 pass) or has a negative step count. Only a heartbeat that passes is
     * saved as the last heartbeat, updates the step counter, is logged as an event and joins the
     * batch.
     */
    private void handleHeartBeat(HeartbeatDTO current, HeartbeatListReq listReq) {
        Timber.i("BandDataManager handleHeartBeat %s", current.toString());
        HeartbeatDTO lastHeartbeat = HeartbeatManager.INSTANCE.readLastHeartBeatFromPrefs();
        // skip if it matches the last stored heartbeat
        if ((HeartbeatManager.INSTANCE.compareHeartBeats(lastHeartbeat, current))) {
            Logger.d(TAG, "Duplicated heartbeatDTO = " + current.toString());
            return;
        }
        if (current.getBatteryLevel() < 0 || current.getBatteryLevel() > 100) {
            Logger.d(TAG, "Incorrect heartbeat battery lvl ignoring this heratbeat.." + current.toString());
            return;
        }
        if (current.getStepsCount() < 0) {
            Logger.d(TAG, "Incorrect heartbeat steps count ignoring this heratbeat.." + current.toString());
            return;
        }

        // Saving before the next heartbeat is checked makes two equal heartbeats in one batch
        // collapse to one.
        HeartbeatManager.INSTANCE.storeLastHeartBeatToPrefs(current);
        StepCounterManager.updateStepCounter(current.getStepsCount(), current.getWatchTimeUTC().getTime(), true);

        // Uses the device's default time zone and locale; a new formatter is built on each call.
        SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String watchtime = formattedDate.format(new Date(current.getWatchTimeUTC().getTime()));

        EventManager.getInstance().insertEvent("heartbeat", System.currentTimeMillis(), current.getWatchTimeUTC().getTime(), "HB: " + ExtensionsKt.cutDecimals(current.getHbvalue(), 2) + " , Bat: " + current.getBatteryLevel() + " , STP " + current.getStepsCount() + "\n" + watchtime);
        listReq.addHeartbeatsItem(current);
    }

    private void handleMeasurement(UserMeasurement current) {
        Timber.i("BandDataManager handleMeasurement %s", current.toString());
        // Compared with the last measurement saved in preferences, not with the previous one in
        // this run, although the effect is the same once a measurement is saved.
        UserMeasurement lastMeasurement = MeasurementsManager.INSTANCE.readLastMeasurementFromPrefs();
        if ((MeasurementsManager.INSTANCE.compareMeasurements(lastMeasurement, current))) {
            Timber.i("Duplicated measurement = %s", current.toString());
        } else {
            Timber.i("BandDataManager handleMeasurement storeLastMeasurementToPrefs");
            MeasurementsManager.INSTANCE.storeLastMeasurementToPrefs(current);
            SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String watchtime = formattedDate.format(new Date(current.bandMeasurementTimeStamp));
            EventManager.getInstance().insertEvent("MEASUREMENT", System.currentTimeMillis(), current.bandMeasurementTimeStamp, current.getType() + " Value1: " + current.getValue1() + "\n" + watchtime);
            // Each new measurement is sent on its own through NetworkSender.
            NetworkSender.getInstance().sendUserMeasurement(MyApp.instance, current);
        }
    }

    /**
     * Only the final fall left in the queue goes through handleEvent. Each earlier fall is
     * reported to the emergency service as FALL and stored as a local event that can have storage
     * but has none yet. The head is removed only after it is handled.
     */
    private void handleFalling(Queue<BandFall> fallingsQueue) {
        if (fallingsQueue.peek() == null) {
            return;
        }
        BandFall bandFall = fallingsQueue.peek();
        Logger.d(TAG, "inserting WearableEvent(falling). timestamp from band = " + bandFall.getBandTime());

        if (fallingsQueue.size() == 1) {
            Logger.d(TAG, "fallingValue = 1");
            CommunicationManager.getInstance().handleEvent(6, bandFall.getTimeStamp(), bandFall.getBandTime(), null);
        } else {                                                // more than one falling left in the queue
            EmergencyManager.getInstance().sendToService(bandFall.getBandTime(), bandFall.getTimeStamp(), EmergencyType.FALL, true);
            Logger.d(TAG, "fallingValue = " + fallingsQueue.size() + " Sending to server only");
            WearableEvent wearableEvent = new WearableEvent();
            wearableEvent.setBandTime(bandFall.getBandTime());
            wearableEvent.setTimestamp(bandFall.getTimeStamp());
            wearableEvent.setCanHaveStorage(true);
            wearableEvent.setHaveStorage(false);
            wearableEvent.setEventType("falling");
            LocalDbManager.getInstance().insertAll(wearableEvent);
        }
        fallingsQueue.remove();
    }

    /**
     * Earlier emergencies in the queue are removed without action; only the last one is checked.
     */
    private void handleEmergency(Queue<BandEmergency> emergencyQueue) {
        if (emergencyQueue.peek() == null) {
            return;
        }
        BandEmergency bandEmergency = emergencyQueue.peek();
        if (emergencyQueue.size() == 1) {
            Logger.d(TAG, "emergencyValue = 1 ,checking status");
            Logger.d(TAG, "timestamp from band(emergency) = " + bandEmergency.getTimeStamp());
            Logger.d(TAG, "last state = " + bandEmergency.getState());
            // When emergency mode is already running, the new press is sent to the service and
            // recorded locally instead of starting another emergency; that record is marked as
            // unable to have storage.
            if (bandEmergency.getState() == EMERGENCY_STARTED) {            // Start emergency
                if (!EmergencyManager.getInstance().isEmergencyModeRunning()) {
                    Logger.d(TAG, "Emergency button was pressed - Sending emergency");
                    CommunicationManager.getInstance().handleEvent(7, bandEmergency.getTimeStamp(), bandEmergency.getBandTime(), null);
                } else {
                    Logger.d(TAG, "Emergency button was pressed but already on emergency mode");
                    EmergencyManager.getInstance().sendToService(bandEmergency.getBandTime(), bandEmergency.getTimeStamp(), EmergencyType.EMERGENCY, true);
                    WearableEvent wearableEvent = new WearableEvent();
                    wearableEvent.setBandTime(bandEmergency.getBandTime());
                    wearableEvent.setTimestamp(bandEmergency.getTimeStamp());
                    wearableEvent.setCanHaveStorage(false);
                    wearableEvent.setHaveStorage(false);
                    wearableEvent.setEventType("emergency");
                    LocalDbManager.getInstance().insertAll(wearableEvent);
                }
                Logger.d(TAG, "inserting WearableEvent(bandEmergency). timestamp from band = " + bandEmergency.getBandTime());
            } else if (bandEmergency.getState() == EMERGENCY_ABORTED) {                                     // aborting emergency
                if (EmergencyManager.getInstance().isEmergencyModeRunning()) {
                    Logger.d(TAG, "Aborting emergency");
                    CommunicationManager.getInstance().handleEvent(9, bandEmergency.getTimeStamp(), bandEmergency.getBandTime(), null);
                }
            }
        } else {  // more than one emergency left in the queue - ignore
            Logger.d(TAG, "emergencyValue = " + emergencyQueue.size() + " , Doing nothing");
        }
        emergencyQueue.remove();
    }

    /**
     * Reads the live deque, not the copy a running worker drains, so it returns false right after
     * the swap even while falls are still being handled.
     */
    public boolean areThereFallingsOnQueue() {
        return fallingsQueue.peek() != null;
    }

    public boolean areThereEmergenciesOnQueue() {
        return emergencyQueue.peek() != null;
    }

    /**
     * Builds new deques instead of clearing them. It is called from the constructor and inside
     * startHandling's synchronized block, so add methods always see a whole set of deques.
     */
    private void renewClassLists() {
        emergencyQueue = new LinkedList<>();
        fallingsQueue = new LinkedList<>();
        heartBeatQueue = new LinkedList<>();
        bandStorageDataQueue = new LinkedList<>();
        sipQueue = new LinkedList<>();
        cigDetectedDeque = new LinkedList<>();
        cigEndDeque = new LinkedList<>();
        medicationQueue = new LinkedList<>();
        measurementQueue = new LinkedList<>();
    }

}
