/*
 * Maps the app's Android layout resource ids to the data-binding classes that wrap their inflated
 * views, and maps view tags and variable ids back to names. getDataBinder turns a resource id into
 * a dense local index from 1 to 53 through INTERNAL_LAYOUT_ID_LOOKUP. It then reads the root
 * view's tag and picks one of two chunk methods by (index - 1) / 50, and that method builds the
 * binding only when the tag matches exactly. getLayoutId maps a tag string back to a resource id
 * through InnerLayoutIdLookup, and convertBrIdToString names binding variable ids through
 * InnerBrLookup. All three tables are static, filled once and then only read, so instances hold no
 * state.
 */
package com.ixrevo.smokebeat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.databinding.ActivityAccessibilityBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityAppPrefferencesBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityFeatureDfuBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityMainNewBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityManualGlucometerBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityMyGoalBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityRegistrationBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityRegistrationSmokePreferencesBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityStatisticsChartFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityStatusBindingImpl;
import com.ixrevo.smokebeat.databinding.ActivityThirdPartyListBindingImpl;
import com.ixrevo.smokebeat.databinding.BandAndStepsBindingImpl;
import com.ixrevo.smokebeat.databinding.BandConnecionConnectSelectedDeviceFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.BandConnecionInstructionFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.BandConnecionSelectDeviceFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.ConnectBandFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.ConnectWatchFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.ConnectionSearchViewBindingImpl;
import com.ixrevo.smokebeat.databinding.ConnectionSearchViewBindingLdrtlImpl;
import com.ixrevo.smokebeat.databinding.DeviceConnecionFragmentBindingImpl;
import com.ixrevo.smokebeat.databinding.DeviceInfoBindingImpl;
import com.ixrevo.smokebeat.databinding.DialogCustomerSupportBindingImpl;
import com.ixrevo.smokebeat.databinding.DialogDisclosureBindingImpl;
import com.ixrevo.smokebeat.databinding.DialogNoInternetBindingImpl;
import com.ixrevo.smokebeat.databinding.DialogSpinnerAnimationBindingImpl;
import com.ixrevo.smokebeat.databinding.DialogStatisticsListBindingImpl;
import com.ixrevo.smokebeat.databinding.EventActivityBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentIncertPhoneBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentSmokeMainBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentStatisticsChartBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentThirdPartyPairingDiscoveringBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentThirdPartyPairingIntroBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentThirdPartyPairingSuccessBindingImpl;
import com.ixrevo.smokebeat.databinding.FragmentVerifyCodeBindingImpl;
import com.ixrevo.smokebeat.databinding.ItemImageTextBindingImpl;
import com.ixrevo.smokebeat.databinding.ItemPairedThirdPartyDeviceBindingImpl;
import com.ixrevo.smokebeat.databinding.ItemUnpairedThirdPartyDeviceBindingImpl;
import com.ixrevo.smokebeat.databinding.LayoutMainViewNewBindingImpl;
import com.ixrevo.smokebeat.databinding.MainDrawerLayoutBindingImpl;
import com.ixrevo.smokebeat.databinding.RowItemStatisticBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsActionDrawableBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineActionBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineCheckBoxBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineNumberInputBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineSectionInputBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineSliderInputBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineSpinnerBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineSwitchBindingImpl;
import com.ixrevo.smokebeat.databinding.SettingsLineTwoChoiseBindingImpl;
import com.ixrevo.smokebeat.databinding.StatisticsWebViewpagerActivityBindingImpl;
import com.ixrevo.smokebeat.databinding.SyncingActivityBindingImpl;
import com.ixrevo.smokebeat.databinding.ToolbarBindingImpl;
import com.ixrevo.smokebeat.databinding.WebPageViewerActivityBindingImpl;
import com.ixrevo.smokebeat.databinding.WebViewFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Three pieces must stay in step for every layout: a local index constant with its entry in
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the chunk method that index selects, and the tag entry in
 * InnerLayoutIdLookup. Missing the first makes getDataBinder return null without error, missing
 * the case for a known index also yields null, and a tag that differs from the case's literal
 * throws instead.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a key that was never put,
   * and getDataBinder reads 0 as "not one of these layouts". The values must stay contiguous,
   * because getDataBinder sends index n to chunk (n - 1) / 50.
   */
  private static final int LAYOUT_ACTIVITYACCESSIBILITY = 1;

  private static final int LAYOUT_ACTIVITYAPPPREFFERENCES = 2;

  private static final int LAYOUT_ACTIVITYFEATUREDFU = 3;

  private static final int LAYOUT_ACTIVITYMAINNEW = 4;

  private static final int LAYOUT_ACTIVITYMANUALGLUCOMETER = 5;

  private static final int LAYOUT_ACTIVITYMYGOAL = 6;

  private static final int LAYOUT_ACTIVITYREGISTRATION = 7;

  private static final int LAYOUT_ACTIVITYREGISTRATIONSMOKEPREFERENCES = 8;

  private static final int LAYOUT_ACTIVITYSTATISTICSCHARTFRAGMENT = 9;

  private static final int LAYOUT_ACTIVITYSTATUS = 10;

  private static final int LAYOUT_ACTIVITYTHIRDPARTYLIST = 11;

  private static final int LAYOUT_BANDANDSTEPS = 12;

  private static final int LAYOUT_BANDCONNECIONCONNECTSELECTEDDEVICEFRAGMENT = 13;

  private static final int LAYOUT_BANDCONNECIONINSTRUCTIONFRAGMENT = 14;

  private static final int LAYOUT_BANDCONNECIONSELECTDEVICEFRAGMENT = 15;

  private static final int LAYOUT_CONNECTBANDFRAGMENT = 16;

  private static final int LAYOUT_CONNECTWATCHFRAGMENT = 17;

  /**
   * connection_search_view is the only layout here with two accepted tags; both share this one
   * index and are told apart inside internalGetViewDataBinding0.
   */
  private static final int LAYOUT_CONNECTIONSEARCHVIEW = 18;

  private static final int LAYOUT_DEVICECONNECIONFRAGMENT = 19;

  private static final int LAYOUT_DEVICEINFO = 20;

  private static final int LAYOUT_DIALOGCUSTOMERSUPPORT = 21;

  private static final int LAYOUT_DIALOGDISCLOSURE = 22;

  private static final int LAYOUT_DIALOGNOINTERNET = 23;

  private static final int LAYOUT_DIALOGSPINNERANIMATION = 24;

  private static final int LAYOUT_DIALOGSTATISTICSLIST = 25;

  private static final int LAYOUT_EVENTACTIVITY = 26;

  private static final int LAYOUT_FRAGMENTINCERTPHONE = 27;

  private static final int LAYOUT_FRAGMENTSMOKEMAIN = 28;

  private static final int LAYOUT_FRAGMENTSTATISTICSCHART = 29;

  private static final int LAYOUT_FRAGMENTTHIRDPARTYPAIRINGDISCOVERING = 30;

  private static final int LAYOUT_FRAGMENTTHIRDPARTYPAIRINGINTRO = 31;

  private static final int LAYOUT_FRAGMENTTHIRDPARTYPAIRINGSUCCESS = 32;

  private static final int LAYOUT_FRAGMENTVERIFYCODE = 33;

  private static final int LAYOUT_ITEMIMAGETEXT = 34;

  private static final int LAYOUT_ITEMPAIREDTHIRDPARTYDEVICE = 35;

  private static final int LAYOUT_ITEMUNPAIREDTHIRDPARTYDEVICE = 36;

  private static final int LAYOUT_LAYOUTMAINVIEWNEW = 37;

  private static final int LAYOUT_MAINDRAWERLAYOUT = 38;

  private static final int LAYOUT_ROWITEMSTATISTIC = 39;

  private static final int LAYOUT_SETTINGSACTIONDRAWABLE = 40;

  private static final int LAYOUT_SETTINGSLINEACTION = 41;

  private static final int LAYOUT_SETTINGSLINECHECKBOX = 42;

  private static final int LAYOUT_SETTINGSLINENUMBERINPUT = 43;

  private static final int LAYOUT_SETTINGSLINESECTIONINPUT = 44;

  private static final int LAYOUT_SETTINGSLINESLIDERINPUT = 45;

  private static final int LAYOUT_SETTINGSLINESPINNER = 46;

  private static final int LAYOUT_SETTINGSLINESWITCH = 47;

  private static final int LAYOUT_SETTINGSLINETWOCHOISE = 48;

  private static final int LAYOUT_STATISTICSWEBVIEWPAGERACTIVITY = 49;

  /**
   * Index 50 is the last one routed to internalGetViewDataBinding0: (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_SYNCINGACTIVITY = 50;

  /**
   * Index 51 starts the second chunk: (51 - 1) / 50 = 1, so this constant and the two after it
   * must have their cases in internalGetViewDataBinding1, not in the first chunk method.
   */
  private static final int LAYOUT_TOOLBAR = 51;

  private static final int LAYOUT_WEBPAGEVIEWERACTIVITY = 52;

  /**
   * 53 is the highest index and equals the initial capacity given to INTERNAL_LAYOUT_ID_LOOKUP
   * below.
   */
  private static final int LAYOUT_WEBVIEWFRAGMENT = 53;

  /**
   * Keyed by R.layout resource id, valued by local index. SparseIntArray keeps its keys sorted and
   * finds them by binary search, so lookups work on plain ints without boxing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Runs once when the class is initialised, before any getDataBinder call can read the table;
    // each put pairs one resource id with its local index.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_accessibility, LAYOUT_ACTIVITYACCESSIBILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_prefferences, LAYOUT_ACTIVITYAPPPREFFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feature_dfu, LAYOUT_ACTIVITYFEATUREDFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_new, LAYOUT_ACTIVITYMAINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manual_glucometer, LAYOUT_ACTIVITYMANUALGLUCOMETER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_goal, LAYOUT_ACTIVITYMYGOAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration, LAYOUT_ACTIVITYREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration_smoke_preferences, LAYOUT_ACTIVITYREGISTRATIONSMOKEPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_statistics_chart_fragment, LAYOUT_ACTIVITYSTATISTICSCHARTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_status, LAYOUT_ACTIVITYSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_third_party_list, LAYOUT_ACTIVITYTHIRDPARTYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.band_and_steps, LAYOUT_BANDANDSTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.band_connecion_connect_selected_device_fragment, LAYOUT_BANDCONNECIONCONNECTSELECTEDDEVICEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.band_connecion_instruction_fragment, LAYOUT_BANDCONNECIONINSTRUCTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.band_connecion_select_device_fragment, LAYOUT_BANDCONNECIONSELECTDEVICEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connect_band_fragment, LAYOUT_CONNECTBANDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connect_watch_fragment, LAYOUT_CONNECTWATCHFRAGMENT);
    // One entry covers both the default and the layout-ldrtl variant, since both are the same
    // R.layout.connection_search_view resource.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connection_search_view, LAYOUT_CONNECTIONSEARCHVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_connecion_fragment, LAYOUT_DEVICECONNECIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_info, LAYOUT_DEVICEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_customer_support, LAYOUT_DIALOGCUSTOMERSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_disclosure, LAYOUT_DIALOGDISCLOSURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_no_internet, LAYOUT_DIALOGNOINTERNET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_spinner_animation, LAYOUT_DIALOGSPINNERANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_statistics_list, LAYOUT_DIALOGSTATISTICSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_activity, LAYOUT_EVENTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_incert_phone, LAYOUT_FRAGMENTINCERTPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_smoke_main, LAYOUT_FRAGMENTSMOKEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_statistics_chart, LAYOUT_FRAGMENTSTATISTICSCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_third_party_pairing_discovering, LAYOUT_FRAGMENTTHIRDPARTYPAIRINGDISCOVERING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_third_party_pairing_intro, LAYOUT_FRAGMENTTHIRDPARTYPAIRINGINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_third_party_pairing_success, LAYOUT_FRAGMENTTHIRDPARTYPAIRINGSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_code, LAYOUT_FRAGMENTVERIFYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_text, LAYOUT_ITEMIMAGETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_paired_third_party_device, LAYOUT_ITEMPAIREDTHIRDPARTYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_unpaired_third_party_device, LAYOUT_ITEMUNPAIREDTHIRDPARTYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_main_view_new, LAYOUT_LAYOUTMAINVIEWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_drawer_layout, LAYOUT_MAINDRAWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_item_statistic, LAYOUT_ROWITEMSTATISTIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_action_drawable, LAYOUT_SETTINGSACTIONDRAWABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_action, LAYOUT_SETTINGSLINEACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_check_box, LAYOUT_SETTINGSLINECHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_number_input, LAYOUT_SETTINGSLINENUMBERINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_section_input, LAYOUT_SETTINGSLINESECTIONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_slider_input, LAYOUT_SETTINGSLINESLIDERINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_spinner, LAYOUT_SETTINGSLINESPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_switch, LAYOUT_SETTINGSLINESWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_line_two_choise, LAYOUT_SETTINGSLINETWOCHOISE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.statistics_web_viewpager_activity, LAYOUT_STATISTICSWEBVIEWPAGERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.syncing_activity, LAYOUT_SYNCINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_page_viewer_activity, LAYOUT_WEBPAGEVIEWERACTIVITY);
    // Last of the 53 puts, which fill the table exactly to the capacity it was created with.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_view_fragment, LAYOUT_WEBVIEWFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id comes back as 0 here rather than throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every value stored in the table is one of the positive constants above, so this test is
    // exactly "is this layout known".
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so whichever chunk method runs compares this same
      // object against its literals.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a variant, so this fails with a
      // RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in chunks of 50 per lookup method
      int index = (localizedLayoutId - 1) / 50;
      // Worked values: index 1 gives 0 / 50 = 0, index 50 gives 49 / 50 = 0, index 51 gives 50 /
      // 50 = 1, index 53 gives 52 / 50 = 1. With 53 layouts only 0 and 1 occur; any other result
      // would fall out of the switch and return null.
      switch(index) {
        case 0: {
          // The tag passed on has already been checked for null, so the chunk methods never see a
          // null tag.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layout ids, and for any chunk number the switch has no case for.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup, so views[0] below is always in
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout the first view must still carry a tag, throwing like the single-view
    // method when it is null; when the tag is present the method still ends in null, because no
    // multi-view case exists for any of the 53 layouts.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key, so this explicit check is what makes a null tag give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // get returns null for an absent tag; testing for that before unboxing keeps the miss from
    // throwing a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because the dependency class has the same simple name,
    // DataBinderMapperImpl, as this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * First chunk: local indices 1 through 50. Each case accepts exactly one tag string (two for
   * connection_search_view) and builds the matching binding from the component and root view. A
   * tag that does not equal the literal throws IllegalArgumentException quoting the tag. This also
   * holds for a tag that is not a String, since String.equals is false for any other type.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Case labels are local indices, not resource ids; getDataBinder has already translated the
      // id through INTERNAL_LAYOUT_ID_LOOKUP.
      case  LAYOUT_ACTIVITYACCESSIBILITY: {
        // The literal is the receiver of equals, so the comparison is exact and case-sensitive:
        // "layout/activity_accessibility_0" matches, while "layout/activity_accessibility_1" or
        // one with a trailing space does not.
        if ("layout/activity_accessibility_0".equals(tag)) {
          return new ActivityAccessibilityBindingImpl(component, view);
        }
        // Throwing here, instead of falling through to null, reports a known layout that arrived
        // with a foreign tag rather than leaving it unbound.
        throw new IllegalArgumentException("The tag for activity_accessibility is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPPPREFFERENCES: {
        if ("layout/activity_app_prefferences_0".equals(tag)) {
          return new ActivityAppPrefferencesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_app_prefferences is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFEATUREDFU: {
        if ("layout/activity_feature_dfu_0".equals(tag)) {
          return new ActivityFeatureDfuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feature_dfu is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAINNEW: {
        if ("layout/activity_main_new_0".equals(tag)) {
          return new ActivityMainNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMANUALGLUCOMETER: {
        if ("layout/activity_manual_glucometer_0".equals(tag)) {
          return new ActivityManualGlucometerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_manual_glucometer is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYGOAL: {
        if ("layout/activity_my_goal_0".equals(tag)) {
          return new ActivityMyGoalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_goal is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTRATION: {
        if ("layout/activity_registration_0".equals(tag)) {
          return new ActivityRegistrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_registration is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTRATIONSMOKEPREFERENCES: {
        if ("layout/activity_registration_smoke_preferences_0".equals(tag)) {
          return new ActivityRegistrationSmokePreferencesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_registration_smoke_preferences is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTATISTICSCHARTFRAGMENT: {
        if ("layout/activity_statistics_chart_fragment_0".equals(tag)) {
          return new ActivityStatisticsChartFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_statistics_chart_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTATUS: {
        if ("layout/activity_status_0".equals(tag)) {
          return new ActivityStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_status is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTHIRDPARTYLIST: {
        if ("layout/activity_third_party_list_0".equals(tag)) {
          return new ActivityThirdPartyListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_third_party_list is invalid. Received: " + tag);
      }
      case  LAYOUT_BANDANDSTEPS: {
        if ("layout/band_and_steps_0".equals(tag)) {
          return new BandAndStepsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for band_and_steps is invalid. Received: " + tag);
      }
      case  LAYOUT_BANDCONNECIONCONNECTSELECTEDDEVICEFRAGMENT: {
        if ("layout/band_connecion_connect_selected_device_fragment_0".equals(tag)) {
          return new BandConnecionConnectSelectedDeviceFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for band_connecion_connect_selected_device_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BANDCONNECIONINSTRUCTIONFRAGMENT: {
        if ("layout/band_connecion_instruction_fragment_0".equals(tag)) {
          return new BandConnecionInstructionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for band_connecion_instruction_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BANDCONNECIONSELECTDEVICEFRAGMENT: {
        if ("layout/band_connecion_select_device_fragment_0".equals(tag)) {
          return new BandConnecionSelectDeviceFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for band_connecion_select_device_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CONNECTBANDFRAGMENT: {
        if ("layout/connect_band_fragment_0".equals(tag)) {
          return new ConnectBandFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for connect_band_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CONNECTWATCHFRAGMENT: {
        if ("layout/connect_watch_fragment_0".equals(tag)) {
          return new ConnectWatchFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for connect_watch_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CONNECTIONSEARCHVIEW: {
        // Checked first, for the view inflated from the default layout folder.
        if ("layout/connection_search_view_0".equals(tag)) {
          return new ConnectionSearchViewBindingImpl(component, view);
        }
        // layout-ldrtl is Android's resource qualifier for right-to-left layout direction. A view
        // from that variant has this tag and gets its own binding class, while both tags share the
        // same local index.
        if ("layout-ldrtl/connection_search_view_0".equals(tag)) {
          return new ConnectionSearchViewBindingLdrtlImpl(component, view);
        }
        // Only reached when the tag matches neither the default nor the right-to-left variant.
        throw new IllegalArgumentException("The tag for connection_search_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICECONNECIONFRAGMENT: {
        if ("layout/device_connecion_fragment_0".equals(tag)) {
          return new DeviceConnecionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_connecion_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICEINFO: {
        if ("layout/device_info_0".equals(tag)) {
          return new DeviceInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCUSTOMERSUPPORT: {
        if ("layout/dialog_customer_support_0".equals(tag)) {
          return new DialogCustomerSupportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_customer_support is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDISCLOSURE: {
        if ("layout/dialog_disclosure_0".equals(tag)) {
          return new DialogDisclosureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_disclosure is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNOINTERNET: {
        if ("layout/dialog_no_internet_0".equals(tag)) {
          return new DialogNoInternetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_no_internet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSPINNERANIMATION: {
        if ("layout/dialog_spinner_animation_0".equals(tag)) {
          return new DialogSpinnerAnimationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_spinner_animation is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSTATISTICSLIST: {
        if ("layout/dialog_statistics_list_0".equals(tag)) {
          return new DialogStatisticsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_statistics_list is invalid. Received: " + tag);
      }
      case  LAYOUT_EVENTACTIVITY: {
        if ("layout/event_activity_0".equals(tag)) {
          return new EventActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINCERTPHONE: {
        if ("layout/fragment_incert_phone_0".equals(tag)) {
          return new FragmentIncertPhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_incert_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSMOKEMAIN: {
        if ("layout/fragment_smoke_main_0".equals(tag)) {
          return new FragmentSmokeMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_smoke_main is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTATISTICSCHART: {
        if ("layout/fragment_statistics_chart_0".equals(tag)) {
          return new FragmentStatisticsChartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_statistics_chart is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTHIRDPARTYPAIRINGDISCOVERING: {
        if ("layout/fragment_third_party_pairing_discovering_0".equals(tag)) {
          return new FragmentThirdPartyPairingDiscoveringBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_third_party_pairing_discovering is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTHIRDPARTYPAIRINGINTRO: {
        if ("layout/fragment_third_party_pairing_intro_0".equals(tag)) {
          return new FragmentThirdPartyPairingIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_third_party_pairing_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTHIRDPARTYPAIRINGSUCCESS: {
        if ("layout/fragment_third_party_pairing_success_0".equals(tag)) {
          return new FragmentThirdPartyPairingSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_third_party_pairing_success is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVERIFYCODE: {
        if ("layout/fragment_verify_code_0".equals(tag)) {
          return new FragmentVerifyCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_verify_code is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMIMAGETEXT: {
        if ("layout/item_image_text_0".equals(tag)) {
          return new ItemImageTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_image_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPAIREDTHIRDPARTYDEVICE: {
        if ("layout/item_paired_third_party_device_0".equals(tag)) {
          return new ItemPairedThirdPartyDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_paired_third_party_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUNPAIREDTHIRDPARTYDEVICE: {
        if ("layout/item_unpaired_third_party_device_0".equals(tag)) {
          return new ItemUnpairedThirdPartyDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_unpaired_third_party_device is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMAINVIEWNEW: {
        if ("layout/layout_main_view_new_0".equals(tag)) {
          return new LayoutMainViewNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_main_view_new is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINDRAWERLAYOUT: {
        if ("layout/main_drawer_layout_0".equals(tag)) {
          return new MainDrawerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_drawer_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWITEMSTATISTIC: {
        if ("layout/row_item_statistic_0".equals(tag)) {
          return new RowItemStatisticBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_statistic is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSACTIONDRAWABLE: {
        if ("layout/settings_action_drawable_0".equals(tag)) {
          return new SettingsActionDrawableBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_action_drawable is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINEACTION: {
        if ("layout/settings_line_action_0".equals(tag)) {
          return new SettingsLineActionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_action is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINECHECKBOX: {
        if ("layout/settings_line_check_box_0".equals(tag)) {
          return new SettingsLineCheckBoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_check_box is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINENUMBERINPUT: {
        if ("layout/settings_line_number_input_0".equals(tag)) {
          return new SettingsLineNumberInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_number_input is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINESECTIONINPUT: {
        if ("layout/settings_line_section_input_0".equals(tag)) {
          return new SettingsLineSectionInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_section_input is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINESLIDERINPUT: {
        if ("layout/settings_line_slider_input_0".equals(tag)) {
          return new SettingsLineSliderInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_slider_input is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINESPINNER: {
        if ("layout/settings_line_spinner_0".equals(tag)) {
          return new SettingsLineSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_spinner is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINESWITCH: {
        if ("layout/settings_line_switch_0".equals(tag)) {
          return new SettingsLineSwitchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLINETWOCHOISE: {
        if ("layout/settings_line_two_choise_0".equals(tag)) {
          return new SettingsLineTwoChoiseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_line_two_choise is invalid. Received: " + tag);
      }
      case  LAYOUT_STATISTICSWEBVIEWPAGERACTIVITY: {
        if ("layout/statistics_web_viewpager_activity_0".equals(tag)) {
          return new StatisticsWebViewpagerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for statistics_web_viewpager_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SYNCINGACTIVITY: {
        if ("layout/syncing_activity_0".equals(tag)) {
          return new SyncingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for syncing_activity is invalid. Received: " + tag);
      }
    }
    // Reached only when an index above 50 is passed in; getDataBinder never routes those here.
    return null;
  }

  /**
   * Second chunk: local indices 51 to 53, chosen by getDataBinder when (index - 1) / 50 is 1. Same
   * contract as the first chunk: an exact tag match builds the binding, and any other tag throws.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // toolbar has index 51, which is why its case lives here rather than in
      // internalGetViewDataBinding0.
      case  LAYOUT_TOOLBAR: {
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_WEBPAGEVIEWERACTIVITY: {
        if ("layout/web_page_viewer_activity_0".equals(tag)) {
          return new WebPageViewerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for web_page_viewer_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_WEBVIEWFRAGMENT: {
        if ("layout/web_view_fragment_0".equals(tag)) {
          return new WebViewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for web_view_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for indices this chunk has no case for, such as 1 to 50 if they were passed in
    // directly.
    return null;
  }

  /**
   * Names for binding variable ids, read by convertBrIdToString. Being a nested class, its table
   * is built on the first call that touches it, not when the outer class is initialised.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 matches the two entries below. Any other variable id gets no put here, so
     * convertBrIdToString returns null for it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Tag-to-resource-id table for getLayoutId, also in a nested class so it is filled on first use.
   * It holds 54 keys for 53 layouts because connection_search_view has two tags.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(54);

    static {
      // Keys must equal the literals the chunk methods compare against. If a key here and a
      // literal there differed, getLayoutId would resolve a tag that getDataBinder then rejects.
      sKeys.put("layout/activity_accessibility_0", R.layout.activity_accessibility);
      sKeys.put("layout/activity_app_prefferences_0", R.layout.activity_app_prefferences);
      sKeys.put("layout/activity_feature_dfu_0", R.layout.activity_feature_dfu);
      sKeys.put("layout/activity_main_new_0", R.layout.activity_main_new);
      sKeys.put("layout/activity_manual_glucometer_0", R.layout.activity_manual_glucometer);
      sKeys.put("layout/activity_my_goal_0", R.layout.activity_my_goal);
      sKeys.put("layout/activity_registration_0", R.layout.activity_registration);
      sKeys.put("layout/activity_registration_smoke_preferences_0", R.layout.activity_registration_smoke_preferences);
      sKeys.put("layout/activity_statistics_chart_fragment_0", R.layout.activity_statistics_chart_fragment);
      sKeys.put("layout/activity_status_0", R.layout.activity_status);
      sKeys.put("layout/activity_third_party_list_0", R.layout.activity_third_party_list);
      sKeys.put("layout/band_and_steps_0", R.layout.band_and_steps);
      sKeys.put("layout/band_connecion_connect_selected_device_fragment_0", R.layout.band_connecion_connect_selected_device_fragment);
      sKeys.put("layout/band_connecion_instruction_fragment_0", R.layout.band_connecion_instruction_fragment);
      sKeys.put("layout/band_connecion_select_device_fragment_0", R.layout.band_connecion_select_device_fragment);
      sKeys.put("layout/connect_band_fragment_0", R.layout.connect_band_fragment);
      sKeys.put("layout/connect_watch_fragment_0", R.layout.connect_watch_fragment);
      sKeys.put("layout/connection_search_view_0", R.layout.connection_search_view);
      // A second key for the same resource id, so a view tagged from the right-to-left variant
      // still resolves to R.layout.connection_search_view.
      sKeys.put("layout-ldrtl/connection_search_view_0", R.layout.connection_search_view);
      sKeys.put("layout/device_connecion_fragment_0", R.layout.device_connecion_fragment);
      sKeys.put("layout/device_info_0", R.layout.device_info);
      sKeys.put("layout/dialog_customer_support_0", R.layout.dialog_customer_support);
      sKeys.put("layout/dialog_disclosure_0", R.layout.dialog_disclosure);
      sKeys.put("layout/dialog_no_internet_0", R.layout.dialog_no_internet);
      sKeys.put("layout/dialog_spinner_animation_0", R.layout.dialog_spinner_animation);
      sKeys.put("layout/dialog_statistics_list_0", R.layout.dialog_statistics_list);
      sKeys.put("layout/event_activity_0", R.layout.event_activity);
      sKeys.put("layout/fragment_incert_phone_0", R.layout.fragment_incert_phone);
      sKeys.put("layout/fragment_smoke_main_0", R.layout.fragment_smoke_main);
      sKeys.put("layout/fragment_statistics_chart_0", R.layout.fragment_statistics_chart);
      sKeys.put("layout/fragment_third_party_pairing_discovering_0", R.layout.fragment_third_party_pairing_discovering);
      sKeys.put("layout/fragment_third_party_pairing_intro_0", R.layout.fragment_third_party_pairing_intro);
      sKeys.put("layout/fragment_third_party_pairing_success_0", R.layout.fragment_third_party_pairing_success);
      sKeys.put("layout/fragment_verify_code_0", R.layout.fragment_verify_code);
      sKeys.put("layout/item_image_text_0", R.layout.item_image_text);
      sKeys.put("layout/item_paired_third_party_device_0", R.layout.item_paired_third_party_device);
      sKeys.put("layout/item_unpaired_third_party_device_0", R.layout.item_unpaired_third_party_device);
      sKeys.put("layout/layout_main_view_new_0", R.layout.layout_main_view_new);
      sKeys.put("layout/main_drawer_layout_0", R.layout.main_drawer_layout);
      sKeys.put("layout/row_item_statistic_0", R.layout.row_item_statistic);
      sKeys.put("layout/settings_action_drawable_0", R.layout.settings_action_drawable);
      sKeys.put("layout/settings_line_action_0", R.layout.settings_line_action);
      sKeys.put("layout/settings_line_check_box_0", R.layout.settings_line_check_box);
      sKeys.put("layout/settings_line_number_input_0", R.layout.settings_line_number_input);
      sKeys.put("layout/settings_line_section_input_0", R.layout.settings_line_section_input);
      sKeys.put("layout/settings_line_slider_input_0", R.layout.settings_line_slider_input);
      sKeys.put("layout/settings_line_spinner_0", R.layout.settings_line_spinner);
      sKeys.put("layout/settings_line_switch_0", R.layout.settings_line_switch);
      sKeys.put("layout/settings_line_two_choise_0", R.layout.settings_line_two_choise);
      sKeys.put("layout/statistics_web_viewpager_activity_0", R.layout.statistics_web_viewpager_activity);
      sKeys.put("layout/syncing_activity_0", R.layout.syncing_activity);
      sKeys.put("layout/toolbar_0", R.layout.toolbar);
      sKeys.put("layout/web_page_viewer_activity_0", R.layout.web_page_viewer_activity);
      sKeys.put("layout/web_view_fragment_0", R.layout.web_view_fragment);
    }
  }
}
