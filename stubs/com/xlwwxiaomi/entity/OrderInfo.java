package com.xlwwxiaomi.entity;

/** Stand-in for the channel SDK's order, as the game fills it in (the SDK itself cannot be had here). */
public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private String goodsID;
    private String goodsDesc;
    private String extrasParams;
    private int count;
    private double amount;
    private double price;

    public void setCpOrderID(final String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsName(final String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsID(final String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsDesc(final String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setExtrasParams(final String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setAmount(final double amount) {
        this.amount = amount;
    }

    public void setPrice(final double price) {
        this.price = price;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }
}
