/*
 * Holds one product row for the product-picking list: SubAddProductsAdapter.loadData copies each
 * Products record into a new instance through the setters, and getView and BarcodeClickListener
 * read it back by list position. Instances are plain mutable beans with no validation or copying,
 * so whatever the query layer returns, nulls included, passes straight on to the views. The
 * activated flag is the only field given an initial value, and getView maps it onto each row
 * view's activated state.
 */
package com.torbeno.android.view;

import java.util.Date;

public class ProductItem{
	
    private long serialId;
    private int companyId;
    private int itemId;
    private String itemNo;
    private String itemNm;
    private String dimension;
    /**
     * Base unit name. unit1 to unit3 pair with ratio1 to ratio3, and formatStock compares unit5
     * with them to pick the ratio that converts stockQty.
     */
    private String unit; 
    private String unit1;
    private String unit2;
    private String unit3;
    private String unit4;
    private String unit5;
    private double piece;
    /**
     * Multipliers into the smallest unit. formatStock divides the converted quantity by ratio1 for
     * whole unit1 counts, then divides the remainder by ratio2 for whole unit2 counts, so ratio1
     * and ratio2 must not be zero when stock is nonzero.
     */
    private double ratio1;
    private double ratio2;
    private double ratio3;
    private String classify;
    private String suplNo;
    private String barCode;
    private double salePrice; 
    private double suggestPrice; 
    private int kind;
    private String newProduct;
    private String noReturn;
    /**
     * Drives the stock cell in getView. With the indicator on, 9 or more picks the full icon.
     * Otherwise, above 2 is green-yellow, exactly 0 is red, exactly -1 is purple, and anything
     * else is yellow.
     */
    private double sellDays;
    /**
     * Text shown unchanged in the third text cell; getView sets that cell visible when the system
     * profile's stock info is "R".
     */
    private String realStock;  
    
    /**
     * Boxed so that a missing limit can be null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double minPrice;
    private Double maxPrice;
    
    private double sellMultiple;
    private String subClassify;
    private double stockQty;
    /**
     * Preformatted text from SubAddProductsAdapter.formatStock, such as whole unit1, unit2 and
     * unit3 counts joined by slashes. It fills the stock cell when the indicator icon is off.
     */
    private String stockLabel;
    
    private double cubicMeasure;
    
    private String extraCode;
    private String extraName;
    private double extraAmount;
    private String extraTag;
	private String extraInfo;
	private String extraLabel;
	
	private String remark;
	
	private double listPrice;
	private double costPrice;
	private Date date;
	private double discountRate;
	
	/**
	 * Selection flag. getView copies it to the activated state of the row's text views each time
	 * that position is bound, so a change shows on the next bind.
	 */
	private boolean activated = false;
		
	public long getSerialId() {
		return serialId;
	}
	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getItemNo() {
		return itemNo;
	}
	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}
	public String getItemNm() {
		return itemNm;
	}
	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}
	public String getDimension() {
		return dimension;
	}
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUnit1() {
		return unit1;
	}
	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}
	public String getUnit2() {
		return unit2;
	}
	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}
	public String getUnit3() {
		return unit3;
	}
	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}
	public void setUnit4(String unit4) {
		this.unit4 = unit4;
	}
	public String getUnit5() {
		return unit5;
	}
	public void setUnit5(String unit5) {
		this.unit5 = unit5;
	}
	public double getPiece() {
		return piece;
	}
	public void setPiece(double piece) {
		this.piece = piece;
	}
	public double getRatio1() {
		return ratio1;
	}
	public void setRatio1(double ratio1) {
		this.ratio1 = ratio1;
	}
	public double getRatio2() {
		return ratio2;
	}
	public void setRatio2(double ratio2) {
		this.ratio2 = ratio2;
	}
	public double getRatio3() {
		return ratio3;
	}
	public void setRatio3(double ratio3) {
		this.ratio3 = ratio3;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getSuplNo() {
		return suplNo;
	}
	public void setSuplNo(String suplNo) {
		this.suplNo = suplNo;
	}
	/**
	 * getView uses this to decide whether the barcode cell is clickable, and BarcodeClickListener
	 * uses it as the content drawn as a CODE_39 image. A value that DateUtils.isEmpty reports
	 * empty leaves the cell plain and unclickable.
	 */
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
	
	public void setSuggestPrice(double suggestPrice) {
		this.suggestPrice = suggestPrice;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setNewProduct(String newProduct) {
		this.newProduct = newProduct;
	}
	public String getNoReturn() {
		return noReturn;
	}
	public void setNoReturn(String noReturn) {
		this.noReturn = noReturn;
	}
	
	public double getSellDays() {
		return sellDays;
	}
	public void setSellDays(double sellDays) {
		this.sellDays = sellDays;
	}
	public String getRealStock() {
		return realStock;
	}
	public void setRealStock(String realStock) {
		this.realStock = realStock;
	}	
	public void setExtraCode(String extraCode) {
		this.extraCode = extraCode;
	}
	public void setExtraName(String extraName) {
		this.extraName = extraName;
	}
	
	public double getSellMultiple() {
		return sellMultiple;
	}
	public void setSellMultiple(double sellMultiple) {
		this.sellMultiple = sellMultiple;
	}	
	public double getStockQty() {
		return stockQty;
	}
	public void setStockQty(double stockQty) {
		this.stockQty = stockQty;
	}
	public void setCubicMeasure(double cubicMeasure) {
		this.cubicMeasure = cubicMeasure;
	}
	public void setExtraAmount(double extraAmount) {
		this.extraAmount = extraAmount;
	}
	public void setExtraTag(String extraTag) {
	    this.extraTag = extraTag;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getExtraLabel() {
		return extraLabel;
	}
	public void setExtraLabel(String extraLabel) {
		this.extraLabel = extraLabel;
	}
	
	public double getListPrice() {
		return listPrice;
	}
	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}
	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public double getDiscountRate() {
		return discountRate;
	}
	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}
	public boolean isActivated() {
		return activated;
	}
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	public String getSubClassify() {
		return subClassify;
	}
	public void setSubClassify(String subClassify) {
		this.subClassify = subClassify;
	}
	public String getRemark() {
	    return remark;
	}
	public void setRemark(String remark) {
	    this.remark = remark;
	}
	/**
	 * Can return null, so check it before unboxing into a double.
	 */
	public Double getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}
	public Double getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getStockLabel() {
		return stockLabel;
	}
	public void setStockLabel(String stockLabel) {
		this.stockLabel = stockLabel;
	}
	
}
