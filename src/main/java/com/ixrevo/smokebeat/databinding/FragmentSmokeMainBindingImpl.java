/*
 * Ties the main smoking screen layout and its included band_and_steps layout to one binding.
 * mapBindings builds a BandAndStepsBinding for the include in slot 1 and fills slots 2 to 5 from
 * the id table. The constructor makes that nested binding contained, and invalidation, pending
 * checks, the lifecycle owner and execution are each forwarded to it, so both layouts refresh
 * together.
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

public class FragmentSmokeMainBindingImpl extends FragmentSmokeMainBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six slots: root 0, bandAndSteps 1, tab layout 2, progress bar 3, progress text 4 and report
    // button 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[] {"band_and_steps"}, new int[] {1}, new int[] {R.layout.band_and_steps});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tab_layout, 2);
    sViewsWithIds.put(R.id.circularProgressbar, 3);
    sViewsWithIds.put(R.id.textviewProgress, 4);
    sViewsWithIds.put(R.id.report_cigarette_btn, 5);
  }
  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentSmokeMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentSmokeMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (BandAndStepsBinding) bindings[1]
        , (android.widget.ProgressBar) bindings[3]
        , (android.widget.Button) bindings[5]
        , (com.google.android.material.tabs.TabLayout) bindings[2]
        , (android.widget.TextView) bindings[4]);
    ((View) bindings[0]).setTag(null);
    setContainedBinding(this.bandAndSteps);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    // Bit 1 marks a full refresh; bit 0 is set only when onFieldChange reports a change on the
    // included binding.
    synchronized(this) { mDirtyFlags = 0x2L; }
    bandAndSteps.invalidateAll();
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    // Pending when this binding's own flags are nonzero or the included binding still has work to
    // do.
    return bandAndSteps.hasPendingBindings();
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included layout observes with the same lifecycle owner as this one.
    bandAndSteps.setLifecycleOwner(lifecycleOwner);
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId != BR._all) return false;
    synchronized(this) { mDirtyFlags |= 1L << localFieldId; }
    return true;
  }
  @Override protected void executeBindings() {
    synchronized(this) { mDirtyFlags = 0; }
    executeBindingsOn(bandAndSteps);
  }
}
