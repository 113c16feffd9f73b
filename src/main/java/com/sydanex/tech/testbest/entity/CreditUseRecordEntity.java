package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of credit uses (GET /api/users/{id}/credits/history/{page}).
 */
public class CreditUseRecordEntity extends BaseEntity {
    /**
     * Starts as an empty list, so an answer without data gives an empty page rather than null.
     */
    private List<Data> data = new ArrayList<>();

    public List<Data> getData() {
        return data;
    }

    public static class Data extends BaseEntity {
        /**
         * Epoch milliseconds.
         */
        private long operateTime;
        /**
         * Credits left after this use.
         */
        private int amount;

        public long getOperateTime() {
            return operateTime;
        }

        public int getAmount() {
            return amount;
        }
    }
}
