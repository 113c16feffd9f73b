package com.sydanex.tech.testbest.entity;

/**
 * State of one order (GET /api/order/{id}).
 */
public class OrderStatusEntiry extends BaseEntity {
    private OrderDetail order_detail;

    /**
     * Null when the answer has no order_detail; check it before reading the result.
     */
    public OrderDetail getOrder_detail() {
        return order_detail;
    }

    public static class OrderDetail extends BaseEntity {
        /**
         * NOTPAY, SUCCESS, FAIL or COMPLETED.
         */
        private String result;

        public String getResult() {
            return result;
        }
    }
}
