/*
 * Carries one payment way as a plain mutable holder: each field is filled through its setter and
 * read back unchanged, with no checks, so an unset field stays null or 0.
 */
package com.sydanex.tech.testbest.entity;

/**
 * One payment way of the store screen, built from R.array.payment_ways.
 */
public class PaymentWayEntity extends BaseEntity {
    private String name;
    private int type;
    private int drawableid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawableid() {
        return drawableid;
    }

    public void setDrawableid(int drawableid) {
        this.drawableid = drawableid;
    }
}
