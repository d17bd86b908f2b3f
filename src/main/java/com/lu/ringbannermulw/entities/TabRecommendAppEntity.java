/*
 * Empty type with no fields or methods.
 */
package com.lu.ringbannermulw.entities;

public class TabRecommendAppEntity {
}
