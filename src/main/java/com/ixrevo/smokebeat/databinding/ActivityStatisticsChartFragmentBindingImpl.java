/*
 * Concrete binding for activity_statistics_chart_fragment. mapBindings fills a 4-slot array from
 * the id table and the toolbar include, and the private constructor casts the slots into the
 * chart, tab layout and toolbar fields. The toolbar is the only bound content, so invalidation,
 * pending checks, the lifecycle owner and bind passes are all relayed to it, with mDirtyFlags
 * changed under the object's lock.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixrevo.smokebeat.BR;
import com.ixrevo.smokebeat.R;

public class ActivityStatisticsChartFragmentBindingImpl extends ActivityStatisticsChartFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: 0 is the root, 1 the included toolbar, 2 candle_chart and 3 tab_layout.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.candle_chart, 2);
    sViewsWithIds.put(R.id.tab_layout, 3);
  }
  /**
   * Begins as all ones. The constructor's invalidateAll sets 0x2, and a whole-object change to
   * local field 0 adds 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityStatisticsChartFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityStatisticsChartFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (com.ixrevo.ui.components.CandleMedicationChart) bindings[2]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (ToolbarBinding) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    synchronized(this) { mDirtyFlags = 0x2L; }
    toolbar.invalidateAll();
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    // Reports pending while any of its own bits is set, and otherwise defers to the toolbar.
    return toolbar.hasPendingBindings();
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId != BR._all) return false;
    synchronized(this) { mDirtyFlags |= 1L << localFieldId; }
    return true;
  }
  @Override protected void executeBindings() {
    // Flags are cleared before the toolbar rebinds, so a change that arrives during the pass sets
    // them again.
    synchronized(this) { mDirtyFlags = 0; }
    executeBindingsOn(toolbar);
  }
}
