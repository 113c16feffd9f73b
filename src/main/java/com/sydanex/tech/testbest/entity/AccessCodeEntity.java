package com.sydanex.tech.testbest.entity;

/**
 * Answer of the access-code check (POST /api/access). No field of it is read.
 */
public class AccessCodeEntity extends BaseEntity {

}
