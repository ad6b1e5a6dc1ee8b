/*
 * Plain holder for submitted role data with no behavior: level, server id, balance and consumption
 * are ints, and the rest are strings or raw JSON.
 */
package com.lanvelor.fnsdk.core.entity;

import org.json.JSONObject;

public class SsjjFNSubmitData {

    public int dataType;

    public int roleLevel; // 角色等级
    public int serverId; // 区服ID
    public int balance; // 用户货币余额
    public int consumption; // 消费额度
    public String roleName; // 角色名称
    public String extend;
    public String serverName; // 区服名
    public String timeStamp; // 时间
    public String type;
    public JSONObject jsonObject;
}
