/*
 * Mutable holder of one purchase that the game fills before an order is created; every field is a
 * public String, so SdkUtils.fillParams would post each field that is set and skip each one left
 * null.
 */
package com.mellarel.sdk.base.model;

/**
 * The game's order; public fields are posted by name when the order is created.
 */
public class RCOrderInfo {
    public String productName;
    public String productDesc;
    /**
     * Kept as text; nothing here checks that it is a number or a valid amount.
     */
    public String payMoney;
    public String cpOrderId;
    public String extraParams;
    public String serverName;
    public String roleName;
    /**
     * The posted key is this field's name as spelled, prodectId, so renaming the field changes the
     * request key.
     */
    public String prodectId;
    public String cpServerId;
    public String roleId;
    public String vipLv;
    public String level;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setProdectId(String prodectId) {
        this.prodectId = prodectId;
    }

    public void setCpServerId(String cpServerId) {
        this.cpServerId = cpServerId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setVipLv(String vipLv) {
        this.vipLv = vipLv;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
