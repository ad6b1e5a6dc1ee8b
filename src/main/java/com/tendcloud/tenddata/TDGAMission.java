/*
 * Records mission start, completion and failure for the current account. onBegin reports a START
 * with zero time, stores the mission ID in GameStorage and currentMissionId, and has the current
 * account snapshot its play time. onCompleted and onFailed report the time since that snapshot and
 * clear the stored ID. The ID is not checked against the one begun, so ending a mission that never
 * began reports the account's whole play time.
 */
package com.tendcloud.tenddata;

import com.tendcloud.tenddata.game.DeveloperLogger;
import com.tendcloud.tenddata.game.GameApi;
import com.tendcloud.tenddata.game.GameStorage;
import com.tendcloud.tenddata.game.GameType;

/**
 * 游戏关卡相关信息
 *
 */
public final class TDGAMission {
	/**
	 * Mission in progress, or empty; TDGAAccount.setLevel sends it with level-up reports.
	 */
	public static String currentMissionId="";
	
	/**
	 * 游戏关卡开始。
	 */
	public static void onBegin(String missionId)
	{
		if(!GameApi.isInitialized())
		{
			DeveloperLogger.eForDeveloper("TDGAMission.onBegin()#SDK not initialized. ");
			return;
		}
		DeveloperLogger.iForDeveloper("TDGAMission.onBegin()# missionId:"+missionId);
		GameApi.reportMissionProgress(missionId, "", TDGAAccount.currentAccount, MissionStatus.START, 0, GameType.GAME);
		GameStorage.setMissionId(missionId);
		// Without a current account no start snapshot is written.
		if(TDGAAccount.currentAccount!=null)
			TDGAAccount.currentAccount.setMissionStart(missionId);
		
		TDGAMission.currentMissionId = missionId;
	}
	
	/**
	 * 游戏关卡成功结束。
	 */
	public static void onCompleted(String missionId)
	{
		if(!GameApi.isInitialized())
		{
			DeveloperLogger.eForDeveloper("TDGAMission.onCompleted()#SDK not initialized. ");
			return;
		}
		
		DeveloperLogger.iForDeveloper("TDGAMission.onCompleted()# missionId:"+missionId);
		
		// Zero when no account is set, otherwise play time since this mission's start snapshot.
		long gameTime = TDGAAccount.currentAccount==null?0:TDGAAccount.currentAccount.getMissionDuration(missionId);
		
		//上报关卡完成事件
		GameApi.reportMissionProgress(missionId, "", TDGAAccount.currentAccount, MissionStatus.COMPLETED, gameTime, GameType.GAME);
		//更新当前关卡ID
		TDGAMission.currentMissionId = "";
		GameStorage.setMissionId(TDGAMission.currentMissionId);
	}
	
	/**
	 * 游戏关卡失败。
	 * @param failedCause　失败的原因。
	 */
	public static void onFailed(String missionId, String failedCause)
	{
		if(!GameApi.isInitialized())
		{
			DeveloperLogger.eForDeveloper("TDGAMission.onFailed#SDK not initialized. ");
			return;
		}
		
		DeveloperLogger.iForDeveloper("TDGAMission.onFailed()# missionId:"+missionId+" cause:"+failedCause);
		
		long gameTime = TDGAAccount.currentAccount==null?0:TDGAAccount.currentAccount.getMissionDuration(missionId);
		
		// Same as completion except for the status and the failure cause passed in place of the
		// empty string.
		GameApi.reportMissionProgress(missionId, failedCause, TDGAAccount.currentAccount, MissionStatus.FAILED, gameTime, GameType.GAME);
		TDGAMission.currentMissionId = "";
		GameStorage.setMissionId(TDGAMission.currentMissionId);
	}
	
    /** 任务状态 */
    public enum MissionStatus {
    	START(1),			//关卡开始
    	COMPLETED(2),		//关卡成功
    	FAILED(3);			//关卡失败
    	
        public final int index;

        MissionStatus(int index) {
            this.index = index;
        }

        public int index() {
            return index;
        }
    }
}
