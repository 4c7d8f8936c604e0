/*
 * Contract for a statistics screen that keeps its from date, to date and range as strings and
 * exposes its Toolbar.
 */
package com.ixrevo.interfaces;

import androidx.appcompat.widget.Toolbar;

public interface IstatisticFragment {


    void setFromDate(String fromDate);

    void setToDate(String toDate);

    void setRange(String range);

    String getFromDate();

    String getToDate();

    String getRange();

    Toolbar getToolbar();


}
