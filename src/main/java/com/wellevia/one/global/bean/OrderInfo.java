/*
 * Order fields set through plain setters with no validation. The class declares no getters, so the
 * fields can be read only by reflection, for example by a JSON serialiser.
 */
package com.wellevia.one.global.bean;

/**
 * 订单信息
 */
public class OrderInfo {
    private String orderId;
    private String productId;
    private String roleId;
    /**
     * serverId is numeric, while roleId is a string.
     */
    private int serverId;
    private String ext;
    /**
     * price is an int, and this class does not state its unit.
     */
    private int price;
    private String productName;
    private int productCount;
    private String roleName;
    private String serverName;
    /**
     * The callback URL is stored as given and is not checked here.
     */
    private String callbackUrl;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
