/*
 * Holds one row of the sales statistics table. Each row carries the record's serial, company and
 * customer IDs, an item number, name and unit, thirteen quantity values and a highlight flag.
 * StatisticsAdapter fills it from an SE35 record and reads back the display fields and the flag
 * when binding a row; the quantities map in order to the row's cells 3 to 15.
 */
package com.torbeno.android.view;

import java.io.Serializable;

/**
 * 銷售記錄表Item
 */
public class StatisticsItem implements Serializable {
    /**
     * These three IDs are write-only here: StatisticsAdapter sets them from the record, but this
     * class has no getter that reads them back.
     */
    private long serialID;
    private int companyID;
    private int customerID;

    private String itemNO;
    private String itemNM;
    private String unit;
    /**
     * Each quantity is 0.0 until set; the adapter shows it with two decimals, so an unset quantity
     * displays as 0.00.
     */
    private double qty1;
    private double qty2;
    private double qty3;
    private double qty4;
    private double qty5;
    private double qty6;
    private double qty7;
    private double qty8;
    private double qty9;
    private double qty10;
    private double qty11;
    private double qty12;
    private double qty13;


    /**
     * False by default, and loadData never sets it; when true, the adapter marks all sixteen of
     * the row's cells activated.
     */
    private boolean highlighted;

    public void setSerialID(long serialID) {
        this.serialID = serialID;
    }


    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public String getItemNO() {
        return itemNO;
    }

    public void setItemNO(String itemNO) {
        this.itemNO = itemNO;
    }

    public String getItemNM() {
        return itemNM;
    }

    public void setItemNM(String itemNM) {
        this.itemNM = itemNM;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getQty1() {
        return qty1;
    }

    public void setQty1(double qty1) {
        this.qty1 = qty1;
    }

    public double getQty2() {
        return qty2;
    }

    public void setQty2(double qty2) {
        this.qty2 = qty2;
    }

    public double getQty3() {
        return qty3;
    }

    public void setQty3(double qty3) {
        this.qty3 = qty3;
    }

    public double getQty4() {
        return qty4;
    }

    public void setQty4(double qty4) {
        this.qty4 = qty4;
    }

    public double getQty5() {
        return qty5;
    }

    public void setQty5(double qty5) {
        this.qty5 = qty5;
    }

    public double getQty6() {
        return qty6;
    }

    public void setQty6(double qty6) {
        this.qty6 = qty6;
    }

    public double getQty7() {
        return qty7;
    }

    public void setQty7(double qty7) {
        this.qty7 = qty7;
    }

    public double getQty8() {
        return qty8;
    }

    public void setQty8(double qty8) {
        this.qty8 = qty8;
    }

    public double getQty9() {
        return qty9;
    }

    public void setQty9(double qty9) {
        this.qty9 = qty9;
    }

    public double getQty10() {
        return qty10;
    }

    public void setQty10(double qty10) {
        this.qty10 = qty10;
    }

    public double getQty11() {
        return qty11;
    }

    public void setQty11(double qty11) {
        this.qty11 = qty11;
    }

    public double getQty12() {
        return qty12;
    }

    public void setQty12(double qty12) {
        this.qty12 = qty12;
    }

    public double getQty13() {
        return qty13;
    }

    public void setQty13(double qty13) {
        this.qty13 = qty13;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }


}
