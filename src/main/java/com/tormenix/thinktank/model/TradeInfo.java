/*
 * Declares an empty type with no fields or methods.
 */
package com.tormenix.thinktank.model;

public class TradeInfo {
}
