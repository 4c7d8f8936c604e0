/*
 * Data binding field ids; _all (0) means every field changed.
 */
package com.ixrevo.smokebeat;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
