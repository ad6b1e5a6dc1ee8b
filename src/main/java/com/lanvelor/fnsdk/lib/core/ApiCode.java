/*
 * Empty abstract base type with no members; it adds no behavior.
 */
package com.lanvelor.fnsdk.lib.core;

public abstract class ApiCode {
}
