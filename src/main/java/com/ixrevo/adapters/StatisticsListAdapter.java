/*
 * Shows statistics menu entries as clickable cards. Clicking a card opens a web view activity for
 * that statistic. Each row first gets a built-in graph image. When the entry names an image, it is
 * downloaded and swapped in, but only if the row has not been recycled to another position by
 * then. Starting the activity and resolving downloaded files both go through the application
 * instance.
 */
package com.ixrevo.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.ui.StatisicsWebViewActivity;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.IDownloadListener;

import java.io.File;
import java.util.List;

public class StatisticsListAdapter extends RecyclerView.Adapter<StatisticsListAdapter.MyViewHolder> {
  /**
   * Held by reference and never replaced. The adapter has no method that reports changes to it.
   */
  List<StatisticsMenuConfig> statstics;

  public StatisticsListAdapter(List<StatisticsMenuConfig> statstics) {
    this.statstics = statstics;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.choose_statistics_row, parent, false);

    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, int position) {
    final StatisticsMenuConfig statistic = statstics.get(position);
    // The default image is set on each bind, so a recycled row never keeps the downloaded image of
    // an earlier position while a new download runs.
    holder.ivStatisticsImage.setImageResource(R.drawable.mobile_graph);
    holder.tvText.setText(statistic.getLabel());
    // The statistic is captured per bind, so a click always opens the entry the card shows now.
    holder.card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewStatistics(statistic);
      }
    });

    // A download is attempted only when the image reference is neither null nor empty. Otherwise
    // the default image stays.
    if (statstics.get(position).getImage() != null && !statstics.get(position).getImage().isEmpty()) {
      // The local file name comes from the position, such as "statstics3" for position 3. Rows at
      // the same position across data sets therefore share a file name.
      GeneralUtils.downloadFile(statstics.get(position).getImage(), "statstics" + position, new IDownloadListener() {
        @Override
        public void downloadSucceed(String filepath) {
          // The returned path is resolved against the app's private files directory before
          // decoding. The image is set on the main thread, and only while the holder still shows
          // this position.
          File extendedPath = MyApp.instance.getFileStreamPath(filepath);
          Drawable imageBackgroundDrawable = Drawable.createFromPath(extendedPath.getAbsolutePath());
          holder.ivStatisticsImage.post(() -> {
            if (holder.getAdapterPosition() == position) {
              holder.ivStatisticsImage.setImageDrawable(imageBackgroundDrawable);
            }
          });
        }

        // On failure the default image set earlier is left in place.
        @Override
        public void downloadFailed() {

        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return statstics.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tvText;
    ImageView ivStatisticsImage;
    CardView card;

    public MyViewHolder(View view) {
      super(view);
      ivStatisticsImage = view.findViewById(R.id.statistics_image);
      card = view.findViewById(R.id.card);
      tvText = view.findViewById(R.id.statistics_name);
    }
  }

  /**
   * Passes the current user id, statistic type, resource path and label as extras. The user id is
   * read from Configuration at click time.
   */
  private void viewStatistics(StatisticsMenuConfig statisticsMenuConfig) {
    Intent intent = new Intent(MyApp.instance, StatisicsWebViewActivity.class);
    intent.putExtra("user_id", Configuration.getInstance().getUserConfig().getUserId());
    intent.putExtra("stat_type", statisticsMenuConfig.getStatisticsType());
    intent.putExtra("url_resource", statisticsMenuConfig.getPath());
    intent.putExtra("stat_title", statisticsMenuConfig.getLabel());
    // The new-task flag is required because the activity is started from the application context
    // rather than from an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    MyApp.instance.startActivity(intent);
  }
}
