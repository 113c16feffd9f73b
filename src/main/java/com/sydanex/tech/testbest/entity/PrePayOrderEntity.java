package com.sydanex.tech.testbest.entity;

/**
 * The order created before payment (POST /api/order/pay/{product}/{quantity}).
 */
public class PrePayOrderEntity extends BaseEntity {
    private String order_id;

    /**
     * Null when the answer has no order_id.
     */
    public String getOrder_id() {
        return order_id;
    }
}
