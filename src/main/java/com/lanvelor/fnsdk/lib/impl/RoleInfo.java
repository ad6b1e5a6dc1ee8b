/*
 * Plain holder of role and server identity fields. It extends FNParam so it can be passed wherever
 * a parameter object is expected.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class RoleInfo extends FNParam {
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String serverId;
	public String serverName;
}
