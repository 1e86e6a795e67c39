/*
 * Holds one sales-detail record, which SellDetailAdapter3 fills field by field from a SellDetail
 * XML element and then reads back to draw one list row.
 */
package com.torbeno.android.view;

import java.util.Date;

public class SellDetail2 {

    /**
     * Stays null when the SellDate text can't be parsed, and the row's date cell is then not
     * written.
     */
    private Date sellDate;
    private String ioId;
    private String itemNo;
    private String itemName;
    private String qtUnit;
    /**
     * Each quantity is split into an integer field and a separate Frac field; the adapter shows a
     * pair as "qty/frac", so 12 and 5 show as "12/5".
     */
    private int orderQty;
    private int orderQtyFrac;
    private int goodsQty;
    private int goodsQtyFrac;
    private int returnQty;
    private int returnQtyFrac;
    /**
     * Shown with the company's unit-price decimal count.
     */
    private double unitPrice;
    /**
     * The adapter calls equals on this value, so it must be set before the row is drawn; "N" picks
     * phrase 1 and any other value picks phrase 2.
     */
    private String ncMark;

    public Date getSellDate() {
        return sellDate;
    }

    public void setSellDate(Date sellDate) {
        this.sellDate = sellDate;
    }

    public String getIoId() {
        return ioId;
    }

    public void setIoId(String ioId) {
        this.ioId = ioId;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQtUnit(String qtUnit) {
        this.qtUnit = qtUnit;
    }

    public int getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(int orderQty) {
        this.orderQty = orderQty;
    }

    public int getOrderQtyFrac() {
        return orderQtyFrac;
    }

    public void setOrderQtyFrac(int orderQtyFrac) {
        this.orderQtyFrac = orderQtyFrac;
    }

    public int getGoodsQty() {
        return goodsQty;
    }

    public void setGoodsQty(int goodsQty) {
        this.goodsQty = goodsQty;
    }

    public int getGoodsQtyFrac() {
        return goodsQtyFrac;
    }

    public void setGoodsQtyFrac(int goodsQtyFrac) {
        this.goodsQtyFrac = goodsQtyFrac;
    }

    public int getReturnQty() {
        return returnQty;
    }

    public void setReturnQty(int returnQty) {
        this.returnQty = returnQty;
    }

    public int getReturnQtyFrac() {
        return returnQtyFrac;
    }

    public void setReturnQtyFrac(int returnQtyFrac) {
        this.returnQtyFrac = returnQtyFrac;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getNcMark() {
        return ncMark;
    }

    public void setNcMark(String ncMark) {
        this.ncMark = ncMark;
    }
}
