/*
 * Empty subtype of BaseEntity; it adds no fields or methods.
 */
package com.sydanex.tech.testbest.entity;

public class TestDetailEntity extends BaseEntity {
}
