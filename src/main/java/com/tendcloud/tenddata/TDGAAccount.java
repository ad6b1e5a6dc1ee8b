/*
 * Holds one game account's profile (ID, type, name, level, gender, age, server) plus its
 * accumulated play time, and keeps a single shared current account in a static field. setAccount
 * loads the last used account once, then does one of three things: reuses it, switches to another
 * account read from that ID's own SharedPreferences file, or attaches the ID to an account that
 * has none. Each case reports the matching event through GameApi. Setters persist through
 * saveAccount and report a change. Play time is the stored gameDuration plus wall-clock time since
 * lastActiveTime, and the mission and level-up helpers store snapshots of that figure and return
 * differences.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tendcloud.tenddata.game.AccountFileNamer;
import com.tendcloud.tenddata.game.AppInfo;
import com.tendcloud.tenddata.game.DeveloperLogger;
import com.tendcloud.tenddata.game.GameApi;
import com.tendcloud.tenddata.game.GameStorage;
import com.tendcloud.tenddata.game.GameType;
import com.tendcloud.tenddata.game.SdkFactory;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 对于某个游戏账号的管理。游戏通过设置游戏账户ID对用户进行跟踪。
 * <br>设置游戏账户与提交游戏--玩家数据采集相关联，每个账户都属于一个Type。
 *
 */

@SuppressWarnings("unused")
public final class TDGAAccount implements Cloneable
{
	private String accountId = "";			//游戏账户ID
	private AccountType accountType = AccountType.ANONYMOUS;			//游戏账户类型
	private String accountName = "";		//游戏账户名称
	private int level = defaultValue;		//游戏账户等级
	private Gender gender = Gender.UNKNOW;	//游戏角色性别
	private int age = defaultValue;			//游戏角色年龄
	private String gameServer = "";			//游戏服务器信息
	
	/**
	 * Play time in milliseconds up to lastActiveTime; currentGameDuration adds the time since
	 * then. It is atomic so that updateGameDuration can fold in elapsed time with compare-and-set.
	 */
	private AtomicLong gameDuration = new AtomicLong();	//游戏时长
	/**
	 * Wall-clock milliseconds at which counting last restarted; loadAccount and updateGameDuration
	 * reset it.
	 */
	private long lastActiveTime = 0;	//上次激活时间
	
	private static final String accountIdKey="accountId";
	private static final String userLevelKey="userLevel";
	private static final String genderKey="gender";
	private static final String accountNameKey="accountName";
	private static final String ageKey="age";
	private static final String accountTypeKey="accountType";
	private static final String accountFileKey="account_file";
	private static final String levelUpDurationKey="levelup_duration";
	private static final String gameDurationKey="game_duration";
	private static final String missionDurationKey="mission_duration";
	/**
	 * Level and age start at 0 and fall back to 0 when missing from preferences.
	 */
	private static final int defaultValue = 0;
	/**
	 * The account that setAccount last selected; TDGAMission reads it and handles it being null.
	 */
	public static TDGAAccount currentAccount;//当前帐号的实例
	
	protected TDGAAccount() 
	{
	}

	/**
	 * 设置一个游戏账户
	 */
	public static TDGAAccount setAccount(String accountId)
	{
    	//判断SDK是否初始化以及帐号是否为空
    	if(!SdkFactory.initialized){
    		
    		DeveloperLogger.eForDeveloper("TDGAAccount.setAccount()#SDK not initialized. ");
    		return null;
    		
    	}else if(TextUtils.isEmpty(accountId))
    	{
    		DeveloperLogger.eForDeveloper("TDGAAccount.setAccount()#accountid is null, please check it.");
    		return null;
    	}
    	DeveloperLogger.iForDeveloper("TDGAAccount.setAccount()#accountid:"+accountId);
    	// This local shadows the static field, which is therefore always qualified with the class
    	// name below.
    	TDGAAccount currentAccount = null;
    	//第一次进入，全局实例为空时
		synchronized (TDGAAccount.class) {
			// The accountLoaded flag makes the stored account load at most once while it stays
			// set, even if that account had no ID; the class lock keeps two first calls from both
			// loading it.
			if (   TDGAAccount.currentAccount ==null  &&  !AppInfo.accountLoaded.get()) {
				TDGAAccount.currentAccount = TDGAAccount.getTDGAccount(AppInfo.context);
				AppInfo.accountLoaded.set(true);
			}
		}
		// Three cases: same ID as the current account, a different ID, or no current ID yet.
		if ((TDGAAccount.currentAccount != null) && !TextUtils.isEmpty(TDGAAccount.currentAccount.accountId)) {
			//与之前记录的帐号一致时直接使用
			if (accountId.equals(TDGAAccount.currentAccount.accountId)) {
				currentAccount = TDGAAccount.currentAccount;
			} else {
				//帐号不同时,通过缓存文件获取
	    		String	 gameServer = GameStorage.getGameServer(accountId);
	    		// A different ID gets a fresh object built from that ID's preferences file, using
	    		// the server GameStorage holds for it.
	    		currentAccount = TDGAAccount.loadAccount(AppInfo.context, accountId, gameServer);
	    		//更新旧帐号的游戏时长
	    		TDGAAccount.currentAccount.updateGameDuration();
	    		//调用登录事件
	    		AccountChange change = new TDGAAccount.AccountChange();
		        change.lastAccount = TDGAAccount.currentAccount;
		        change.newAccount = currentAccount;
		        // The static field is replaced only after the old account's play time has been
		        // flushed to its file and it has been recorded as lastAccount.
		        TDGAAccount.currentAccount = currentAccount;
		        GameApi.loginAccount(currentAccount, GameType.GAME);
			}
		} 
		else {
			//第一次进入或者当前帐号ID为空,更新ID以及持久化之后,调用创建事件
			TDGAAccount.currentAccount.accountId = accountId;
			// Reached when the loaded account has no ID: the ID is attached to that object in
			// place and reported as a newly created account.
			currentAccount = TDGAAccount.currentAccount;
			GameApi.createAccount(currentAccount, GameType.GAME);
		}
		//之前没有设置过帐号的情况
		if(GameStorage.getAccountId().equals("")){
			GameStorage.setAccountId(accountId);
		}
		//保存缓存
		TDGAAccount.saveAccount(AppInfo.context, currentAccount);
		//保存全局设置
		GameStorage.setAccountId(accountId);
		// Whichever case ran, the chosen account has been saved to its file and its ID stored as
		// the last used one, which getTDGAccount reads on the next load.
		return currentAccount;
	}
	
	/**
	 * Rebuilds the last used account from the ID and server kept in GameStorage.
	 */
	public static TDGAAccount getTDGAccount(Context context){
		String  accountId = GameStorage.getAccountId();
		String  gameServer = GameStorage.getGameServer(accountId);
		return TDGAAccount.loadAccount(context, accountId, gameServer);
		
	}
	/**
	 * Returns a new object with the given ID and server, and reads the other fields from that
	 * account's preferences, using defaults for missing keys. A stored type or gender name that is
	 * not an enum constant makes valueOf throw IllegalArgumentException.
	 */
	private static TDGAAccount loadAccount(Context context, String accountId, String gameServer) 
	{
		SharedPreferences preferences = TDGAAccount.getPreferences(context, accountId, gameServer);
		
		TDGAAccount account = new TDGAAccount();
		account.accountId = accountId;
		account.gameServer = gameServer;
		
		if(preferences!=null)
		{
			// 获得帐号类型
			String accountTypeName=preferences.getString(TDGAAccount.accountTypeKey, AccountType.ANONYMOUS.name());   
			account.accountType=AccountType.valueOf(accountTypeName);
			
			// 获得帐号名称
			account.accountName = preferences.getString(TDGAAccount.accountNameKey,"");   
			// 获得帐号等级
			account.level = preferences.getInt(TDGAAccount.userLevelKey, defaultValue);	
			// 获得帐号年龄
			account.age = preferences.getInt(TDGAAccount.ageKey, defaultValue);	
			// 获得帐号性别
			String genderName=preferences.getString(TDGAAccount.genderKey, Gender.UNKNOW.name());    
			account.gender=Gender.valueOf(genderName);

			//获得帐号游戏时长相关
			
			account.gameDuration.set(preferences.getLong(TDGAAccount.gameDurationKey, 0));	    //游戏时长
			// Counting restarts at load time, so time while the account was not loaded is not
			// added.
			account.markActiveTime();	//标记游戏激活时间
		}
		return account;
	}
	/**
	 * Writes only the profile fields, asynchronously through apply; play time and the mission and
	 * level-up snapshots share this file under their own keys and are written by other methods.
	 */
	private static void saveAccount(Context context, TDGAAccount account) {
		SharedPreferences preferences = TDGAAccount.getPreferences(context, account.accountId, account.gameServer);
		if(preferences!=null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(TDGAAccount.accountIdKey, account.accountId);
			editor.putString(TDGAAccount.accountTypeKey, account.accountType.name());
			editor.putString(TDGAAccount.accountNameKey, account.accountName);
			editor.putInt(TDGAAccount.userLevelKey, account.level);
			editor.putInt(TDGAAccount.ageKey, account.age);
			editor.putString(TDGAAccount.genderKey, account.gender.name());	
			editor.apply();
		}
	}
	
	/**
	 * The file name is the encoded account ID plus a fixed suffix, so each ID maps to one private
	 * preferences file; the gameServer argument does not enter the name.
	 */
	private static SharedPreferences getPreferences(Context context, String accountId, String gameServer) {
		StringBuilder fname = new StringBuilder();
		fname.append(AccountFileNamer.encode(accountId)).append("|").append(TDGAAccount.accountFileKey);
		return context.getSharedPreferences(fname.toString(),
				Context.MODE_PRIVATE);
	}
	public final String getAccountId() {
		return accountId;
	}
	
	public final AccountType getAccountType() {
		return accountType;
	}

	/**
	 * 设置玩家类型
	 * @param accountType 当前账户类型
	 */
	public final void setAccountType(AccountType accountType) {
		DeveloperLogger.iForDeveloper("TDGAAccount.setAccountType()#accountType:"+accountType);
		
		this.accountType = accountType;
		saveAndReportChange();
	}
	
	public final String getAccountName() {
		return accountName;
	}
	
	/**
	 * 设置玩家账户名称，如果需要把游戏角色名配置到账户属性中，通过此接口进行设置
	 * @param accountName 当前玩家名称
	 */
	public final void setAccountName(String accountName) {
		if(accountName!=null)
			DeveloperLogger.iForDeveloper("TDGAAccount.setAccountName()#setAccountName:"+accountName);
		
		this.accountName = accountName;
		saveAndReportChange();
	}
	
	public final int getLevel() {
		return level;
	}

	/**
	 * 设置玩家当前的等级
	 * @param level 当前账户等级
	 */
	public final void setLevel(int level) {
		//如果没有改变，直接忽略.
		if(this.level!=level)
		{
			// The level is set before computeLevelUpDuration and saveAccount run; the report
			// carries old and new level, the mission in progress from TDGAMission, and time since
			// the previous level change.
			DeveloperLogger.iForDeveloper("TDGAAccount.setLevel()#setLevel:"+level);
			//保存前等级
			int levelBefore = this.level;
			//设置新的等级
			this.level = level;
			//计算本次升级所耗时间
			long levelUpDuration = computeLevelUpDuration();
			//保存信息
			TDGAAccount.saveAccount(AppInfo.context, this);
			//升级上报
			GameApi.reportAccountEvent(this, levelBefore, level, TDGAMission.currentMissionId, levelUpDuration, GameType.GAME);
		}
	}
	
	public final Gender getGender() {
		return gender;
	}

	/**
	 * 设置一个游戏中的角色的性别
	 */
	public final void setGender(Gender gender) {
		DeveloperLogger.iForDeveloper("TDGAAccount.setGender()#setGender:"+gender);
		
		this.gender = gender;
		saveAndReportChange();
	}
	
	public final int getAge() {
		return age;
	}

	/**
	 * 设置玩家角色的年龄。
	 */
	public final void setAge(int age) {
		// An unchanged age is ignored, whereas type, name and gender save and report on every
		// call.
		if(this.age!=age)
		{
			DeveloperLogger.iForDeveloper("TDGAAccount.setAge()#age:"+age);
			this.age = age;
			saveAndReportChange();
		}		
	}
	
	public final String getGameServer() {
		return gameServer;
	}

	/**
	 * 设置玩家所在的游戏分区或服务器。
	 */
	public final void setGameServer(String gameServer) {
		
		try{
			// Empty or unchanged server names are ignored.
			if(!TextUtils.isEmpty(gameServer) && !gameServer.equals(this.gameServer))
			{
				DeveloperLogger.iForDeveloper("TDGAAccount.setGameServer()#gameServer:"+gameServer);
				// With a previous server, a clone taken before the change becomes lastAccount in
				// the update report; the clone is shallow, so it shares the gameDuration counter
				// with this object.
				if(!TextUtils.isEmpty(this.gameServer)){
					TDGAAccount lastAccount = (TDGAAccount) clone();
					this.gameServer = gameServer;
					this.onGameServerChanged(lastAccount);
				}else{
					// The first server set is persisted, and then the current account is reported
					// through GameApi.removeAccount.
					this.gameServer = gameServer;
					this.persistGameServer();
					GameApi.removeAccount(TDGAAccount.currentAccount, GameType.GAME);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public final void updateGameDuration() 
	{
		DeveloperLogger.dForInternal("TDGAAccount.updateGameDuration() called.");
		Context context = TalkingDataGA.getContext();
		if(context==null)
		{
			DeveloperLogger.eForInternal("TalkingDataGA.getContext() == null.");
			return;
		}
		
		long exp, upd;
		// The compare-and-set loop folds the time since lastActiveTime into gameDuration, retrying
		// if another thread changed the counter meanwhile; for example, 60000 stored plus 5000
		// since the last mark gives 65000.
		do {
			exp = gameDuration.get();
			upd = currentGameDuration();
		}while(!gameDuration.compareAndSet(exp, upd));

		SharedPreferences preferences = TDGAAccount.getPreferences(context, accountId, gameServer);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(gameDurationKey, gameDuration.get());
		editor.apply();
		// Resetting the mark after saving keeps the same elapsed time from being added twice.
		markActiveTime();	//重新标记游戏激活时间
	}
	
	final void setMissionStart(String missionId){
		Context context = TalkingDataGA.getContext();
		if(context==null)
		{
			DeveloperLogger.dForInternal("TalkingDataGA.getContext() == null.");
			return;
		}
		long gd = currentGameDuration();
		DeveloperLogger.dForInternal("TDGAAccount.setMissionStart() called. missionId=", missionId,"   gameduration=",String.valueOf(gd));
		SharedPreferences preferences = TDGAAccount.getPreferences(context, accountId, gameServer);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores the play time at mission start under mission_duration_<id>, for example 70000 for
		// mission "m1".
		editor.putLong(missionDurationKey+'_'+missionId, gd);
		editor.apply();
	}
	final long getMissionDuration(String missionId){
		DeveloperLogger.dForInternal("TDGAAccount.getMissionDuration() called. missionId="+missionId);
		if(AppInfo.context==null)
		{
			DeveloperLogger.dForInternal("TalkingDataGA.getContext() == null.");
			return 0;
		}
		SharedPreferences preferences = TDGAAccount.getPreferences(AppInfo.context, accountId, gameServer);
		long start = preferences.getLong(missionDurationKey+'_'+missionId, 0);
		// Play time since that mission's start snapshot: with a snapshot of 70000 and current play
		// time of 100000 the result is 30000. A mission with no snapshot reads 0 and returns the
		// whole play time.
		return currentGameDuration()-start;
	}
	
	private long currentGameDuration() {
		// The stored total plus wall-clock time since the last mark; nothing is written.
		return gameDuration.get() + System.currentTimeMillis() - lastActiveTime;
	}
	
	private void markActiveTime() {
		lastActiveTime = System.currentTimeMillis();
	}
	@Override
	public Object clone(){
        Object o=this;
        try{
            o=super.clone();
        }catch(CloneNotSupportedException e){
            System.out.println("Cloning not allowed.");
        }
        return o;
    }

	private long computeLevelUpDuration() {
		DeveloperLogger.dForInternal("TDGAAccount.getLevelUpDuration() called.");
		Context context = TalkingDataGA.getContext();
		
		if(context==null)
		{
			DeveloperLogger.dForInternal("TalkingDataGA.getContext() == null.");
			return 0;
		}
		
		long currentDuration = currentGameDuration();
		SharedPreferences preferences = TDGAAccount.getPreferences(context, accountId, gameServer);
		// Time since the previous level change: it reads the last snapshot, stores the current
		// play time as the new snapshot and returns the difference. The first level change reads 0
		// and returns all play time so far.
		long lastDuration = preferences.getLong(levelUpDurationKey, 0);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(levelUpDurationKey, currentDuration);
		editor.apply();
		
		return currentDuration-lastDuration;
	}

	/**
	 * Preferences store constant names rather than indices, so renaming a constant makes saved
	 * accounts fail to load.
	 */
	public enum Gender {
		UNKNOW(0), MALE(1), FEMALE(2);

		private final int index;

		Gender(int index) {
			this.index = index;
		}

		public int index() {
			return this.index;
		}
	}

	public enum AccountType {
		/**
		 * Indices jump from 6 to 11 for the numbered types; like Gender, the names are what get
		 * stored.
		 */
		ANONYMOUS(0), REGISTERED(1), SINA_WEIBO(2), QQ(3), QQ_WEIBO(4), ND91(5), WEIXIN(
				6), TYPE1(11), TYPE2(12), TYPE3(13), TYPE4(14), TYPE5(15), TYPE6(
				16), TYPE7(17), TYPE8(18), TYPE9(19), TYPE10(20);

		private final int index;

		AccountType(int index) {
			this.index = index;
		}

		public int index() {
			return index;
		}
	}
	
	//游戏帐号状态变更
	public static class AccountChange{
		/**
		 * Before and after states of an account switch or a server change.
		 */
		public TDGAAccount lastAccount;
		public TDGAAccount newAccount;
	}
	
	/**
	 * Shared by the type, name, gender and age setters: persist first, then report through
	 * GameApi.logoutAccount.
	 */
	private void saveAndReportChange() {
		//保存信息
		TDGAAccount.saveAccount(AppInfo.context, this);
		//状态变更上报
		GameApi.logoutAccount(this, GameType.GAME);
	}
	/**
	 * Persists the new server, then reports the snapshot taken before the change together with a
	 * fresh clone of the current state.
	 */
	private void onGameServerChanged(TDGAAccount lastAccount){
		try{
			this.persistGameServer();
			AccountChange change = new TDGAAccount.AccountChange();
			change.lastAccount = lastAccount;
			change.newAccount = (TDGAAccount) clone();
		    GameApi.updateAccount(change, GameType.GAME);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * Records this ID's server in GameStorage, where setAccount and getTDGAccount look it up when
	 * reloading, then saves the profile.
	 */
	private void persistGameServer(){
		GameStorage.setGameServer(this.accountId, this.gameServer);
		saveAccount(AppInfo.context, this);
	}

}
