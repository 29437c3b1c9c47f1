package com.drarador.delivery.temppackage;

/**
 * One product line of a job's product_details, as the screens read it. The texts are kept as
 * given; the discount must not be null because ProductsAdapter compares it.
 */
public class ProductData {
    private String product_title;
    private int product_quantity;
    private String product_description;
    private String product_price;
    private String product_discount;
    private String discount_price;

    public ProductData(String product_title, int product_quantity, String product_description, String product_price, String product_discount, String discount_price) {
        this.product_title = product_title;
        this.product_quantity = product_quantity;
        this.product_description = product_description;
        this.product_price = product_price;
        this.product_discount = product_discount;
        this.discount_price = discount_price;
    }

    public String getProduct_title() {
        return product_title;
    }

    public int getProduct_quantity() {
        return product_quantity;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_discount() {
        return product_discount;
    }
}
