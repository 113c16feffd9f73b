package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Credit packages on sale (GET /api/product/list).
 */
public class ProduceEntity extends BaseEntity {
    private List<Products> products = new ArrayList<>();

    public List<Products> getProducts() {
        return products;
    }

    public static class Products extends BaseEntity {
        private int id;
        /**
         * Number of credits in the package, as text.
         */
        private String name;
        /**
         * A float, so a price such as 0.1 is not exact; round it when showing or summing.
         */
        private float price;
        /**
         * Currency code, e.g. CNY.
         */
        private String currency;

        public int getId() {
            return id;
        }

        /**
         * Credit count as text; parse it before any arithmetic.
         */
        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
