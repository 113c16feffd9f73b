package com.sydanex.tech.testbest.entity;

/**
 * Credit balance of the user (GET and POST /api/users/{id}/credits).
 */
public class BalanceEntity extends BaseEntity {
    private UserBalanceAccount account;

    /**
     * Null when the answer has no account object; check it before calling getBalance.
     */
    public UserBalanceAccount getAccount() {
        return account;
    }

    public static class UserBalanceAccount extends BaseEntity {
        private int balance;

        public int getBalance() {
            return balance;
        }
    }
}
