/*
 * Carries one purchase's product, server, role and amount details as a mutable bean: callers fill
 * it through the setters and payment code reads it back through the getters. Nothing is validated
 * or defaulted here, so every String stays null and ratio stays 0 until set. Game name, the fixed
 * flag and the notify address can be set, but this class has no getters for them.
 */
package com.valrovan.library;

/**
 * 支付信息封装
 */
public class ValrovanPayInfo {
    private String productName;// 商品名称
    private String productId;// 商品ID
    private String productDesc;// 商品描述
    private String serverName;// 服务器名称
    private String serverId;// 服务器ID
    private String roleName;// 角色名称
    private String roleId;// 角色ID
    private String gameName;// 游戏名称
    private boolean fixed;// 是否为固定金额
    /**
     * Kept as the caller's text and returned unparsed, so no numeric check happens here.
     */
    private String money;// 金额，单位元
    /**
     * Stays 0 until set, as the int default.
     */
    private int ratio;// 兑换比例
    private String orderId;// 游戏订单号
    private String ext1;// 扩展字段1
    private String ext2;// 扩展字段2
    private String notifyURL;// 支付回调地址

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getMoney() {
        return money;
    }

    public int getRatio() {
        return ratio;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }
}
