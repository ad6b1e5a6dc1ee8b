/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvelor.fnsdk.core;

public class FNCache {
}
