/*
 * Subclass of BaseEntity with no fields or methods of its own.
 */
package com.sydanex.tech.testbest.entity;

public class GradedReadingListeningEntity extends BaseEntity{
}
