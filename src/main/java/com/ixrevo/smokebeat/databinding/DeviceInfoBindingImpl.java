/*
 * Binds the device detail screen and coordinates it with the binding of its included toolbar.
 * sIncludes tells mapBindings to build a ToolbarBinding for the included layout in slot 1, while
 * slots 2 to 10 hold the plain views. setContainedBinding attaches the toolbar to this binding.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each act on the toolbar
 * as well as on this object. The dirty flags reserve bit 0 for the single observed local field and
 * bit 1 for invalidate-all.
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

public class DeviceInfoBindingImpl extends DeviceInfoBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized for 11 bindings. The include entry says the root, slot 0, contains one include tagged
    // toolbar that uses the toolbar layout and fills slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
    // Plain views take slots 2 to 10, after the slot reserved for the include.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.device_image, 2);
    sViewsWithIds.put(R.id.device_name, 3);
    sViewsWithIds.put(R.id.device_manufacture, 4);
    sViewsWithIds.put(R.id.device_connection_status, 5);
    sViewsWithIds.put(R.id.device_battery_status, 6);
    sViewsWithIds.put(R.id.device_last_connected, 7);
    sViewsWithIds.put(R.id.check_for_update_btn, 8);
    sViewsWithIds.put(R.id.device_info_upair, 9);
    sViewsWithIds.put(R.id.pair_v1_btn, 10);
  }
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DeviceInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private DeviceInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 lets field index 0 be observed. The slots are read in the
    // superclass order, with the ToolbarBinding from slot 1 last.
    super(bindingComponent, root, 1
        , (com.ixrevo.ui.components.SBUpdateButton) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.Button) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.Button) bindings[10]
        , (ToolbarBinding) bindings[1]);
    ((View) bindings[0]).setTag(null);
    // Registers the toolbar as a child of this binding, so the two are refreshed as one; it runs
    // before invalidateAll, which also touches the toolbar.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    // Bit 1 (0x2) is the invalidate-all bit, because bit 0 belongs to local field 0. The toolbar
    // is invalidated too, so both refresh on the next pass.
    synchronized(this) { mDirtyFlags = 0x2L; }
    toolbar.invalidateAll();
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    // Work is pending if this binding has any flag set or the toolbar has pending work of its own.
    return toolbar.hasPendingBindings();
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passing the same owner on lets the toolbar follow the same lifecycle as the screen.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only a change reported as BR._all marks the field dirty; any other field ID is ignored and
    // returns false. For example, localFieldId 0 with BR._all sets bit 0 (0x1) and returns true,
    // which asks for a rebind.
    if (fieldId != BR._all) return false;
    synchronized(this) { mDirtyFlags |= 1L << localFieldId; }
    return true;
  }
  @Override protected void executeBindings() {
    synchronized(this) { mDirtyFlags = 0; }
    // Flags are cleared first, and then the toolbar's pending bindings run as part of the same
    // pass.
    executeBindingsOn(toolbar);
  }
}
