package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Completed orders of the user (GET /api/users/{id}/order).
 */
public class OrderHistoryEntiry extends BaseEntity {
    /**
     * Starts empty, so a user without orders gets an empty list.
     */
    private List<Orders> orders = new ArrayList<>();

    public List<Orders> getOrders() {
        return orders;
    }

    public static class Orders extends BaseEntity {
        /**
         * Number of credits bought, as text.
         */
        private String product_name;
        /**
         * Epoch milliseconds.
         */
        private long order_start_time;
        /**
         * Amount paid, in fen.
         */
        private int amount;

        /**
         * Credit count as text; parse it before any arithmetic.
         */
        public String getProduct_name() {
            return product_name;
        }

        public long getOrder_start_time() {
            return order_start_time;
        }

        /**
         * In fen, so 100 is one yuan: 3000 shows as 30.00.
         */
        public int getAmount() {
            return amount;
        }
    }
}
