/*
 * Mutable bean grouping paging, filter and display values: a page position and count, a keyword, a
 * from/to date range, a total, customer name and number, a serial id, a title, a loaded flag and a
 * ViewGroup. Accessors store and return values unchanged, with no validation and no relation
 * enforced between fields. Every field therefore holds its Java default (0, false or null) until
 * set.
 */
package com.torbeno.android.view;

import android.view.ViewGroup;

import java.util.Date;

public class ReportPanelState {
    private long timestamp;
    private int pageIndex;
    /**
     * Nothing keeps pageIndex between 0 and pageCount - 1 or pageCount at least 1; callers must
     * keep both consistent.
     */
    private int pageCount;
    private String keyword;
    /**
     * fromDate and toDate are stored by reference and never compared, so a range with fromDate
     * after toDate is accepted, and changing a passed Date afterwards changes this state too.
     */
    private Date fromDate;
    private Date toDate;
    private double total;
    private String customerName;
    private String customerNo;
    private long serialId;
    private String reportTitle;
    /**
     * Stays false until a caller sets it; nothing here sets it on its own.
     */
    private boolean loaded;
    /**
     * Holds a live ViewGroup reference, so that view, and through it its Context, stays reachable
     * for as long as this object does.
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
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
