/*
 * Builds the watch connection screen's binding from five tagged views plus the root. It records
 * only whether the first empty pass has run. The constructors map IDs to slots, cast each slot to
 * its field, tag the root with this binding and call invalidateAll. setVariable and onFieldChange
 * leave the state as it is, since the layout has no variables or observable fields.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.R;

public class ConnectWatchFragmentBindingImpl extends ConnectWatchFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Done image is slot 1, text 2, progress 3, done button 4 and not-now button 5, which gives an
    // array of 6.
    sViewsWithIds.put(R.id.connection_done, 1);
    sViewsWithIds.put(R.id.connect_watch_text, 2);
    sViewsWithIds.put(R.id.connection_progress, 3);
    sViewsWithIds.put(R.id.connect_watch_done, 4);
    sViewsWithIds.put(R.id.connect_watch_not_now, 5);
  }
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ConnectWatchFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ConnectWatchFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 4 and 5 are both Buttons, so swapping them would compile and run but mix up the done
    // and not-now actions.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ProgressBar) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    // Narrows the all-ones starting value to the single invalidate bit, then schedules a pass.
    synchronized(this) { mDirtyFlags = 0x1L; }
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    return false;
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  /**
   * Only the flag is reset; the pass sets no view properties.
   */
  @Override protected void executeBindings() {
    synchronized(this) { mDirtyFlags = 0; }
  }
}
