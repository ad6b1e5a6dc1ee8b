/*
 * Simple user record of id, name and extension text, each defaulting to empty.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid = ""; // 用户ID
    public String name = ""; // 用户名
    public String ext = ""; // 拓展内容
    
    public SsjjFNUser() {
    }
}
