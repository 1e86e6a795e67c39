/*
 * Carries one RP101 record for display: its serial, company and customer ids, customer number,
 * short name and six amounts. The amounts are copied from getAmount0 to getAmount5 in order.
 * Getters feed getView, which shows the number and short name in cells 0 and 1 and the six amounts
 * in cells 2 to 7.
 */
package com.torbeno.android.view;

public class Rp101StatisticsItem {

    /**
     * serialId, companyId and customerId are set from the source record in loadData.
     */
    private long serialId;
    private int companyId;
    private int customerId;
    private String customerNo;
    private String shortName;
    /**
     * firstAmount to sixthAmount receive amount0 to amount5 of the source record in that order and
     * default to 0.0 until set.
     */
    private double firstAmount;
    private double secondAmount;
    private double thirdAmount;
    private double fourthAmount;
    private double fifthAmount;
    private double sixthAmount;

    public void setSerialId(long serialId) {
        this.serialId = serialId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public double getFirstAmount() {
        return firstAmount;
    }

    public void setFirstAmount(double firstAmount) {
        this.firstAmount = firstAmount;
    }

    public double getSecondAmount() {
        return secondAmount;
    }

    public void setSecondAmount(double secondAmount) {
        this.secondAmount = secondAmount;
    }

    public double getThirdAmount() {
        return thirdAmount;
    }

    public void setThirdAmount(double thirdAmount) {
        this.thirdAmount = thirdAmount;
    }

    public double getFourthAmount() {
        return fourthAmount;
    }

    public void setFourthAmount(double fourthAmount) {
        this.fourthAmount = fourthAmount;
    }

    public double getFifthAmount() {
        return fifthAmount;
    }

    public void setFifthAmount(double fifthAmount) {
        this.fifthAmount = fifthAmount;
    }

    public double getSixthAmount() {
        return sixthAmount;
    }

    public void setSixthAmount(double sixthAmount) {
        this.sixthAmount = sixthAmount;
    }

}
