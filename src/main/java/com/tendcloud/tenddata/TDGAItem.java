/*
 * Static entry points for recording virtual item purchases and uses. Each one checks that GameApi
 * is initialized, logs the call for the developer and forwards the values unchanged to GameApi.
 * Calls made before initialization are dropped after an error log.
 */
package com.tendcloud.tenddata;

import com.tendcloud.tenddata.game.DeveloperLogger;
import com.tendcloud.tenddata.game.GameApi;
import com.tendcloud.tenddata.game.GameType;

/**
 * 道具管理，跟踪游戏道具相关的：购买、消耗事件。
 *
 */
public final class TDGAItem 
{
	/**
	 * 用于需要购买道具的操作，当玩家使用虚拟货币购买道具时。
	 * <br>这里不仅用于充值后的购买，还用于使用赚取的虚拟货币。
	 * @param item　道具的名称
	 * @param itemNumber　购买的个数
	 * @param priceInVirtualCurrency　该类道具所花费的虚拟货币
	 */
	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) 
	{
		if(!GameApi.isInitialized())
		{
			DeveloperLogger.eForDeveloper("TDGAItem.onPurchase()#SDK not initialized. ");
			return;
		}
		DeveloperLogger.iForDeveloper("TDGAItem.onPurchase()# item:"+item+" itemNumber:"+itemNumber+" priceInVirtualCurrency:"+priceInVirtualCurrency);
    	// Count and virtual currency price pass straight to GameApi.reportCounter with no range
    	// checks, so zero or negative values go through.
    	GameApi.reportCounter(item, itemNumber, priceInVirtualCurrency, GameType.GAME);
	}
	
	/**
	 * 用于需要使用/消耗道具的操作。
	 * <br>当玩家使用道具时，例如矿工碰到了地雷。
	 * <br>当玩家删除道具时，例如误删掉了某个道具。
	 * @param item　道具的名字
	 * @param itemNumber　消耗的道具个数
	 */
	public static void onUse(String item, int itemNumber) 
	{
		if(!GameApi.isInitialized())
		{
			DeveloperLogger.eForDeveloper("TDGAItem.onUse()#SDK not initialized. ");
			return;
		}
		DeveloperLogger.iForDeveloper("TDGAItem.onUse()# item:"+item+" itemNumber:"+itemNumber);
		// Consumption goes to reportCount, which carries no price.
		GameApi.reportCount(item, itemNumber, GameType.GAME);
	}
}
