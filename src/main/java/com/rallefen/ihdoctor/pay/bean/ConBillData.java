/*
 * Plain holder for a bill. It keeps the actual and due amounts, each as both a BigDecimal and a
 * string, plus a description and a list of BillScript line entries. Every accessor only reads or
 * writes its own field, with no parsing or checking.
 */
package com.rallefen.ihdoctor.pay.bean;

import java.math.BigDecimal;
import java.util.List;

public class ConBillData {
    private BigDecimal actAmount;
    /**
     * Set independently of actAmount; nothing in this class keeps the number and its string form
     * in agreement, and the same holds for dueAmount and dueAmountStr.
     */
    private String     actAmountStr;
    private String     billDesc;
    private List<BillScript> billScripts;
    private BigDecimal dueAmount;
    private String     dueAmountStr;

    /**
     * Non-static inner class, so creating a BillScript needs an enclosing ConBillData instance;
     * its amount, price and quanlity are held as strings, not numbers.
     */
    public class BillScript {
        private String amount;
        private String goodName;
        private String price;
        private String quanlity;


        public String getAmount () {
            return amount;
        }

        public String getGoodName () {
            return goodName;
        }

        public String getPrice () {
            return price;
        }

        public String getQuanlity () {
            return quanlity;
        }

        public void setAmount ( String amount ) {
            this.amount = amount;
        }

        public void setGoodName ( String goodName ) {
            this.goodName = goodName;
        }

        public void setPrice ( String price ) {
            this.price = price;
        }

        public void setQuanlity ( String quanlity ) {
            this.quanlity = quanlity;
        }
    }

    public BigDecimal getActAmount () {
        return actAmount;
    }

    public String getActAmountStr () {
        return actAmountStr;
    }

    public String getBillDesc () {
        return billDesc;
    }

    /**
     * Returns the stored list object itself, so a caller's changes to it show in this bill; it is
     * null until setBillScripts is called.
     */
    public List<BillScript> getBillScripts () {
        return billScripts;
    }

    public BigDecimal getDueAmount () {
        return dueAmount;
    }

    public String getDueAmountStr () {
        return dueAmountStr;
    }

    public void setActAmount ( BigDecimal actAmount ) {
        this.actAmount = actAmount;
    }

    public void setActAmountStr ( String actAmountStr ) {
        this.actAmountStr = actAmountStr;
    }

    public void setBillDesc ( String billDesc ) {
        this.billDesc = billDesc;
    }

    public void setBillScripts ( List<BillScript> billScripts ) {
        this.billScripts = billScripts;
    }

    public void setDueAmount ( BigDecimal dueAmount ) {
        this.dueAmount = dueAmount;
    }

    public void setDueAmountStr ( String dueAmountStr ) {
        this.dueAmountStr = dueAmountStr;
    }
}
