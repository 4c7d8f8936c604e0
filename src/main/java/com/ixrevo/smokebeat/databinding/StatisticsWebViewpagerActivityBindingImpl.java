/*
 * Builds the statistics screen binding, which owns two nested bindings besides its view pager and
 * drives them along with itself. Construction maps the includes into slots 1 and 2, links both as
 * contained bindings, then invalidates. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to both children, so the children are refreshed whenever this
 * binding is.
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

public class StatisticsWebViewpagerActivityBindingImpl extends StatisticsWebViewpagerActivityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // Both includes hang off the root at index 0 and fill slots 1 and 2 of the four-slot array;
    // slot 3 holds the pager.
    sIncludes.setIncludes(0, new String[] {"toolbar", "band_and_steps"}, new int[] {1, 2}, new int[] {R.layout.toolbar, R.layout.band_and_steps});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view_pager, 3);
  }
  /**
   * Bits 0 and 1 belong to the two local fields and bit 2 marks a full invalidation. For example,
   * a change on local field 1 ORs in 1L << 1 = 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public StatisticsWebViewpagerActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private StatisticsWebViewpagerActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2
        , (BandAndStepsBinding) bindings[2]
        , (ToolbarBinding) bindings[1]
        , (androidx.viewpager.widget.ViewPager) bindings[3]);
    ((View) bindings[0]).setTag(null);
    // Linking makes each child route its rebind requests through this binding.
    setContainedBinding(this.toolbar);
    setContainedBinding(this.bandAndSteps);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    synchronized(this) { mDirtyFlags = 0x4L; }
    toolbar.invalidateAll();
    bandAndSteps.invalidateAll();
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    return toolbar.hasPendingBindings() || bandAndSteps.hasPendingBindings();
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
    bandAndSteps.setLifecycleOwner(lifecycleOwner);
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-object changes mark the field dirty; any other field id is ignored.
    if (fieldId != BR._all) return false;
    synchronized(this) { mDirtyFlags |= 1L << localFieldId; }
    return true;
  }
  @Override protected void executeBindings() {
    synchronized(this) { mDirtyFlags = 0; }
    executeBindingsOn(toolbar);
    executeBindingsOn(bandAndSteps);
  }
}
