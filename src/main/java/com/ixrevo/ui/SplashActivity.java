/*
 * Serves as the launch screen: shows the app version, reads extras from notifications and
 * invitation requests, and cancels the matching system notifications. A registered user then
 * starts the sync service and the initial login, and loading continues only if the login succeeds.
 * An unregistered user first has an environment JSON downloaded into the "safebeing" preferences,
 * then is sent to registration whether or not the download worked. allowOrganizationRead and
 * organizationName are static, so other code reads them after this activity finishes.
 */
package com.ixrevo.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.flavorMethods.SBSplashActivityKt;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.preferences.StateManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.SyncService;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.IDownloadListener;

import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {
    public final static String SELECTED_ENVIRONMENT = "selected_env";
    /**
     * Preference key, in the "safebeing" preferences, under which the environment JSON is stored.
     */
    public final static String ENVIRONMENT = "env";

    /**
     * Written only when the launch intent has extras, so a launch without extras keeps the values
     * from an earlier one.
     */
    public static boolean allowOrganizationRead = false;
    public static String organizationName = null;

    public int notifiID = 0;
    public boolean isNotification = false;
    public String timeOfCig = "";
    public String gID = null; //relevant just for invitation requests
    public String reqUser = null;
    public boolean isInvetationAccept = false;
    public ImageView poweredby = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Logger.d("SplashActivity", "SplashActivity onCreate");

        PackageInfo pInfo = GeneralUtils.getAppInfo(this);
        // Each start clears the stored last band battery value and the band firmware download
        // flag.
        PrefsHelper.INSTANCE.setBandLastBattery(null);

        StateManager.INSTANCE.setShouldDownloadBandFirmware(false);
        if (pInfo != null) {
            AppCompatTextView versionNameTV = findViewById(R.id.splash_version_name);
            // Shows the version name with a "v" prefix. For example, version name 2.3 displays as
            // v2.3.
            versionNameTV.setText("v" + pInfo.versionName);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The logout dialog only informs the user. Its OK button just closes it, and the rest
            // of startup runs beneath it.
            if (extras.getBoolean("LOGOUT")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.logout_message)
                        .setIcon(R.drawable.ic_launcher)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
            isNotification = extras.getBoolean("isNotification", false);
            boolean isInvetationRequest = extras.getBoolean("isInvetationRequest", false);
            isInvetationAccept = extras.getBoolean("isInvetationAccept", false);
            timeOfCig = extras.getString("timeOfCig", null);
            notifiID = extras.getInt("notifiID", 0);
            // Cancels the system notification that launched this screen. notifiID defaults to 0
            // when the extra is absent.
            if (isNotification) {
                dismissNotification(notifiID);
            }
            // Invitation requests and accepts both cancel the notification with the fixed ID 55.
            if (isInvetationRequest || isInvetationAccept) {
                dismissNotification(55);
            }
            if (isInvetationRequest) {
                // Defaults are "0" for the group and "" for the user when the extras are missing.
                gID = extras.getString("gId", "0");
                reqUser = extras.getString("reqUser", "");
                Logger.d("1 the reqUser = " + reqUser + " gID = " + gID);
            }
            try {
                allowOrganizationRead = extras.getBoolean("allowOrganizationRead", false);
                organizationName = extras.getString("organizationName", "");
                Logger.d("organizational read: allowOrganizationRead: " + allowOrganizationRead + " organizationName: " + organizationName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A registered user skips the environment download: the sync service starts first, then
        // the initial login.
        if (Configuration.getInstance().getUserConfig().isRegistered()) {
            syncWithServer();
            Logger.d("SplashActivity onCreate isRegistered()");
            continueToLoginForAlreadyRegistered();
        } else {
            // Both callbacks end in continueToLoginForNotRegistered, so registration opens whether
            // the download works or not. Invalid JSON leaves any stored value untouched, while a
            // failed download stores "".
            GeneralUtils.downloadFile("https://resources.example/Resources/env.json", "env.txt", new IDownloadListener() {
                @Override
                public void downloadSucceed(String filepath) {
                    Logger.d("SplashActivity downloadFile downloadSucceed");
                    String json = GeneralUtils.loadJSONFromFile(MyApp.instance.getFileStreamPath(filepath));
                    Logger.d("SplashActivity", "downloadFile " + json);
                    if (GeneralUtils.isJSONValid(json)) {
                        Logger.d("SplashActivity", "SplashActivity downloadFile Json Valid");
                        getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().putString(ENVIRONMENT, json).apply();
                    } else {
                        Logger.d("SplashActivity", "SplashActivity downloadFile Json NOT valid");
                    }
                    continueToLoginForNotRegistered();

                }

                @Override
                public void downloadFailed() {
                    Logger.d("SplashActivity", "SplashActivity downloadFile downloadFailed");
                    getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().putString(ENVIRONMENT, "").apply();
                    continueToLoginForNotRegistered();
                }
            });
        }
    }

    private void continueToLoginForAlreadyRegistered() {
        Timber.i("SplashActivity continueToLoginForAlreadyRegistered");
        // Loading continues only on success; a false result leaves this screen as is. The callback
        // returns null because the callback type expects a value back.
        NetworkSender.getInstance().createInitialLogin(this, isSuccess -> {
            if (isSuccess) {
                startTheLoadingOfInformation();
            }
            return null;
        });
    }

    private void continueToLoginForNotRegistered() {
        Timber.i("SplashActivity continueToLoginForNotRegistered");
        Timber.i("SplashActivity onResume !isFinishing()");
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(new Intent(this, ActivityRegistration.class));
        // Finishing removes the splash from the back stack, so Back from registration does not
        // return here.
        SplashActivity.this.finish();
    }

    public void startTheLoadingOfInformation() {
        SBSplashActivityKt.startTheLoadingOfInformationMerge(this);
    }

    public void dismissNotification(int notifiID) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Any failure while cancelling is printed and ignored, so startup goes on.
            mNotificationManager.cancel(notifiID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncWithServer() {
        Intent intent = new Intent(this, SyncService.class);
        Timber.i("SplashActivity syncWithServer");
        // The action string tells SyncService which job to run. It is started as a foreground
        // service through ActivityCompat.
        intent.setAction("daily_data_and_cfg");
        ActivityCompat.startForegroundService(this, intent);
    }
}
