/*
 * Shows the result of a firmware update from its arguments. The success flag picks one of two
 * palettes: green text, an OK circle and a check icon, or red text, a fail circle and an X icon.
 * On success the top line includes the server firmware version read from the "safebeing"
 * preferences. On failure the bottom line shows the passed message, or a default failure string
 * when that message is empty.
 */
package com.ixrevo.firmwareupdate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrevo.MyApp;
import com.ixrevo.safebeing.R;

public class UpdateCompleteFragment extends Fragment {

    /**
     * Argument keys that callers put in the Bundle and onCreateView reads.
     */
    public static final String OTA_SUCCESS = "ota_success";
    public static final String OTA_MESSAGE = "ota_message";

    String message;

    TextView tvBottomText, tvTopText;
    ImageView ivCircle, ivIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
        Bundle bundle = getArguments();
        // With no arguments the screen defaults to success, so the failure branch below only runs
        // when a Bundle was supplied.
        boolean isSuccess = true;
        if (bundle != null) {
            isSuccess = bundle.getBoolean(OTA_SUCCESS, true);
            // getString with a default returns "" instead of null when the key is absent, so
            // message is non-null whenever the failure branch uses it.
            message = bundle.getString(OTA_MESSAGE, "");
        }

        View view = inflater.inflate(R.layout.update_complete, container, false);

        tvBottomText =  view.findViewById(R.id.bottom_text);
        tvTopText = view.findViewById(R.id.top_text);
        ivCircle = view.findViewById(R.id.circle);
        ivIcon = view.findViewById(R.id.circle_icon);

        if (isSuccess) {
            tvTopText.setText(getString(R.string.firmware_update_success_text, MyApp.instance.getSharedPreferences("safebeing", Activity.MODE_PRIVATE).getString("server_firmware", "")));
            tvTopText.setTextColor(Color.parseColor("#80af41"));
            tvBottomText.setText(R.string.firmware_update_success_text_bottom);
            tvBottomText.setTextColor(Color.parseColor("#80af41"));
            ivCircle.setImageResource(R.drawable.ellipse_ok);
            ivIcon.setImageResource(R.drawable.v);
        } else {
            tvTopText.setText(R.string.firmware_update_fail_text);
            tvTopText.setTextColor(Color.parseColor("#e22630"));
            // A failure that carries no text, for example an empty OTA_MESSAGE, falls back to the
            // generic failure string.
            if (message.isEmpty()) {
                tvBottomText.setText(R.string.firmware_update_fail_text_bottom);
            } else {
                tvBottomText.setText(message);
            }
            tvBottomText.setTextColor(Color.parseColor("#e22630"));
            ivCircle.setImageResource(R.drawable.ellipse_fail);
            ivIcon.setImageResource(R.drawable.x);
        }

        return view;
    }
}
