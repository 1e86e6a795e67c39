/*
 * Mutable bean grouping paging, filter and display values: page position and count, a keyword, a
 * from/to date range, a total, a serial id, a title, a loaded flag and a ViewGroup. Accessors
 * store and return values unchanged with no validation, so each field keeps its Java default (0,
 * false or null) until set.
 */
package com.torbeno.android.view;

import android.view.ViewGroup;

import java.util.Date;

public class ReportViewState {
    private long timestamp;
    /**
     * Nothing keeps pageIndex between 0 and pageCount - 1; callers must keep the two consistent.
     */
    private int pageIndex;
    private int pageCount;
    private String keyword;
    /**
     * Dates are stored by reference and never compared, so fromDate may follow toDate, and
     * changing a passed Date later changes this state.
     */
    private Date fromDate;
    private Date toDate;
    private double total;
    private long serialId;
    private String reportTitle;
    /**
     * Stays false until a caller sets it.
     */
    private boolean loaded;
    /**
     * Holds a live ViewGroup, keeping that view and its Context reachable while this object is.
     */
    private ViewGroup container;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public long getSerialId() {
        return serialId;
    }

    public void setSerialId(long serialId) {
        this.serialId = serialId;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}
