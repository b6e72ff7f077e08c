/*
 * Plain holder for a product id and name, filled from product list JSON by field name.
 */
package com.wellevia.one.global.bean;

/**
 * 商品信息
 */
public class ProductInfo {
    public String productId;
    public String productName;
}
