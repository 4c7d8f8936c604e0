/*
 * Shows up to three statistic buttons built from the general configuration's statistics list, each
 * a card with a title, an icon and a click action. onCreateView binds the card, text and image
 * views and then runs loadData. loadData drops entries without a statistics type, fills the cards
 * in list order and makes each card open the chart screen for its entry. Each icon is either read
 * from a file already in app storage, when the slot's saved shared-preferences value matches the
 * entry's image, or fetched through GeneralUtils.downloadFile, whose callback draws the file on
 * the UI thread. The base class's update hooks are left empty here.
 */
package com.ixrevo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.flavorMethods.SBStatisticsChartContainerActivityKt;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.IDownloadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseStatisticsFragmentButtons extends StatisticsFragmentBase {

    TextView tv1;
    TextView tv2;
    TextView tv3;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    CardView card1, card2, card3;
    /**
     * Statistics list taken from the configuration in loadData; the card click listeners read it
     * later by index, so positions must match those used when the cards were filled.
     */
    List<StatisticsMenuConfig> mStatstics;
    /**
     * Prefix for both the shared-preferences key and the stored icon file name of each slot, so
     * slot 1 uses "statstics1" for both.
     */
    private final String STATISTICS = "statstics";

    public ChooseStatisticsFragmentButtons() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment system adds the returned view to the container itself, so the layout is
        // inflated without attaching.
        View view = inflater.inflate(
                R.layout.choose_statistics_fragment_no_list, container, false);

        tv1 = view.findViewById(R.id.text1);
        tv2 = view.findViewById(R.id.text2);
        tv3 = view.findViewById(R.id.text3);
        iv1 = view.findViewById(R.id.image1);
        iv2 = view.findViewById(R.id.image2);
        iv3 = view.findViewById(R.id.image3);
        card1 = view.findViewById(R.id.layout1);
        card2 = view.findViewById(R.id.layout2);
        card3 = view.findViewById(R.id.layout3);
        // loadData runs last because it fills the nine view fields looked up above.
        loadData();

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ((MainActivityNew) getActivity()).changeToolbarColorToDefault();
        ((MainActivityNew) getActivity()).getConnectionIndicator();
    }

    private void viewStatistics(StatisticsMenuConfig stat) {
        // Sends the user id and the entry's type, path and label as extras to the web view screen.
        Intent intent = new Intent(MyApp.instance, StatisicsWebViewActivity.class);
        intent.putExtra("user_id", Configuration.getInstance().getUserConfig().getUserId());
        intent.putExtra("stat_type", stat.getStatisticsType());
        intent.putExtra("url_resource", stat.getPath());
        intent.putExtra("stat_title", stat.getLabel());
        getActivity().startActivity(intent);
    }

    private void loadData() {
        // Parallel lists so slot i of each refers to the same card: index 0 holds card1, text1 and
        // image1.
        final List<ImageView> ivs = new ArrayList<>();
        ivs.add(iv1);
        ivs.add(iv2);
        ivs.add(iv3);
        List<TextView> tvs = new ArrayList<>();
        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv3);

        List<CardView> cv = new ArrayList<>();
        cv.add(card1);
        cv.add(card2);
        cv.add(card3);

        mStatstics = Configuration.getInstance().getGenerealConfig().getStatisticsTypes();
        //Removing the items with null StatisticsType
        if (mStatstics != null) {
            // Removal goes through the iterator, which avoids a ConcurrentModificationException.
            // getTitle relies on this filter, since switching on a null enum throws.
            Iterator<StatisticsMenuConfig> iterator = mStatstics.iterator();
            while (iterator.hasNext()) {
                StatisticsMenuConfig statistic = iterator.next();
                if (statistic.getStatisticsType() == null) {
                    iterator.remove();
                }
            }
        }

        if (mStatstics != null) {
            // Fills at most three cards. With five entries only entries 0 to 2 are shown. With two
            // entries only card1 and card2 are made visible and given listeners.
            for (int i = 0; i < mStatstics.size() && i <= 2; i++) {
                cv.get(i).setVisibility(View.VISIBLE);
                // Copy of i that the anonymous listeners can capture, since the changing loop
                // variable cannot be used inside them.
                final int index = i;
                cv.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SBStatisticsChartContainerActivityKt.open(StatisticsChartContainerActivity.Companion, requireContext(), mStatstics.get(index).getStatisticsType());
                    }
                });

                tvs.get(i).setText(getTitle(mStatstics.get(i)));
                // Spoken label for accessibility: the entry's label, a space, then the localized
                // button word.
                cv.get(i).setContentDescription(mStatstics.get(i).getLabel() + ' ' + getString(R.string.button));
                if (mStatstics.get(i).getImage() != null && !mStatstics.get(i).getImage().isEmpty()) {
                    final SharedPreferences prefs = getActivity().getSharedPreferences("safebeing", Context.MODE_PRIVATE);
                    // The slot's saved value, or empty when nothing has been stored for it yet.
                    String oldPath = prefs.getString(STATISTICS + i, "");
                    // The stored file is reused only when the saved value equals the current
                    // image. An empty saved value or a changed image goes to the download branch.
                    if (!oldPath.isEmpty() && mStatstics.get(i).getImage().equals(oldPath)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the file named by the slot prefix plus index from the
                                // app's internal files directory.
                                Drawable d = Drawable.createFromPath(MyApp.instance.getFileStreamPath(STATISTICS + index).getAbsolutePath());
                                ivs.get(index).setImageDrawable(d);
                            }
                        });
                    } else {
                        GeneralUtils.downloadFile(mStatstics.get(i).getImage(), STATISTICS + i, new IDownloadListener() {
                            @Override
                            public void downloadSucceed(final String filepath) {
                                // The download finishes asynchronously, so the fragment may have
                                // left its activity by then, and getActivity would return null.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Drawable d = Drawable.createFromPath(MyApp.instance.getFileStreamPath(filepath).getAbsolutePath());
                                            ivs.get(index).setImageDrawable(d);
                                            // Saves the image value under the name the callback
                                            // returned, for the match check in later loadData
                                            // calls.
                                            prefs.edit().putString(filepath, mStatstics.get(index).getImage()).apply();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void downloadFailed() {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Maps the entry's type to a localized title; types not listed get an empty title.
     */
    public String getTitle(StatisticsMenuConfig sMenu) {
        switch (sMenu.getStatisticsType()) {
            case STEPS:
                return getString(R.string.mobility);
            case LIQUIDS:
                return getString(R.string.fluid_intake);
            case MEDICATION:
                return getString(R.string.medication);
            case SMOKING:
                // Capitalizes the first letter and lowercases the rest, e.g. "sMOKING" becomes
                // "Smoking".
                return getString(R.string.smoking).substring(0, 1).toUpperCase() + getString(R.string.smoking).substring(1).toLowerCase();
            case SLEEP:
                return getString(R.string.sleep);
            default:
                return "";
        }
    }

    @Override
    protected void setStepCounterToUi() {
    }

    @Override
    protected void batteryUpdate() {
    }

    @Override
    protected void refreshData() {
    }
}
