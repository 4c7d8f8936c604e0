/*
 * Shows today's counts from the local database's today events: a drinking ring, a second ring that
 * counts medication or, when smoking mode is enabled in the general configuration, cigarettes, and
 * a step total. onViewCreated binds the views, hides the shared layouts' titles and images, and
 * wires long-press dialogs that report a new event. It then tells the host activity that loading
 * is complete and fills the rings and the step text. refreshData and setStepCounterToUi read only
 * fields assigned in onViewCreated, so they must not run before it. The host must implement
 * OnCompleteListener and be a MainActivityNew, because onAttach casts it to both.
 */
package com.ixrevo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.managers.SbdnManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.utils.GeneralUtils;

import java.util.List;

public class DailyFragment extends StatisticsFragmentBase {

    /**
     * The drinking and meds layouts each hold a front and a back circular bar, and refreshData
     * gives both bars of a pair the same maximum and progress.
     */
    ProgressBar progressBarDrinking;
    ProgressBar progressBarMeds;
    ProgressBar progressBarBackDrinking;
    ProgressBar progressBarBackMeds;
    ImageView ivMeds;
    TextView tvMedsNumber;
    ImageView ivDrinking;
    TextView tvDrinkingNumber;
    TextView tvStepCounter;
    TextView tvDrinkingtxt;
    TextView tvMedstxt;
    ImageView ivMedsImage;
    ImageView ivBatteryIcon;

    /**
     * Defaults to true but is overwritten from the general configuration in onViewCreated before
     * any handler or refresh reads it; it picks the cigarette image, the event type read for the
     * second ring and the path the long press reports through.
     */
    boolean isSmokingMode = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.daily_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isSmokingMode = Configuration.getInstance().getGenerealConfig().getIsSmokingEnabled();
        // The meds, drinking and step layouts share child ids (title, image, number), so each view
        // is looked up inside its own parent layout; the shared titles are hidden, and the
        // separate drinking_title and meds_title views carry the labels that refreshData sets.
        tvStepCounter = view.findViewById(R.id.step_counter_layout).findViewById(R.id.number);
        tvStepCounter.setTextColor(Color.parseColor("#515c6f"));
        tvDrinkingtxt = view.findViewById(R.id.drinking_title);
        view.findViewById(R.id.meds_layout).findViewById(R.id.title).setVisibility(View.GONE);
        view.findViewById(R.id.drinking_layout).findViewById(R.id.title).setVisibility(View.GONE);
        view.findViewById(R.id.step_counter_layout).findViewById(R.id.title).setVisibility(View.GONE);
        tvMedstxt = view.findViewById(R.id.meds_title);
        ivMedsImage = view.findViewById(R.id.meds_image);
        if (isSmokingMode){
            ivMedsImage.setImageResource(R.drawable.cigarette);
        }
        ivMeds = view.findViewById(R.id.meds_layout).findViewById(R.id.image);
        ivMeds.setVisibility(View.GONE);
        ivDrinking = view.findViewById(R.id.drinking_layout).findViewById(R.id.image);
        ivDrinking.setVisibility(View.GONE);
        tvDrinkingNumber = view.findViewById(R.id.drinking_layout).findViewById(R.id.number);
        tvMedsNumber = view.findViewById(R.id.meds_layout).findViewById(R.id.number);
        tvMedsNumber.setTextColor(Color.parseColor("#515c6f"));
        tvDrinkingNumber.setTextColor(Color.parseColor("#515c6f"));
        progressBarDrinking = view.findViewById(R.id.drinking_layout).findViewById(R.id.circularProgressbar);
        progressBarBackDrinking = view.findViewById(R.id.drinking_layout).findViewById(R.id.circularProgressbarBack);
        progressBarMeds = view.findViewById(R.id.meds_layout).findViewById(R.id.circularProgressbar);
        progressBarBackMeds = view.findViewById(R.id.meds_layout).findViewById(R.id.circularProgressbarBack);
        ivBatteryIcon = view.findViewById(R.id.battery_icon);


        // Long-pressing the second ring asks for confirmation, and only Yes records anything; the
        // named item in the question depends on isSmokingMode.
        view.findViewById(R.id.meds_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String message = isSmokingMode ? getString(R.string.sbdn) : getString(R.string.medication_intake);
                ((BaseActivity) getActivity())
                        .showDialog(getString(R.string.report), getString(R.string.report_question, message),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // In smoking mode Yes goes through SbdnManager with the
                                        // current time; otherwise it reports a type 3 event, the
                                        // same type refreshData reads for this ring outside
                                        // smoking mode. This handler does not call refreshData
                                        // itself.
                                        if (isSmokingMode){
                                            SbdnManager.INSTANCE.addSbdn(System.currentTimeMillis());
                                        }else{
                                            CommunicationManager.getInstance().handleEvent(3,
                                                    System.currentTimeMillis(),
                                                    -1L,
                                                    "true");
                                        }
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                getString(R.string.yes),
                                getString(R.string.no), true);
                return false;
            }
        });

        view.findViewById(R.id.drinking_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((BaseActivity) getActivity())
                        .showDialog(getString(R.string.report), getString(R.string.report_question, getString(R.string.drinking_event)),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reports a type 4 event, the type refreshData reads for
                                        // the drinking ring.
                                        CommunicationManager.getInstance().handleEvent(4,
                                                System.currentTimeMillis(),
                                                -1L,
                                                "true");
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                getString(R.string.yes),
                                getString(R.string.no), true);

                return false;
            }
        });
        // mListener is set in onAttach, which runs before the view is created, so it is non-null
        // here; the listener hears that loading is complete before the rings and steps are filled.
        mListener.onCompleteLoading();
        refreshData();
        batteryUpdate();
        setStepCounterToUi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnCompleteListener fails here, and the cast failure is
        // rethrown with a message naming the context; the casts to MainActivityNew below would
        // also throw if the activity is of another type.
        try {
            mListener = (OnCompleteListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCompleteListener");
        }
        ((MainActivityNew)getActivity()).changeToolbarColorToDefault();
        ((MainActivityNew)getActivity()).getConnectionIndicator();
    }

    @Override
    public void refreshData(){

        // Each count is the value of the first today event of its type; an empty list leaves the
        // count at 0.
        tvDrinkingtxt.setText(getString(R.string.drinking));
        ivDrinking.setImageResource(R.drawable.liquids_icon);
        List<DailyEvent> medsEvents;
        if (isSmokingMode) {
            medsEvents = LocalDbManager.getInstance().getTodayDailyEvents(1);
        }else {
            medsEvents = LocalDbManager.getInstance().getTodayDailyEvents(3);
        }
        List<DailyEvent> drinkingEvents = LocalDbManager.getInstance().getTodayDailyEvents(4);
        int drinksToday = 0;
        if (drinkingEvents.size() > 0){
            drinksToday = drinkingEvents.get(0).getValue();
        }
        // The ring maximum is the user's daily drinks setting, and ProgressBar clamps progress to
        // its maximum: with 8 allowed and 10 recorded, the ring is full while the number shows 10.
        int drinksPerDay = Configuration.getInstance().getUserConfig().getDrinksPerDay();
        // in smoking mode the meds ring has a fixed maximum of one and stays empty
        int medPerDay = 1;
        //updat UI
        tvDrinkingNumber.setText(String.valueOf(drinksToday));
        progressBarDrinking.setMax(drinksPerDay);
        progressBarBackDrinking.setMax(drinksPerDay);
        progressBarDrinking.setProgress(drinksToday);
        progressBarBackDrinking.setProgress(drinksToday);
        if (isSmokingMode){
            tvMedstxt.setText(R.string.cigarettes);
        }else {
            tvMedstxt.setText(getString(R.string.medication));
        }
        ivMeds.setImageResource(R.drawable.med_icon);
        int medsToday = 0;
        if (medsEvents.size() > 0){
            medsToday = medsEvents.get(0).getValue();
        }
        // Outside smoking mode the ring maximum becomes the user's meds per day in place of the
        // fixed 1.
        if (!isSmokingMode) {
            medPerDay = Configuration.getInstance().getUserConfig().getMedsPerDay();
        }
        tvMedsNumber.setText(String.valueOf(medsToday));

        progressBarMeds.setMax(medPerDay);
        progressBarBackMeds.setMax(medPerDay);
        // The count text is still set in smoking mode; only the ring progress is held at 0.
        if (isSmokingMode){
            progressBarMeds.setProgress(0);
            progressBarBackMeds.setProgress(0);
        }else{
            progressBarMeds.setProgress(medsToday);
            progressBarBackMeds.setProgress(medsToday);
        }
    }

    @Override
    public void setStepCounterToUi() {
        // Steps come from the first today event of type 8, or 0 when there is none.
        int steps = 0;
        List<DailyEvent> stepCounts = LocalDbManager.getInstance().getTodayDailyEvents(8);
        if (stepCounts.size() > 0){
            steps = stepCounts.get(0).getValue();
        }
        tvStepCounter.setText(GeneralUtils.getNumberWithApostrophe(steps));
        // Shrinks the text to 24dp once steps pass 999, for example at 1000; nothing in this
        // method restores the size if a later call shows fewer steps.
        if (steps > 999){
            tvStepCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setEmergencyButton();
    }


    private void setEmergencyButton(){
    }

    @Override
    protected void batteryUpdate() {
    }

    /**
     * Implemented by the host activity and called once per onViewCreated, after the views are
     * bound and before the rings are filled.
     */
    public interface OnCompleteListener{
        void onCompleteLoading();
    }
    private OnCompleteListener mListener;
}
