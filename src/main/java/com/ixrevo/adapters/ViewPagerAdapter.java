/*
 * Feeds a ViewPager with one statistics chart fragment per statistics type in the general
 * configuration. The fragments are created once, in configuration order, when the adapter is
 * built. Pages and their count come from that fixed list afterwards. Page titles come from each
 * fragment's class name.
 */
package com.ixrevo.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixrevo.configuration.Configuration;
import com.ixrevo.interfaces.IstatisticFragment;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.ui.StatisticsChartFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
  private List<Fragment> childFragments;

  public ViewPagerAdapter(FragmentManager fm, IstatisticFragment statisticFragment) {
    super(fm);

    childFragments = new ArrayList<>();
    // The configured types are read only here. Types added to the configuration later produce no
    // pages until a new adapter is built.
    List<StatisticsMenuConfig> statisticsMenuConfigs = Configuration.getInstance().getGenerealConfig().getStatisticsTypes();
    for (StatisticsMenuConfig menuConfig : statisticsMenuConfigs) {
      childFragments.add(StatisticsChartFragment.Companion.newInstance(menuConfig));
    }


  }

  @Override
  public Fragment getItem(int position) {
    // Returns the same pre-built instance each time rather than creating a fragment per call.
    return childFragments.get(position);
  }

  @Override
  public int getCount() {
    return childFragments.size();
  }

  // Title is the fragment's simple class name
  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // E.g. "com.ixrevo.ui.StatisticsChartFragment" gives "StatisticsChartFragment", so every page
    // gets that same title. A name without a dot is returned whole.
    String name = getItem(position).getClass().getName();

    return name.subSequence(name.lastIndexOf(".") + 1, name.length());
  }
}
