/*
 * Binds activity_third_party_list to a ThirdPartyListViewModel: the model's adapter goes to the
 * RecyclerView, and its loading LiveData controls whether the progress container is shown.
 * setViewModel sets flag 0x4 and requests a rebind, and changes to the LiveData arrive through
 * onFieldChange as local field 1, which sets flag 0x2. executeBindings takes a snapshot of the
 * flags, clears them, recomputes only the values those flags affect, and then rebinds the included
 * toolbar.
 */
package com.ixrevo.smokebeat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.BR;
import com.ixrevo.smokebeat.R;
import com.ixrevo.ui.thirdpartylist.ThirdPartyListViewModel;

public class ActivityThirdPartyListBindingImpl extends ActivityThirdPartyListBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root ConstraintLayout, slot 1 the app bar that holds the include, slot 2 the
    // RecyclerView, slot 3 the progress container, slot 4 the toolbar binding, and slots 5 and 6
    // the views found by id.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1,
        new String[] {"toolbar"},
        new int[] {4},
        new int[] {com.ixrevo.smokebeat.R.layout.toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_title, 5);
    sViewsWithIds.put(R.id.progressBar, 6);
  }

  public ActivityThirdPartyListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityThirdPartyListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields are reserved: 0 for the toolbar binding and 1 for the isLoading LiveData.
    super(bindingComponent, root, 2
      , (com.google.android.material.appbar.AppBarLayout) bindings[1]
      , (android.widget.FrameLayout) bindings[3]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (android.widget.ProgressBar) bindings[6]
      , (androidx.recyclerview.widget.RecyclerView) bindings[2]
      , (com.ixrevo.smokebeat.databinding.ToolbarBinding) bindings[4]
      , (android.widget.TextView) bindings[5]
      );
    // Clears the mapping tags; the title and the progress bar were found by id and are left alone.
    this.appBar.setTag(null);
    this.containerPb.setTag(null);
    this.main.setTag(null);
    this.rvThirdPartyDevices.setTag(null);
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the catch-all flag 3, and both masks used in executeBindings (0xe and 0xc)
        // include it, so a full invalidation recomputes both the adapter and the visibility.
        mDirtyFlags = 0x8L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.viewModel is accepted; any other id returns false and changes nothing.
    if (BR.viewModel == variableId) {
      setViewModel((ThirdPartyListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ThirdPartyListViewModel ViewModel) {
    // The field is assigned before the flag is raised, so the pass that reads mViewModel sees the
    // new model.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    // Tells any observer of this binding that the viewModel property changed.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((com.ixrevo.smokebeat.databinding.ToolbarBinding) object, fieldId);
      case 1 :
        return onChangeViewModelIsLoadingLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(com.ixrevo.smokebeat.databinding.ToolbarBinding Toolbar, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsLoadingLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoadingLiveData, int fieldId) {
    // Only a whole-value change (BR._all) sets flag 0x2; other field ids are ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing the flags under the lock means a change that arrives during the pass
      // sets new flags for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int viewModelIsLoadingViewVISIBLEViewGONE = 0;
    boolean viewModelIsLoadingBoolean = false;
    com.ixrevo.ui.thirdpartylist.PairAbleListAdapter viewModelAdapter = null;
    com.ixrevo.ui.thirdpartylist.ThirdPartyListViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoadingLiveData = null;

    // 0xe covers a LiveData change, a new model and a full invalidation; any of them recomputes
    // the visibility.
    if ((dirtyFlags & 0xeL) != 0) {

                // The adapter is read again only under 0xc, meaning a new model or a full
                // invalidation, so a loading change alone leaves the list's adapter alone.
                if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
                if (viewModel != null) {
                    // read viewModel.isLoading.liveData
                    viewModelIsLoadingLiveData = viewModel.isLoadingLiveData();
                }
                // Moves the observer of local field 1 to the current model's LiveData; when that
                // LiveData is null, the old registration is removed.
                updateLiveDataRegistration(1, viewModelIsLoadingLiveData);


                // safeUnbox turns a missing value into false, so an unknown loading state hides
                // the container.
                if (viewModelIsLoadingLiveData != null) {
                    // read viewModel.isLoading.liveData.getValue()
                    viewModelIsLoadingBoolean = ViewDataBinding.safeUnbox(viewModelIsLoadingLiveData.getValue());
                }
            if((dirtyFlags & 0xeL) != 0) {
                if(viewModelIsLoadingBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.isLoading.liveData.getValue() ? View.VISIBLE : View.GONE
                viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoadingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Example: a loading change alone gives flags 0x2, which skips this branch but updates the
    // visibility; setViewModel gives 0x4, which does both.
    if ((dirtyFlags & 0xcL) != 0) {

        // With a null model the adapter passed here is null, which detaches the list's previous
        // adapter.
        this.rvThirdPartyDevices.setAdapter(viewModelAdapter);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // true gives VISIBLE; false or null gives GONE, which removes the container from layout.
        this.containerPb.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
    }
    // The toolbar binding is processed at the end of every pass, even when no flag here was set.
    executeBindingsOn(toolbar);
  }
  /**
   * Every bit starts set so a first pass is pending until the constructor's invalidateAll narrows
   * the flags to 0x8.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): viewModel.isLoading.liveData
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
      flag 4 (0x10L): viewModel.isLoading.liveData.getValue() ? View.VISIBLE : View.GONE
      flag 5 (0x20L): viewModel.isLoading.liveData.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
