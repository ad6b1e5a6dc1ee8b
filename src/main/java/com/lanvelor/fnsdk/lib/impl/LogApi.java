/*
 * Passes game telemetry events (role creation, entering the game, login finish, level change,
 * server selection) on to SsjjFNSDK. Each method first checks one required field: if it is null or
 * empty, it logs an error, replies FAIL and skips the SDK call. Otherwise it replies SUCC with the
 * original params once the SDK call returns. Role fields are read by parsing the request's JSON
 * into a RoleInfo.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class LogApi extends ApiClass
{
	// 调用SsjjFNSDK接口
	public void logCreateRole(FNParam params, FNBack callback)
	{
		// params is dereferenced without a check, so a null request throws here rather than
		// getting a FAIL reply.
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.fromJson(params.toJson());

		if (roleInfo.roleId == null || roleInfo.roleId.isEmpty())
		{
			LogUtil.e("logCreateRole取消：roleId为空");
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "roleId is empty", params);
			}
			return;
		}

		SsjjFNSDK.getInstance().logCreateRole(roleInfo.roleId, roleInfo.roleName, roleInfo.serverId, roleInfo.serverName);
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	// 调用SsjjFNSDK接口
	public void logEnterGame(FNParam params, FNBack callback)
	{
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.fromJson(params.toJson());

		if (roleInfo.roleId == null || roleInfo.roleId.isEmpty())
		{
			LogUtil.e("logEnterGame取消：roleId为空");
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "roleId is empty", params);
			}
			return;
		}

		SsjjFNSDK.getInstance().logEnterGame(roleInfo.roleId, roleInfo.roleName, roleInfo.roleLevel, roleInfo.serverId, roleInfo.serverName);
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	// 调用SsjjFNSDK接口
	public void logLoginFinish(FNParam params, FNBack callback)
	{
		String uid = params.get("uid");

		if (uid == null || uid.isEmpty())
		{
			LogUtil.e("logLoginFinish取消：uid为空");
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "uid is empty", params);
			}
			return;
		}

		SsjjFNSDK.getInstance().logLoginFinish(uid);
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	// 调用SsjjFNSDK接口
	public void logRoleLevel(FNParam params, FNBack callback)
	{
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.fromJson(params.toJson());

		// Only roleLevel is required here; serverId is passed on even if it is empty.
		if (roleInfo.roleLevel == null || roleInfo.roleLevel.isEmpty())
		{
			LogUtil.e("logRoleLevel取消：roleLevel为空");
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "roleLevel is empty", params);
			}
			return;
		}

		SsjjFNSDK.getInstance().logRoleLevel(roleInfo.roleLevel, roleInfo.serverId);
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	// 调用SsjjFNSDK接口
	public void logSelectServer(FNParam params, FNBack callback)
	{
		// The server area comes from the "name" key, defaulting to "", not from RoleInfo;
		// roleLevel is passed as the first argument.
		String serverArea = params.get("name", "");

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.fromJson(params.toJson());

		if (roleInfo.serverId == null || roleInfo.serverId.isEmpty())
		{
			LogUtil.e("logSelectServer取消：serverId为空");
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "serverId is empty", params);
			}
			return;
		}

		SsjjFNSDK.getInstance().logSelectServer(roleInfo.roleLevel, serverArea, roleInfo.serverId);
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}
}
