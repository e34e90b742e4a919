/*
 * Bridges a Unity game to Android and to several SDKs: public methods are invoked from the Unity
 * side, most hand their work to the main looper, and results return to the "ClientMain" object
 * through UnityPlayer.UnitySendMessage. Login, account switching, payment, role info and quitting
 * go through LNSdkManager, while ValrovanStatManager and ReYun receive statistics, often as JSON
 * strings parsed here. It also polls device state (battery, network, device id, manifest metadata)
 * and feeds caller-supplied audio bytes to a SpeechRecognizer, whose text is read back by polling.
 * onCreate must run first: it creates the recognizer, the battery receiver, the context field and
 * the stat callback that later calls depend on.
 */
package com.valrovan.lmcq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.valrovan.common.LNSdkManager;
import com.valrovan.library.ValrovanPayInfo;
import com.valrovan.library.ValrovanRoleInfo;
import com.valrovan.library.callback.LNExitCallback;
import com.valrovan.library.callback.LoginCallback;
import com.valrovan.library.callback.PayCallback;
import com.valrovan.library.model.ValrovanPayCallbackInfo;
import com.valrovan.library.model.ValrovanUserInfo;
import com.valrovan.photo.PhotoTools;
import com.valrovan.stat.InterfaceCallback;
import com.valrovan.stat.ValrovanStatManager;
import com.reyun.sdk.ReYun;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity{
	private static final String PAY_URL = "http://203.0.113.10/lmcq/SDK2/?QQ/pay";
	private static final String BALANCE_URL = "http://203.0.113.11:8080/lncore/App/SDK/?QQ/balance";
	/**
	 * Static, so it is shared by every instance of the activity; lnLogin sets 0 and lnwxLogin sets
	 * 1, and the pay callback appends the current value to its message.
	 */
	private static int LOGIN_TYPE = 0;  //0:默认登录；1：微信登录
	
	/**
	 * Battery percentage kept current by BattteryReceiver; it reads 100 until the first broadcast
	 * arrives.
	 */
	private int BattteryValue = 100;
	private BattteryReceiver battteryReceiver;
	public ValrovanUserInfo mUserInfo;
	/**
	 * Application context set in onCreate; getMetaDataValue reads through it, so that method needs
	 * onCreate to have run.
	 */
	private Context context;
	public Callback mCallback;
	
	boolean isActive = true; // 初始化设为true
	
	/**
	 * Forwards only the user id to Unity; nothing else from userInfo crosses over.
	 */
	LoginCallback mLoginCallback = new LoginCallback() {

		@Override
		public void onFinish(ValrovanUserInfo userInfo) {
			UnityPlayer.UnitySendMessage ("ClientMain", "lnsdk_loginSucessful", userInfo.getId());
		}
	};
	
	PayCallback mPayCallback = new PayCallback() {

		@Override
		public void onFinish(ValrovanPayCallbackInfo payCallback) {
			// Only a paid order is sent; a failed one has no place in this message.
			if (payCallback.getErrorCode() != 0) {
				return;
			}
			
			/*
			 * PayCallbackInfo
			 * private String openId;         用户唯一身份标识   1
			 * private String openKey;        用户登录凭证     1
			 * private String pf;         应用来源   1
			 * private String pfKey;      平台鉴权串    1
			 * private String payToken;       用于登录登录验证     1
			 */
			UnityPlayer.UnitySendMessage ("ClientMain", "lnsdk_PayCallback",	
					payCallback.getOpenId() + 
					"," + payCallback.getOpenKey() + 
					"," + payCallback.getPf() + 
					"," + payCallback.getPfKey() + 
					"," + payCallback.getPayToken()+ 
					"," + LOGIN_TYPE);
			
		}
	};
	
	/**
	 * Both exit paths do the same thing: show a toast, log out of the stat SDK, then finish the
	 * activity.
	 */
	LNExitCallback lnExitCallback = new LNExitCallback() {
		
		@Override
		public void onExitGame() {
			Toast.makeText(MainActivity.this, "游戏退出回调", Toast.LENGTH_SHORT).show();
			ValrovanStatManager.getInstance().loginOut(MainActivity.this);
			MainActivity.this.finish();
		}
		
		@Override
		public void onExitChannel() {
			Toast.makeText(MainActivity.this, "渠道退出回调", Toast.LENGTH_SHORT).show();
			ValrovanStatManager.getInstance().loginOut(MainActivity.this);
			MainActivity.this.finish();
		}
	};
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
	
	/**
	 * Returns the larger argument; when a equals b, b is returned.
	 */
	public int testMax(int a, int b) {

		if (a > b) {
			return a;
		}

		return b;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs first so that mSpeech exists before any startIFlyVoice call.
		onIFlyCreate(savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		battteryReceiver = new BattteryReceiver();
		// Registered here and unregistered in onDestroy; the sticky battery broadcast lets the
		// first reading come in at once.
		this.registerReceiver(battteryReceiver, intentFilter);
		
		//初始化个推服务
		context = getApplicationContext();
		com.igexin.sdk.PushManager.getInstance().initialize(this.getApplicationContext());
		
		//初始化乐牛Sdk
		LNSdkManager.getInstance().lnInit(this, true);
		// Created before the stat init below, which receives it and reports through its methods.
		mCallback = new Callback();
		
		//统计SDK初始化
		ValrovanStatManager.getInstance().init(this, "", "afterLogin", mCallback);
		
		//热云统计初始化
		ReYun.initWithKeyAndChannelId(getApplicationContext(), "");
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Resets the login type to default before posting, so a later pay message reports 0; the SDK
	 * call runs on the main thread whatever thread called this.
	 */
	public void lnLogin(){
		LOGIN_TYPE = 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				LNSdkManager.getInstance().lnLogin(MainActivity.this, true, mLoginCallback);
			}
		});
	}
	
	public void lnwxLogin(){
		// Only records the type; no login is started here, so the value matters only for the next
		// pay callback.
		LOGIN_TYPE = 1;
	}
		
	public void lnSwitchAccount(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				
				LNSdkManager.getInstance().lnSwitchAccount(MainActivity.this, true, mLoginCallback);
			}
		});
	}
	
	public void lnQuit(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				LNSdkManager.getInstance().lnQuit(MainActivity.this, lnExitCallback);
			}
		});
	}
	
	public void lnPay(String productName, String productId,
			String serverName, String serverId, 
			String roleName, String roleId, 
			String gameName, boolean fixed, String money, 
			String productDesc){
		/*
		 * productName; 商品名称
		 * productId; 商品ID（在本公司服务器注册的唯一商品ID，例如“1001”）
		 * serverName; 服务器名称
		 * serverId; 服务器ID（在本公司服务器注册的唯一服务器ID，例如“654321”）
		 * roleName; 角色名称
		 * roleId; 角色ID（在本公司服务器注册的唯一角色ID，例如“123456”）
		 * gameName; 游戏名称
		 * fixed; 是否是固定坎，如果是，传true，否则传false
		 * money, 金额，单位元
		 */
		Log.d("debug", "------" 
				+ productName + productId
				+ serverName + serverId
				+ roleName + roleId 
				+ gameName
				+ fixed + money);
		// Builds the order from the caller's fields plus fixed extras: ratio 10, constant ext
		// fields and notify string, and an order id made from the current time in milliseconds.
		final ValrovanPayInfo payInfo = new ValrovanPayInfo();
		payInfo.setProductName(productName);//商品名称
		payInfo.setProductId(productId);//商品ID
		payInfo.setProductDesc(productDesc);//商品描述
		payInfo.setServerName(serverName);//服务器名称
		payInfo.setServerId(serverId);//服务器ID
		payInfo.setRoleName(roleName);//角色名称
		payInfo.setRoleId(roleId);//角色ID
		payInfo.setGameName(gameName);//游戏名称
		payInfo.setFixed(fixed);//是否为固定金额
		payInfo.setMoney(money);//金额，单位元
		payInfo.setRatio(10);
		// The order id is the millisecond clock as a decimal string, so two calls within the same
		// millisecond get the same id.
		payInfo.setOrderId(System.currentTimeMillis() + "");//游戏订单号
		payInfo.setExt1("扩展参数1");//扩展字段1
		payInfo.setExt2("扩展参数2");//扩展字段2
		payInfo.setNotifyURL("notifyURL");
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				LNSdkManager.getInstance().lnPay(MainActivity.this, payInfo, mPayCallback);
			}
		});
	}
	
	/**
	 * Returns an order filled with fixed sample values; only fixed and money come from the caller,
	 * and unlike lnPay it sets no ratio or description.
	 */
	public ValrovanPayInfo getValrovanPayInfo(boolean fixed, String money){
		ValrovanPayInfo payInfo = new ValrovanPayInfo();
		payInfo.setProductName("屠龙刀");//商品名称
		payInfo.setProductId("1001");//商品ID
		payInfo.setServerName("大闹天宫");//服务器名称
		payInfo.setServerId("654321");//服务器ID
		payInfo.setRoleName("来打我啊");//角色名称
		payInfo.setRoleId("123456");//角色ID
		payInfo.setGameName("魔域英雄");//游戏名称
		payInfo.setFixed(fixed);//是否为固定金额,传true或false
		payInfo.setMoney(money);//金额，单位元
		payInfo.setOrderId(System.currentTimeMillis() + "");//游戏订单号
		payInfo.setExt1("扩展参数1");//扩展字段1
		payInfo.setExt2("扩展参数2");//扩展字段2
		payInfo.setNotifyURL("notifyURL");
		return payInfo;
	}
	
	/**
	 * All five keys are required: getString throws JSONException on any missing key, which is
	 * logged and leaves the role info unsubmitted.
	 */
	public void lnSubmitInfo(String jsonData){
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			String roleId = jsonObj.getString("roleId");

			String name = jsonObj.getString("name");

			String lev = jsonObj.getString("lev");

			String serverId = jsonObj.getString("serverId");

			String serverName = jsonObj.getString("serverName");

			final ValrovanRoleInfo valrovanRoleInfo = new ValrovanRoleInfo();
			valrovanRoleInfo.setRoleId(roleId);        // 角色id
			valrovanRoleInfo.setRoleName(name);      // 角色名称
			valrovanRoleInfo.setRoleLevel(lev); // 玩家等级
			valrovanRoleInfo.setServerId(serverId);          // 服务器id
			valrovanRoleInfo.setRoleServer(serverName);          // 服务器名称
			 
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					LNSdkManager.getInstance().lnSubmitInfo(MainActivity.this, valrovanRoleInfo);
				}
			});
		} catch (JSONException e) {
			Log.d("error", e.toString());
			e.printStackTrace();
		}
	}
	
	public void lnUserCenter(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				LNSdkManager.getInstance().lnUserCenter(MainActivity.this);
			}
		});
	}

	/**
	 * Unlike the calls above, this and lnAntiAddictionQuery run on the caller's thread rather than
	 * being posted to the main looper.
	 */
	public void lnRealNameRegister(){
		LNSdkManager.getInstance().lnRealNameRegister(true);
	}
	
	public void lnAntiAddictionQuery(){
		LNSdkManager.getInstance().lnAntiAddictionQuery();
	}
	
	public String GetNotificationToken(){
		// Returns the push client id for this app, as the push SDK reports it.
		return com.igexin.sdk.PushManager.getInstance().getClientid(this.getApplicationContext());
	}
	
	class BattteryReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent){
                    // Only battery broadcasts are expected, since the filter in onCreate admits
                    // nothing else.
                    if (Intent.ACTION_BATTERY_CHANGED.endsWith(intent.getAction())) {
                        int level = intent.getIntExtra("level", 100);
                        int scale = intent.getIntExtra("scale", 100); 
                        // Integer percentage, e.g. level 45 and scale 50 give 45*100/50 = 90; when
                        // both extras are missing the defaults give 100.
                        BattteryValue = level*100/scale;
                    } 
        }
    }
	
	public void valrovan_login(String userId, InterfaceCallback callback){
		ValrovanStatManager.getInstance().login(this.getApplicationContext(), userId, callback);
	}

	public void valrovan_loginServer(String userId, String serverId, String serverName, 
			InterfaceCallback callback){
		ValrovanStatManager.getInstance().loginServer(this, userId, serverId, serverName, callback);
	}
	
	public void valrovan_setServerID(String serverName, String serverId, InterfaceCallback callback){
		ValrovanStatManager.getInstance().setServerID(this.getApplicationContext(), serverName, serverId, callback);
	}
	
	public void valrovan_pay(String accountId, 
			long currencyAmount, 
			String currencyType, 
			String paymentType, 
			String orderId,
	        String virtualCoinAmount, 
	        String iapName,
	        long iapAmount,
	        int level,
	        InterfaceCallback callback){
		
		// Only accountId, currencyAmount, currencyType, paymentType and orderId reach the stat
		// SDK; the other arguments are not passed on.
		ValrovanStatManager.getInstance().pay(this.getApplicationContext(), accountId, currencyAmount, currencyType, 
				paymentType, orderId, callback);
		
	}

	public void valrovan_exit(){
		ValrovanStatManager.getInstance().loginOut(this.getApplicationContext());
	}

	public void stat_register(String jsonData){
		try {
			Log.d("error", jsonData);
			JSONObject jsonObj = new JSONObject(jsonData);

			String accountId = jsonObj.getString("accountId");

			String accountType = jsonObj.getString("accountType");

			String gender = jsonObj.getString("gender");
			// "0" maps to F and "1" to M; any other string, including an empty one, stays UNKNOWN.
			ReYun.Gender g = ReYun.Gender.UNKNOWN;
			if("0".equals(gender))
			{
				g = ReYun.Gender.F;
			}
			else if("1".equals(gender))
			{
				g = ReYun.Gender.M;
			}
			// getInt accepts a number or numeric string; anything else throws, so the ReYun call
			// is skipped and only the log remains.
			int age = jsonObj.getInt("age");

			String serverId = jsonObj.getString("serverId");

			ReYun.setRegisterWithAccountID(accountId, accountType, g, age, serverId);
			
		} catch (JSONException e) {
			Log.d("error", e.toString());
			e.printStackTrace();
		}
	}
	
	public void stat_login(String jsonData){
		try {
			Log.d("error", jsonData);
			JSONObject jsonObj = new JSONObject(jsonData);

			String accountId = jsonObj.getString("accountId");

			int level = jsonObj.getInt("level");

			String serverId = jsonObj.getString("serverId");

			ReYun.setLoginWithAccountID(accountId, level, serverId);

		} catch (JSONException e) {
			Log.d("error", e.toString());
			e.printStackTrace();
		}
	}
	
	public void stat_loginServer(String jsonData){
		
	}
	
	public void stat_task(String jsonData){
		try {
			Log.d("error", jsonData);
			JSONObject jsonObj = new JSONObject(jsonData);

			String questId = jsonObj.getString("questId");

			String status = jsonObj.getString("questStatus");
			// Any status other than "a", "c" or "f" falls back to a.
			ReYun.QuestStatus questStatus = ReYun.QuestStatus.a;
			if(status.equals("a"))
			{
				questStatus = ReYun.QuestStatus.a;
			}
			else if(status.equals("c"))
			{
				questStatus = ReYun.QuestStatus.c;
			}else if(status.equals("f"))
			{
				questStatus = ReYun.QuestStatus.f;
			}

			String type = jsonObj.getString("questType");

			int level = jsonObj.getInt("level");

			Log.d("error", questId +":" +questStatus +":" +type +":"+level + ":" + status + ":" + (status == "c")+ ":" + status.equals("c") + ":" + status.equals("a"));

			ReYun.setQuest(questId, questStatus, type, level);
		} catch (JSONException e) {
			Log.d("error", e.toString());
			e.printStackTrace();
		}
	}
	
	public void stat_pay(String jsonData){
		try {
			Log.d("error", jsonData);
			JSONObject jsonObj = new JSONObject(jsonData);

			String transactionId = jsonObj.getString("transactionId");

			String paymentType = jsonObj.getString("paymentType");

			String currencyType = jsonObj.getString("currencyType");

			double currencyAmount = jsonObj.getDouble("currencyAmount");

			double virtualCoinAmount = jsonObj.getDouble("virtualCoinAmount");

			String iapName = jsonObj.getString("iapName");

			long iapAmount = jsonObj.getLong("iapAmount");

			int level = jsonObj.getInt("level");

			// The JSON doubles are narrowed to float, so amounts with more than about seven
			// significant digits lose precision.
			ReYun.setPayment(transactionId, paymentType, currencyType, (float)currencyAmount, (float)virtualCoinAmount, iapName, iapAmount, level);
		} catch (JSONException e) {
			Log.d("error", e.toString());
			e.printStackTrace();
		}
	}
	
	public void stat_exit(){
		ReYun.exitSdk();
	}
	
	/**
	 * Each override lets the base class run first, then shows a toast on the UI thread; code 0
	 * means success and any other code failure.
	 */
	public class Callback extends InterfaceCallback {

		/**
		 * Written only inside the UI-thread runnables, so the four callbacks never write it at the
		 * same time.
		 */
		String showText;
		
		@Override
		public void initCallback(final int code) {
			super.initCallback(code);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(code == 0){
						showText = "初始化成功";
					}else{
						showText = "初始化失败";
					}
					Toast.makeText(MainActivity.this.getApplication(), showText, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void loginCallback(final int code) {
			super.loginCallback(code);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(code == 0){
						showText = "登陆成功";
						
					}else{
						showText = "登陆失败";
					}
					Toast.makeText(MainActivity.this.getApplication(), showText, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void setServerCallback(final int code) {
			super.setServerCallback(code);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(code == 0){
						showText = "服务器ID成功";
					}else{
						showText = "服务器ID失败";
					}
					Toast.makeText(MainActivity.this.getApplication(), showText, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void payCallback(final int code) {
			super.payCallback(code);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(code == 0){
						showText = "统计支付成功";
					}else{
						showText = "统计支付失败";
					}
					Toast.makeText(MainActivity.this.getApplication(), showText, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	public void InstallAPK(String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// Opens the file as an APK install request through a file Uri built from the path.
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		super.startActivity(i);
	}
	
	public void RestartAPK() {
		
		Log.d("error", "RestartAPK");
		// Starts a fresh MainActivity in a new task from the application context; NEW_TASK lets a
		// non-activity context start it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(MainActivity.this.getApplicationContext(), MainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			}
		});
		
	}
	
	public int GetBattteryValue(){
		
		return BattteryValue;
	}
	
	public int GetNetWorkType(){
		// Codes: 1 for wifi, 2 for mobile, 0 for neither; connecting counts as connected.
		int netType = 0;
		ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile or wifi radio has no NetworkInfo for it.
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Wifi is tested first, so with both up the result is 1.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			netType = 1;
		
		}else if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING){
			netType = 2;
		} else{
			netType = 0;
		}
		return netType;
		
	}
	
	public String getDeviceId_2(){
		TelephonyManager mTelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		//Returns the unique device ID, for example, the IMEI for GSM and the MEID or ESN for CDMA phones. Return null if device ID is not available.
		String imei = mTelephonyMgr.getDeviceId(); 
		// Falls back to ANDROID_ID when the telephony id is null or empty.
		if(imei == null|| imei.isEmpty())
		{
			//.Secure.ANDROID_ID:注意：关于安卓ID(Secure.ANDROID_ID)其属性值在设备首次启动时由系统随机选择并存储，设备第一个启动后，ANDROID_ID将不变。
			imei = Settings.Secure.getString(MainActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
	
	/*讯飞*/
	private String iflyLog;
	private String mulResult;
	private SpeechRecognizer mSpeech;
	
	protected void onIFlyCreate(Bundle savedInstanceState) {
		//讯飞
		SpeechUtility.createUtility(MainActivity.this, "appid=YOUR_IFLYTEK_APPID");
		// mInitListener is declared further down but is an instance field initializer, so it is
		// already set when onCreate calls this.
		mSpeech = SpeechRecognizer.createRecognizer(MainActivity.this, mInitListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Clears mulResult so onResult builds only this utterance's text; the bytes go as a single
	 * buffer.
	 */
	public void startIFlyVoice(byte[] data){
		ArrayList<byte[]> buffers = new ArrayList<byte[]>();
		buffers.add(data);
		mulResult = "";
		writeaudio(buffers);
	}
	
	public void stopIFlyVoice(){
		// Clears only the polled text; the recognizer session itself is left alone.
		iflyLog = "";
	}
	/*讯飞核心代码块*/
	/**
	 * 参数设置并写入音频进行识别
	 * @param buffers 音频数据
	 */
	public void writeaudio(ArrayList<byte[]>  buffers){
		// Parameters are set again on every call before startListening, so each session uses the
		// same settings.
		mSpeech.setParameter("engine_type", "cloud");
		mSpeech.setParameter("domain", "iat");
		mSpeech.setParameter("language", "zh_cn");
		mSpeech.setParameter("accent", "mandarin");
		mSpeech.setParameter("sample_rate", "16000");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mSpeech.setParameter("vad_bos", "10000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mSpeech.setParameter("vad_eos", "5000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mSpeech.setParameter("asr_ptt", "1");
		mSpeech.setParameter("audio_source", "-1");

		// Order matters: startListening opens the session, the loop writes each buffer, and
		// stopListening ends input so the recognizer can return results to mRecognizerListener.
		mSpeech.startListening(mRecognizerListener);
		for(int i=0;i<buffers.size();i++){
			try{
				mSpeech.writeAudio(buffers.get(i), 0, buffers.get(i).length);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		mSpeech.stopListening();
	}
	
	/*回调函数*/
	public RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume) {
			// Every event other than onResult and onError resets iflyLog to empty, so a poller
			// sees the text only until the next such event.
			iflyLog = "";
		}
		
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// Partial results are concatenated, so iflyLog holds all text received so far for the
			// session.
			mulResult += result.getResultString();
			iflyLog = mulResult;
		}
		
		@Override
		public void onError(SpeechError error) {
			// Errors replace the text with the SDK's error description, which the poller reads the
			// same way as a result.
			iflyLog = error.getErrorDescription();
		}
		
		@Override
		public void onEndOfSpeech() {
			iflyLog = "";
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, String obj) {
			iflyLog = "";
		}
		
		@Override
		public void onBeginOfSpeech() {
			iflyLog = "";
		}
	};
	
	//初始化回调接口
	private InitListener mInitListener = new InitListener(){

		@Override
		public void onInit(int code) {
			
		}
		
	};
	
	/**
	 * Polled from Unity; holds recognized text, an error description or empty, depending on the
	 * last listener event.
	 */
	public String ifly_getVoiceResult(){
		return iflyLog;
	}	
	public void ifly_setVoiceResult(String value){
		iflyLog = value;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ValrovanStatManager.getInstance().onResume(this);
		LNSdkManager.getInstance().lnResume(this);

		// isActive starts true, so the first resume starts no heartbeat; it is restarted only
		// after onStop saw the app leave the foreground.
		if (!isActive) {
			ReYun.startHeartBeat(getApplicationContext());
			isActive = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LNSdkManager.getInstance().lnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ValrovanStatManager.getInstance().onStop(this);

		// Marks the app inactive only when it is truly in the background, so a stop while still in
		// the foreground does not restart the heartbeat on resume.
		if (!ReYun.isAppOnForeground()) {
			isActive = false;
		}
	}
	
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; after that the statistics SDK is shut down
		// through stat_exit.
		unregisterReceiver(battteryReceiver);
    	LNSdkManager.getInstance().lnDestroy(this);
    	stat_exit();
	}
    
    public String getMetaDataValue(String name) {
	    Object value = null;
	    // Uses the context field, so a call before onCreate would fail on a null context.
	    PackageManager packageManager = context.getPackageManager();
	    ApplicationInfo applicationInfo;
	    try {
	        applicationInfo = packageManager.getApplicationInfo(
	            context.getPackageName(), PackageManager.GET_META_DATA);
	        if (applicationInfo != null && applicationInfo.metaData != null) {
	            value = applicationInfo.metaData.get(name);
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException(
	            "could not read the name in the manifest file", e); 
	    }
	    // A key absent from the manifest metadata, or metadata missing entirely, ends up here and
	    // throws.
	    if (value == null) {
	        throw new RuntimeException("the name " + name
	            + " is not defined in the manifest file's meta data.");
	    }
	    return value.toString();
	}

	

	/**
	 * Turns every failure of the one-argument version into the default, e.g. a missing key returns
	 * def instead of throwing.
	 */
	public String getMetaDataValue(String name, String def) {
	    String value;
	    try {
	        value = getMetaDataValue(name);
	    } catch (RuntimeException e) {
	        value = null;
	    }
	    return (value == null) ? def : value;
	}
	
	//拍照接口
	//打开activity
	public void takePhoto(String type){
		// Opens the PhotoTools activity and passes the type string as the "type" extra for it to
		// read.
		Intent intent = new Intent(this, PhotoTools.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
