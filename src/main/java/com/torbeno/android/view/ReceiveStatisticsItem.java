/*
 * Holds one row of the receive-statistics list: customer number and name plus received amount and
 * balance. ReceiveStatisticsAdapter builds the balance by repeated setBalance(getBalance() +
 * amount), relying on the 0.0 default. It also uses this type for the totals row, where the name
 * stays null.
 */
package com.torbeno.android.view;

public class ReceiveStatisticsItem {

    private String customerNo;
    private String customerName;
    private double receiveAmount;
    private double balance;

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

}
