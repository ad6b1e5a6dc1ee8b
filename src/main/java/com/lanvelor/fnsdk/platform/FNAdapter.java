/*
 * Concrete adapter with no members of its own; all behaviour comes from FNAdapter4399Hezi_dj.
 */
package com.lanvelor.fnsdk.platform;

public class FNAdapter extends FNAdapter4399Hezi_dj
{

}
