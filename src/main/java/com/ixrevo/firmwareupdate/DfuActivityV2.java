/*
 * Runs a firmware update of a Bluetooth LE band from a zip file whose path is stored under
 * OTA_PATH in the "safebeing" preferences, and closes at once when no path is stored. onCreate
 * shows the file details and an instructions fragment; the upload button swaps in
 * UpdatingFragment, whose onComplete callback rebinds the progress views to that fragment's
 * widgets and registers a broadcast receiver; setConnectionStatus then starts the transfer through
 * the view model once the band reports connected. Progress and result callbacks update the screen,
 * and a completion or error that arrives while paused is held and replayed on resume.
 * isDfuinProgress is the only "running" signal, and BLEMessageHandler's OTA flag is set at start
 * and cleared on completion, abort and error.
 */
package com.ixrevo.firmwareupdate;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.ixrevo.communication.BLEMessageHandler;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.managers.Notifications;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.network.wrappers.BandApiWrapper;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.DfuV2Service;
import com.ixrevo.smokebeat.databinding.ActivityFeatureDfuBinding;
import com.ixrevo.ui.BaseActivity;
import com.ixrevo.viewModels.Dfuv2ViewModel;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import ixrevo.com.comutils.bluetooth.extensions.BroadcastKt;
import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;
import ixrevo.com.comutils.interfaces.FotaProgressListenerAdapter;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * Acts as the transfer's progress listener and as the UpdatingFragment completion listener, so
 * both the update engine and the fragment call back into this activity.
 */
public class DfuActivityV2 extends BaseActivity implements FotaProgressListenerAdapter, UpdatingFragment.OnCompleteListener {
	private static final String TAG = "DfuActivity";
	/**
	 * Keys in the default shared preferences: startOta writes the shown file details under them
	 * and setGUI reads them back when a transfer is running.
	 */
	private static final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
	private static final String PREFS_FILE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_NAME";
	private static final String PREFS_FILE_TYPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_TYPE";
	private static final String PREFS_FILE_SCOPE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SCOPE";
	private static final String PREFS_FILE_SIZE = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_FILE_SIZE";

	/**
	 * Bundle keys used by onSaveInstanceState and restoreSavedState to carry file and
	 * pending-result state across recreation.
	 */
	private static final String DATA_DEVICE = "device";
	private static final String DATA_STATUS = "status";
	private static final String DATA_FILE_TYPE = "file_type";
	private static final String DATA_FILE_PATH = "file_path";
	private static final String DATA_DFU_COMPLETED = "dfu_completed";
	private static final String DATA_DFU_ERROR = "dfu_error";

	private static final String EXTRA_URI = "uri";

	private static final int SELECT_FILE_REQ = 1;
	private static final int SELECT_INIT_FILE_REQ = 2;

	private TextView mFileNameView;
	private TextView mFileTypeView;
	private TextView mFileScopeView;
	private TextView mFileSizeView;
	private TextView mFileStatusView;

	private ProgressBar mProgressBar;
	private ProgressBar mWaitingProgressBar;
	/**
	 * Set true only in startOta and cleared by disconnect, completion, abort, error and an invalid
	 * file; isDfuServiceRunning returns this value.
	 */
	private boolean isDfuinProgress = false;

	private TextView mTextPercentage;

	private TextView mTextUploading;

	private ActivityFeatureDfuBinding binding;

	static final String EXTRA_IS_FORCE_DFU = "IFD";
	private static final int ENABLE_BT_REQ = 0;
	private static final int PERMISSION_REQ = 25;
	public static final String OTA_NOTIFICATION = "ota_notification";
	public static final String OTA_PATH = "ota_path";


	private int mFileType;
	private String mFilePath;
	private boolean mStatusOk;

	/**
	 * mResumed gates whether results are shown now or stored in mDfuCompleted/mDfuError for
	 * onResume.
	 */
	private boolean mResumed;
	private boolean mDfuCompleted;
	private String mDfuError;
	private TextView versionTxt;
	private Button mUploadButton;
	private SharedPreferences prefs;
	private String otaPath;
	private Dfuv2ViewModel mViewModel;
	/**
	 * Atomic so the getAndSet(false) calls in onDfuCompleted and onError unregister the receiver
	 * at most once, even when both callbacks fire.
	 */
	private AtomicBoolean isReceiverRegistered = new AtomicBoolean(false);
	private boolean startingOta = false;

	private boolean isForceDFU = false;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context such as a service or
	 * application context.
	 */
	public static void open(Context context, boolean isForceDFU) {
		Intent intent = new Intent(context, DfuActivityV2.class);
		intent.putExtra(EXTRA_IS_FORCE_DFU, isForceDFU);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.i("DfuActivityV2 onCreate");
		// The binding must be in place before setGUI, because setGUI reads the toolbar from it and
		// looks up the views.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_feature_dfu);
		isForceDFU = getIntent().getBooleanExtra(EXTRA_IS_FORCE_DFU, false);

		// finish() here only schedules the close; the rest of onCreate still runs on devices
		// without BLE.
		isBLESupported();
		if (!isBLEEnabled())
			showBLEDialog();

		setGUI();
		mFileType = 0; // default
		// Runs after setGUI because it enables mUploadButton, which setGUI looks up.
		restoreSavedState(savedInstanceState);

		prefs = getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		otaPath = prefs.getString(OTA_PATH, "");
		mViewModel = new ViewModelProvider(this).get(Dfuv2ViewModel.class);

		// An empty path means there is nothing to flash, so the activity finishes; a path such as
		// ".../fw.zip" fills the file details and shows the instructions.
		if (!otaPath.equals("")) {
			fileSelected(otaPath);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragment_frame_layout, InstructionsFragment.newInstance(isForceDFU), "InstructionsFragment");
			ft.commit();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mResumed = true;
		// Results that arrived while paused were only stored; they are replayed here once, and
		// also survive recreation through onSaveInstanceState.
		if (mDfuCompleted) onCompleted();
		if (mDfuError != null) onError(mDfuError);
		// Cleared after replay so a later resume does not show the same result twice.
		mDfuCompleted = false;
		mDfuError = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
	}

	@Override
	public void onDeviceConnecting(final String deviceAddress) {
		// runOnUiThread puts the text change on the main thread, whichever thread reports the
		// event.
		runOnUiThread(() -> mTextUploading.setText(R.string.dfu_status_connecting));
	}

	@Override
	public void onDeviceConnected(String deviceAddress) {

	}

	@Override
	public void onDfuProcessStarting(final String deviceAddress) {
		runOnUiThread(() -> mTextUploading.setText(R.string.dfu_status_starting));
	}

	@Override
	public void onDfuProcessStarted(String deviceAddress) {

	}

	@Override
	public void onEnablingDfuMode(final String deviceAddress) {
		runOnUiThread(() -> mTextUploading.setText(R.string.dfu_status_switching_to_dfu));
	}

	@Override
	public void onFirmwareValidating(final String deviceAddress) {
		runOnUiThread(() -> mTextUploading.setText(R.string.dfu_status_validating));
	}

	@Override
	public void onDeviceDisconnecting(final String deviceAddress) {
		runOnUiThread(() -> mTextUploading.setText(R.string.dfu_status_disconnecting));
	}

	@Override
	public void onDeviceDisconnected(String deviceAddress) {
		// Disconnect only clears the running flag; the screen changes come from the completion,
		// abort or error callbacks.
		isDfuinProgress = false;
	}

	@Override
	public void onDfuCompleted(final String deviceAddress) {
		Timber.i("DfuActivityV2 onDfuCompleted");
		// Unregisters only if onComplete registered the receiver, and flips the flag so onError or
		// onDestroy will not unregister it again.
		if (isReceiverRegistered.getAndSet(false)) {
			BroadcastKt.unregisterIxrevoBroadcastReceiver(this, broadcastReceiver);
		}
		BLEMessageHandler.INSTANCE.setOTARunning(false);
		isDfuinProgress = false;
		// When paused, only a flag is set; onResume or onSaveInstanceState picks it up later.
		if (mResumed) onCompleted();
		else mDfuCompleted = true;

		Logger.d("onDfuCompleted. Deleting file and removing notification");
		// Deleting the file and removing OTA_PATH means a later launch finds an empty path in
		// onCreate and finishes straight away.
		File file = new File(otaPath);
		file.delete();
		prefs.edit().remove(OTA_PATH).apply();
		prefs.edit().putBoolean(OTA_NOTIFICATION, false).apply();
		Notifications.dismissNotifications(this, Notifications.notificationIdFirmwareUpdate);
		startingOta = false;
	}

	private void onCompleted() {
		// Posted 200 ms later on the main looper, so the UI changes run on the main thread after
		// the callback has returned.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mTextUploading.setText(R.string.dfu_status_completed);
				onTransferCompleted();
				final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes the progress notification that DfuV2Service shows, identified by its
				// NOTIFICATION_ID.
				manager.cancel(DfuV2Service.NOTIFICATION_ID);
			}
		}, 200);
	}

	@Override
	public void onDfuAborted(final String deviceAddress) {
		Timber.i("DfuActivityV2 onDfuAborted");
		runOnUiThread(() -> mTextUploading.setText(R.string.dfu_status_aborted));
		BLEMessageHandler.INSTANCE.setOTARunning(false);
		isDfuinProgress = false;
		// After the same 200 ms delay, resets the UI, cancels the service notification, reports
		// the failure to the server and shows the result screen with isSuccess false.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onUploadCanceled();
				final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(DfuV2Service.NOTIFICATION_ID);
				updateServerOnFail();
				startFinalFragment(false);
			}
		}, 200);
	}

	@Override
	public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setProgress(percent);

				// mWaitingProgressBar is non-null only after onComplete took it from
				// UpdatingFragment; the first progress event swaps the spinner for the percentage
				// text.
				if (null != mWaitingProgressBar) {
					mWaitingProgressBar.setVisibility(View.GONE);
					mTextPercentage.setVisibility(View.VISIBLE);
				}

				mTextPercentage.setText(getString(R.string.dfu_uploading_percentage, percent));
				// Multi-part images report the part, for example currentPart 1 and partsTotal 2
				// gives the "part 1 of 2" string; a single part uses the plain uploading text.
				if (partsTotal > 1) {
					mTextUploading.setText(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
				} else {
					mTextUploading.setText(R.string.dfu_status_uploading);
				}
			}
		});
	}

	@Override
	public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
		Timber.i("DfuActivityV2 onError");
		if (isReceiverRegistered.getAndSet(false)) {
			BroadcastKt.unregisterIxrevoBroadcastReceiver(this, broadcastReceiver);
		}
		BLEMessageHandler.INSTANCE.setOTARunning(false);

		isDfuinProgress = false;

		// Only the message is kept for later display; the error code and type are not used.
		if (mResumed) onError(message);
		else mDfuError = message;
	}

	/**
	 * Delayed by 200 ms like onCompleted; besides clearing the UI and showing the failed result,
	 * it re-enables upload and asks the server for the latest firmware name again.
	 */
	private void onError(final String message) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showErrorMessage(message);
				final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(DfuV2Service.NOTIFICATION_ID);
				updateServerOnFail();
				startFinalFragment(false);
				mUploadButton.setEnabled(true);
				NetworkSender.getInstance().getBandLatestFirmwareName(DfuActivityV2.this);
			}
		}, 200);
	}

	private void restoreSavedState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mFileType = savedInstanceState.getInt(DATA_FILE_TYPE);
			mFilePath = savedInstanceState.getString(DATA_FILE_PATH);

			// The OR keeps a true value already set by setGUI when it found a transfer running.
			mStatusOk = mStatusOk || savedInstanceState.getBoolean(DATA_STATUS);
			mUploadButton.setEnabled(true);

			mDfuCompleted = savedInstanceState.getBoolean(DATA_DFU_COMPLETED);
			mDfuError = savedInstanceState.getString(DATA_DFU_ERROR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the BLE service so progress callbacks no longer reach a
		// destroyed screen.
		if (BLECommunicationManager.INSTANCE.getBluetoothLeService() != null)
			BLECommunicationManager.INSTANCE.getBluetoothLeService().setFotaProgressListenerAdapter(null);
		if (isReceiverRegistered.get())
			BroadcastKt.unregisterIxrevoBroadcastReceiver(this, broadcastReceiver);
		// Resets the shared "already in DFU" flag whenever the screen goes away, whatever the
		// transfer's outcome.
		CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
	}

	@Override
	public void onBackPressed() {
		// In a forced update, Back does nothing while the instructions fragment is present, so the
		// user cannot skip the update.
		if ((getSupportFragmentManager().findFragmentByTag("InstructionsFragment") != null) && isForceDFU) {
			Timber.i("DfuActivityV2 Back button blocked");
			return;
		}
		// While a transfer runs, Back sends the task to the background instead of destroying the
		// listener; otherwise the OTA flag is cleared before leaving.
		if (isDfuServiceRunning()) {
			moveTaskToBack(true);
		} else {
			BLEMessageHandler.INSTANCE.setOTARunning(false);
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DATA_FILE_TYPE, mFileType);
		outState.putString(DATA_FILE_PATH, mFilePath);
		outState.putBoolean(DATA_STATUS, mStatusOk);
		outState.putBoolean(DATA_DFU_COMPLETED, mDfuCompleted);
		outState.putString(DATA_DFU_ERROR, mDfuError);
	}

	private void setGUI() {
		setUpToolbar(binding.toolbar, false, true);
		if (isForceDFU) disableBackButton();

		mFileNameView = findViewById(R.id.file_name);
		mFileTypeView = findViewById(R.id.file_type);
		mFileScopeView = findViewById(R.id.file_scope);
		mFileSizeView = findViewById(R.id.file_size);
		mFileStatusView = findViewById(R.id.file_status);
		mUploadButton = findViewById(R.id.action_upload);
		mTextPercentage = findViewById(R.id.textviewProgress);
		mTextUploading = findViewById(R.id.textviewUploading);
		mProgressBar = findViewById(R.id.progressbar_file);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Restores the saved file details and progress state from preferences when isDfuinProgress
		// is already true.
		if (isDfuServiceRunning()) {
			mFileNameView.setText(preferences.getString(PREFS_FILE_NAME, ""));
			mFileTypeView.setText(preferences.getString(PREFS_FILE_TYPE, ""));
			mFileScopeView.setText(preferences.getString(PREFS_FILE_SCOPE, ""));
			mFileSizeView.setText(preferences.getString(PREFS_FILE_SIZE, ""));
			mFileStatusView.setText(R.string.dfu_file_status_ok);
			mStatusOk = true;
			showProgressBar();
			mUploadButton.setEnabled(false);
			versionTxt.setText(PrefsHelper.INSTANCE.getLatestFirmwareVersion());
		}
	}

	//==========================================================================================
	// Check ble status and ask user to turn it on
	//==========================================================================================
	private void isBLESupported() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			showToast("No Ble");
			finish();
		}
	}

	private boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		// A device without a Bluetooth adapter returns null here and counts as not enabled.
		return adapter != null && adapter.isEnabled();
	}

	private void showBLEDialog() {
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, ENABLE_BT_REQ);
	}

	@Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

	}

	//=======================================================================================
	// Top AppBar
	//=======================================================================================
	@Override public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override public boolean onOptionsItemSelected(final MenuItem item) {
		// The toolbar up arrow goes through onBackPressed, so it obeys the same forced-update and
		// running-transfer rules.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return true;
	}

	private void updateFileInfo(final String fileName, final long fileSize, final int fileType) {
		mFileNameView.setText(fileName);
		// The type label is always the first entry of the dfu_file_type array.
		mFileTypeView.setText(getResources().getStringArray(R.array.dfu_file_type)[0]);
		mFileSizeView.setText(getString(R.string.dfu_file_size_text, fileSize));
		mFileScopeView.setText(getString(R.string.not_available));
		// Validity comes from the extension only, case-insensitively: "fw.ZIP" gives "ZIP" and is
		// valid, "fw.hex" gives "hex" and is not, and a name with no extension gives "" and is
		// not.
		mStatusOk = MimeTypeMap.getFileExtensionFromUrl(fileName).matches("(?i)ZIP");
		mFileStatusView.setText(mStatusOk ? R.string.dfu_file_status_ok : R.string.dfu_file_status_invalid);
		// Upload stays disabled while a transfer is running.
		mUploadButton.setEnabled(!isDfuServiceRunning());
	}

	public void fileSelected(String path) {
		File file = new File(path);
		mFilePath = file.getPath();
		updateFileInfo(file.getName(), file.length(), mFileType);
	}

	//=======================================================================================
	// Buttons
	//=======================================================================================
	public void onUploadClicked(final View view) {
		// Disabling the button is what lets setConnectionStatus start the transfer, since it
		// requires a disabled button.
		startingOta = true;

		mUploadButton.setEnabled(false);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_frame_layout, new UpdatingFragment(), "UpdatingFragment");
		ft.commit();
	}

	public void onLaterClicked(final View view) { finish(); }

	@Override
	public void onComplete() {
		UpdatingFragment fragment = (UpdatingFragment) getSupportFragmentManager().findFragmentByTag("UpdatingFragment");
		// Views are taken from the fragment only when it is found and visible; otherwise the ones
		// found in setGUI stay in use.
		if ((null != fragment) && fragment.isVisible()) {
			mProgressBar = fragment.getProgressBar();
			versionTxt = fragment.getTextVersion();
			mTextPercentage = fragment.getTextPercentage();
			mTextUploading = fragment.getTextUploading();
			mWaitingProgressBar = fragment.getWaitingProgress();
		}
		showProgressBar();
		versionTxt.setText(PrefsHelper.INSTANCE.getLatestFirmwareVersion());
		// The flag is set before registering so the completion and error paths know to unregister.
		isReceiverRegistered.set(true);
		BroadcastKt.registerIxrevoNotExportedReceiver(this, broadcastReceiver, createIntentFilter());
	}

	private void startOta() {
		Timber.i("DfuActivityV2 startOta isDfuinProgress: %s", isDfuinProgress);
		// A second start while one is running returns without starting another transfer.
		if (isDfuServiceRunning()) {
			showUploadCancelDialog();
			return;
		}
		isDfuinProgress = true;
		BLEMessageHandler.INSTANCE.setOTARunning(true);
		Logger.d("OTA","~~~~STARTING~~~~" + mStatusOk);
		// Clears the "update available" notification and its preference flag as the update begins.
		Notifications.dismissNotifications(this, Notifications.notificationIdFirmwareUpdate);
		prefs.edit().putBoolean(OTA_NOTIFICATION, false).apply();
		Notifications.dismissNotifications(this, Notifications.notificationIdFirmwareUpdate);
		if (mStatusOk) {
			// Save current state in order to restore it if user leaves the DfuActivity
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PREFS_DEVICE_NAME, BLECommunicationManager.INSTANCE.getRemoteDeviceName());
			editor.putString(PREFS_FILE_NAME, mFileNameView.getText().toString());
			editor.putString(PREFS_FILE_TYPE, mFileTypeView.getText().toString());
			editor.putString(PREFS_FILE_SCOPE, mFileScopeView.getText().toString());
			editor.putString(PREFS_FILE_SIZE, mFileSizeView.getText().toString());
			editor.apply();
			showProgressBar();

			// mFilePath must still be set here; clearUI nulls it after a finished or failed run.
			mViewModel.startDfuUpdate(mFilePath, PrefsHelper.INSTANCE.getLatestFirmwareVersion(), this);
		} else {
			// Nothing to send: the update is not running, so Back and a new start are allowed.
			isDfuinProgress = false;
			BLEMessageHandler.INSTANCE.setOTARunning(false);
			mUploadButton.setEnabled(true);
		}
	}

	private void showUploadCancelDialog() {
	}

	public void onConnectClicked(final View view) {
			if (isBLEEnabled())
				return;
			showBLEDialog();
	}

	@Override protected void setConnectionStatus() {
		Logger.d("OTA", "setConnectionStatus");
		Logger.d("OTA", "CommunicationManager.getInstance().isRemoteConnected() = " + CommunicationManager.getInstance().isRemoteConnected());
		Logger.d("OTA", "!mUploadButton.isEnabled() = " + !mUploadButton.isEnabled());
		Logger.d("OTA", "!isDfuServiceRunning() = " + !isDfuServiceRunning());

		// Starts only when the band is connected, the upload button is disabled (after
		// onUploadClicked or showProgressBar) and no transfer is running; for example a connected
		// band after tapping upload starts the transfer, but a reconnect during a transfer does
		// not.
		if (CommunicationManager.getInstance().isRemoteConnected() && !mUploadButton.isEnabled() && !isDfuServiceRunning()) {
			startOta();
		}
	}


	//=======================================================================================
	// Loading
	//=======================================================================================
	private void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTextUploading.setText(R.string.updating);
		mTextUploading.setVisibility(View.VISIBLE);
		// Keeps the button disabled while progress is shown, which also satisfies one of
		// setConnectionStatus's start conditions.
		mUploadButton.setEnabled(false);
	}

	//=======================================================================================
	// Progress bar
	//=======================================================================================
	private void onTransferCompleted() {
		clearUI(true);
		startFinalFragment(true);
	}

	public void onUploadCanceled() {
		clearUI(false);
		// Resets the notification flag so no "update available" reminder is pending after a
		// cancel.
		prefs.edit().putBoolean(OTA_NOTIFICATION, false).apply();
		mUploadButton.setEnabled(true);
	}

	public void onCancelUpload() {
		mTextUploading.setText(R.string.dfu_status_aborting);
		mTextPercentage.setText(null);
		prefs.edit().putBoolean(OTA_NOTIFICATION, false).apply();
		mUploadButton.setEnabled(true);
	}

	private void showErrorMessage(final String message) {
		clearUI(false);
	}

	private void clearUI(final boolean clearDevice) {
		mProgressBar.setVisibility(View.INVISIBLE);
		mTextUploading.setVisibility(View.INVISIBLE);
		// Leaves upload disabled and clears the file path and status; callers that allow a retry
		// re-enable the button themselves.
		mUploadButton.setEnabled(false);
		mUploadButton.setText(R.string.dfu_action_upload);
		// File info
		mFileNameView.setText(null);
		mFileTypeView.setText(null);
		mFileScopeView.setText(null);
		mFileSizeView.setText(null);
		// The status text reads "no file" after any finished or failed run, because mFilePath is
		// cleared as well.
		mFileStatusView.setText(R.string.dfu_file_status_no_file);
		mFilePath = null;
		mStatusOk = false;
	}

	//=======================================================================================
	// Utils
	//=======================================================================================
	private void showToast(final int messageResId) {
		Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
	}

	private void showToast(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private boolean isDfuServiceRunning() {
		// Reflects only this activity's own flag, not the state of any service.
		return isDfuinProgress;
	}

	private void updateServerOnFail() {
		BandApiWrapper.updateServerOnFail();
	}

	private void startFinalFragment(boolean isSuccess) {
		// On success, also asks the server for the user's central configuration before showing the
		// result.
		if (isSuccess) NetworkSender.getInstance().getUserCentralConfig(this);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		final Fragment newFragment = new UpdateCompleteFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean(UpdateCompleteFragment.OTA_SUCCESS, isSuccess);
		newFragment.setArguments(bundle);

		// replace without addToBackStack, so Back does not return to the updating or instructions
		// fragment.
		ft.replace(R.id.fragment_frame_layout, newFragment);
		ft.commit();
	}

}
