/*
 * Full-screen, non-cancelable dialog that counts down a set number of seconds, showing a text, an
 * optional image, the remaining seconds and two circular progress bars. Callers set the duration,
 * text, image and listener before the dialog is created, since onCreateView reads the image and
 * onActivityCreated builds the timer from the duration. When the countdown ends by itself, the
 * listener is told and the dialog closes. The cancel button closes the dialog without notifying
 * the listener.
 */
package com.ixrevo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.ixrevo.safebeing.R;

public class CounterFragment extends DialogFragment {

	private int mCounter;
	private CountDownTimer mCounterTimer;
	private boolean isCanceled = false;
	private TextView mCountdownView;
	private Button mCancelButton;
	private String mText;
	private ICountDown listener;
	private ImageView counterImage;
	/**
	 * -1 means no image was set, leaving the layout's own image in place.
	 */
	private int mImageResId = -1;
	private TextView tvCountdownNumber;
	private ProgressBar pbFront, pbBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.counter_fragment, container);
		mCountdownView = v.findViewById(R.id.countdownTitle);
		mCancelButton = v.findViewById(R.id.cancel_button);
		v.findViewById(R.id.counter_layout).findViewById(R.id.title).setVisibility(View.GONE);
		v.findViewById(R.id.counter_layout).findViewById(R.id.image).setVisibility(View.INVISIBLE);
		tvCountdownNumber = v.findViewById(R.id.counter_layout).findViewById(R.id.number);
		counterImage = v.findViewById(R.id.counter_image);
		// The image takes effect here only if setImageResId ran before the view was created.
		if (mImageResId != -1)
			counterImage.setImageResource(mImageResId);

		pbFront = v.findViewById(R.id.counter_layout).findViewById(R.id.circularProgressbar);
		pbBack = v.findViewById(R.id.counter_layout).findViewById(R.id.circularProgressbarBack);

		Toolbar toolbar = v.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(null);

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer is null until onActivityCreated starts it, so taps before then do
				// nothing.
				if (mCounterTimer != null) {
					isCanceled = true;
					mCounterTimer.cancel();
					// onFinish is called directly because cancel stops the timer without running
					// it. Setting isCanceled first keeps the listener silent while the dialog
					// still closes.
					mCounterTimer.onFinish();
				}
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Stretches the dialog window to the full screen each time it starts.
			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Back presses and outside taps cannot close the dialog; it closes through the cancel
		// button or the end of the countdown.
		setCancelable(false);
		// Bars count whole seconds, e.g. setCountdown(10) gives 10000 ms and a maximum of 10.
		pbBack.setMax(mCounter / 1000);
		pbFront.setMax(mCounter / 1000);

		// Ticks once per second over mCounter milliseconds; mCounter stays 0 unless setCountdown
		// ran first.
		mCounterTimer = new CountDownTimer(mCounter, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mCountdownView.setText(mText);
				// Shows the rounded seconds left minus one. For a 10 s countdown, millisUntilFinished near 7000 ms
				// shows 6 and sets the bars to 10 - 6 = 4 of 10.
				tvCountdownNumber.setText(""+((int) Math.round(millisUntilFinished / 1000.0) - 1));
				pbFront.setProgress((mCounter / 1000) - ((int) Math.round(millisUntilFinished / 1000.0) - 1));
				pbBack.setProgress((mCounter / 1000) - ((int) Math.round(millisUntilFinished / 1000.0) - 1));
			}

			@Override
			public void onFinish() {
				if (!isCanceled && listener != null) {
					listener.onCountdownFinished();
				}
				// Dismisses even after the state was saved, so a countdown that ends while the
				// activity is stopped does not throw.
				dismissAllowingStateLoss();
			}
		}.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The countdown ends with its dialog, so a destroyed dialog never fires the listener later.
		if (mCounterTimer != null)
			mCounterTimer.cancel();
	}

	public void setListener(ICountDown listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setImageResId(int imageResId) {
		this.mImageResId = imageResId;
	}

	public void setCountdown(int timeInSec) {
		// Stores milliseconds, e.g. 15 seconds becomes 15000.
		this.mCounter = timeInSec * 1000;
	}

	public interface ICountDown {
		void onCountdownFinished();
	}
}
