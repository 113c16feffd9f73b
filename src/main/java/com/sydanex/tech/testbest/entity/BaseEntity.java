/*
 * Common Serializable root, so every subclass can go through Java serialization.
 */
package com.sydanex.tech.testbest.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable{

}
