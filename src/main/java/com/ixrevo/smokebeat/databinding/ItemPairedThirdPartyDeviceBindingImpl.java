/*
 * Builds the paired-device row binding and ties it to its included image-with-label binding.
 * mapBindings inflates the include into slot 1 as an ItemImageTextBinding and finds the unpair
 * text in slot 2. The constructor then registers the include as a contained binding. Invalidation,
 * lifecycle owner and executeBindings are forwarded to llDevice, and hasPendingBindings consults
 * it, so the row and its include rebind together.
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

public class ItemPairedThirdPartyDeviceBindingImpl extends ItemPairedThirdPartyDeviceBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    // The include sits under the root (index 0), is tagged item_image_text, takes slot 1 and is
    // inflated from R.layout.item_image_text. IncludedLayouts(3) matches the three slots: root,
    // include and unpair text.
    sIncludes.setIncludes(0, new String[] {"item_image_text"}, new int[] {1}, new int[] {R.layout.item_image_text});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_unpair, 2);
  }
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemPairedThirdPartyDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemPairedThirdPartyDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ItemImageTextBinding) bindings[1]
        , (android.widget.TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    // Makes this binding the container of llDevice, so rebind requests from llDevice go through
    // this binding.
    setContainedBinding(this.llDevice);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void invalidateAll() {
    // Bit 0x1 belongs to local field 0 (onFieldChange sets 1L << 0), so the invalidate-all flag
    // here is 0x2.
    synchronized(this) { mDirtyFlags = 0x2L; }
    llDevice.invalidateAll();
    requestRebind();
  }
  @Override public boolean hasPendingBindings() {
    synchronized(this) { if (mDirtyFlags != 0) return true; }
    // Reports pending work if either this row or the included binding has work queued.
    return llDevice.hasPendingBindings();
  }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    llDevice.setLifecycleOwner(lifecycleOwner);
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId != BR._all) return false;
    // Example: localFieldId 0 sets bit 0x1, which stays separate from the 0x2 invalidate-all bit.
    // Only the BR._all field id reaches this line.
    synchronized(this) { mDirtyFlags |= 1L << localFieldId; }
    return true;
  }
  @Override protected void executeBindings() {
    synchronized(this) { mDirtyFlags = 0; }
    executeBindingsOn(llDevice);
  }
}
