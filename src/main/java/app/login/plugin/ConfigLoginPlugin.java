/*
 * Implements ILoginPlugin by routing each call either to the built-in account flow (LoginManager,
 * the exit dialog) or to a third-party login plugin held by the SDK's PluginManager. The route
 * depends on whether packagePluginName occurs inside sdkBaseInfo.sdkDefault. Delegation looks up
 * the plugin's index by packagePluginName and casts pluginInstances at that index. A missing
 * plugin reports code 10001 to the callback. init must run first, because it stores the activity
 * and dataManager that later calls use. loginThird posts partner credentials to the server's
 * /auth/partner endpoint.
 */
package app.login.plugin;

import common.util.SdkUtils;
import app.plugin.PluginManager;
import app.data.SdkDataManager;
import app.login.net.ApiConfig;
import app.login.net.HttpCallback;
import app.login.net.HttpClient;
import app.login.account.manager.LoginManager;
import app.login.model.LoginParams;
import app.login.model.LoginUser;
import app.config.SdkBaseInfo;
import app.device.DeviceInfo;
import app.device.ParamUtils;

import android.app.Activity;
import android.content.Context;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.ILoginPlugin;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.DwExitGameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLoginPlugin implements ILoginPlugin{
	
	/**
	 * Set in init. loginThird and loginWithRole dereference it, so both need init to have run.
	 */
	public SdkDataManager dataManager;
	
    public IPluginCallback loginCallback;
    
    /**
     * Stored by init and used for toasts and preference writes, even in methods that receive their
     * own activity.
     */
    public Activity activity;
    
	@Override
	public boolean isVerify(){
	    // Subject login always reports not verified and age type 0. Otherwise the answer comes
	    // from the delegate, or false and 0 when no plugin is found.
	    if(this.isSubjectLogin()){
            return false;
        }
	    else{
	        ILoginPlugin loginPlugin = this.getLoginPlugin();
	        return loginPlugin!=null&&loginPlugin.isVerify();
	    }
	}

	@Override
	public int getAgeType() {
	    if(this.isSubjectLogin()){
            return 0;
        }
	    else{
	        ILoginPlugin loginPlugin = this.getLoginPlugin();
	        return loginPlugin!=null?loginPlugin.getAgeType():0;
	    }
	}
	/**
	 * Returns null after a toast when the plugin is not registered; isVerify and getAgeType treat
	 * null as false and 0.
	 */
	public final ILoginPlugin getLoginPlugin(){
	    String packageName = RCSDK.getInstance().getSdkBaseInfo().packagePluginName;
        PluginManager sdkConfig = RCSDK.getInstance().getSdkConfig();
        int index = sdkConfig.getPluginIndex(packageName);
        if(index==-1){
            SdkUtils.showToast(activity, SdkUtils.getString("msg_unsupported_login_channel"));
            return null;
        }
        return (ILoginPlugin)sdkConfig.pluginInstances.get(index);
	}
	@Override
	public void realNameVerify(final Activity activity, int ageType, IPluginCallback callback) {
	    // For subject login this does nothing, and callback is never invoked.
	    if(!this.isSubjectLogin()){
    		String packageName = RCSDK.getInstance().getSdkBaseInfo().packagePluginName;
            PluginManager sdkConfig = RCSDK.getInstance().getSdkConfig();
            int index = sdkConfig.getPluginIndex(packageName);
            if(index==-1){
                SdkUtils.showToast(activity, SdkUtils.getString("msg_unsupported_login_channel"));
                if(callback!=null){
                    callback.onFinished(10001, SdkUtils.getString("msg_unsupported_login_channel"));
                }
                return;
            }
            ILoginPlugin loginPlugin = (ILoginPlugin)sdkConfig.pluginInstances.get(index);
            loginPlugin.realNameVerify(activity, ageType, callback);
	    }

	}
	
	@Override
	public void init(Activity activity, IPluginCallback callback) {
	    this.activity = activity;
		this.dataManager = RCSDK.getInstance().getSdkDataManager();
		ArrayList<LoginUser> userList = new ArrayList<>();
		// The stored value is expected as JSON of the form {"userList":[...]}. Any entry lacking
		// "username" or "password" throws and is skipped by the catch.
		String loginUserList = (String)SdkUtils.getPreference(this.activity,"loginUserList","");
		RGameLog.i("load loginUserList:" + loginUserList);
		JSONObject loginJson = SdkUtils.parseJson(loginUserList);
		JSONArray userArray = SdkUtils.getJsonArray(loginJson, "userList");
		
		for(int i = 0; i < userArray.length(); ++i) {
			try {
				JSONObject e = userArray.getJSONObject(i);
				LoginUser user = new LoginUser();
				String userId = e.getString("username");
				String password = e.getString("password");
				userList.add(user);
			} catch (Exception ignored) {
			}
		}

	}
	
	@Override
	public void login(Activity activity, final IPluginCallback callback, RCRoleInfo roleInfo) {
		String packageName = RCSDK.getInstance().getSdkBaseInfo().packagePluginName;
		// A substring test: "a.b" matches a sdkDefault of "a.b.DwSDK".
		if(RCSDK.getInstance().getSdkBaseInfo().sdkDefault.indexOf(packageName)>=0){
		    if(this.isSubjectLogin()){
		        
		        LoginManager.getInstance().login(activity,callback);
		    }
		}
		else{
	        // A login already recorded under another plugin is only logged; the login still
	        // proceeds.
	        if(this.hasLoginRecord(activity)){
	            RGameLog.e("thirdPluginLogin warning : has logged by "+this.getLoginPluginName(activity));
	        }
	        PluginManager sdkConfig = RCSDK.getInstance().getSdkConfig();
	        int index = sdkConfig.getPluginIndex(packageName);
	        if(index==-1){
	            SdkUtils.showToast(activity, SdkUtils.getString("msg_unsupported_login_channel"));
	            if(callback!=null){
	                callback.onFinished(10001, SdkUtils.getString("msg_unsupported_login_channel"));
	            }
	            return;
	        }
	      
	        // the role info passed in is ignored; the SDK's current role is used
	        roleInfo = RCSDK.getInstance().getRoleInfo();
	        // A missing SDK role is replaced by an empty one with game server id "", so the
	        // delegate never receives null.
	        if(roleInfo==null){
	            roleInfo = new RCRoleInfo();
	            roleInfo.setGameServerId("");
	        }
	        // The delegate reports to this wrapper, which carries packageName, rather than
	        // directly to the caller's callback.
	        IPluginCallback pluginCallback = new PluginLoginCallback(this, packageName, callback);
	        ILoginPlugin loginPlugin = (ILoginPlugin)sdkConfig.pluginInstances.get(index);
	        loginPlugin.login(activity, pluginCallback, roleInfo);
		}
	}
	
	/**
	 * Sends the partner token, uid and name, wrapped in "ext", to the partner auth endpoint. The
	 * response goes to a ThirdLoginCallback built from packageName and callback.
	 */
	public void loginThird(String uType, String uName, String usid, String ext, String packageName, IPluginCallback callback) {
        PluginManager sdkConfig = RCSDK.getInstance().getSdkConfig();
        int index = sdkConfig.getPluginIndex(packageName);
        if(index==-1){
            // callback is called without a null check, so it must be non-null.
            callback.onFinished(10001, packageName+" login plugin not found.");
            return;
        }
        ThirdLoginCallback loginCallback = new ThirdLoginCallback(this,packageName,callback);

        SdkBaseInfo sdkBaseInfo = RCSDK.getInstance().getSdkBaseInfo();
        LoginParams params = new LoginParams();
        RCSDK.getInstance().getSdkInitHelper().fillDeviceRequest(params);
        String packageChannel = sdkBaseInfo.packageChannel;
        DeviceInfo.getDeviceId(this.activity);
        MellaRelSDK.getInstance().getSDKVersion();
        try {
            String pkgId = sdkBaseInfo.pkgId;
            RCRoleInfo roleInfo = RCSDK.getInstance().getRoleInfo();
            if (roleInfo != null) {
                roleInfo.getGameServerId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setUserName("");
        params.token = usid;
        params.setUserName(uName);
        params.partnerUname = uType;
        HttpClient httpClient = dataManager.httpClient;
        Map<String, Object> requestParams = httpClient.getCommonParams();
        // partner credentials are sent as a JSON string under "ext"
        Map<String, Object> extParams = new HashMap<>();
        extParams.put("token", params.token);
        extParams.put("partner_uid", params.partnerUid);
        extParams.put("partner_uname", params.partnerUname);
        requestParams.put("ext", ParamUtils.mapToJson(extParams));
        // ApiConfig.baseUrl is the one SdkConfigManager.initConfig chose from the subject.
        String url = SdkUtils.joinUrl(ApiConfig.baseUrl, "/auth/partner");
        // Logs only the parameter names, not their values.
        RGameLog.i("thirdLogin \u8bf7\u6c42\u53c2\u6570\uff1a" + requestParams.keySet());
        httpClient.post(url, requestParams, new HttpCallback(loginCallback));
	}
	
    /**
     * Any non-empty stored "loginPluginName" counts as a record.
     */
    public boolean hasLoginRecord(Context context){
        
        String data = (String)SdkUtils.getPreference(context,"loginPluginName","");
        RGameLog.e("loginPluginName:"+data);
        if("".equals(data)){
            return false;
        }
        else{
            return true;
        }
    }
    public final String getLoginPluginName(Context context) {
	    
        return (String)SdkUtils.getPreference(context,"loginPluginName","");
    }
    /**
     * A null sdkDefault yields false, meaning a delegated login.
     */
    public boolean isSubjectLogin(){
        String packageName = RCSDK.getInstance().getSdkBaseInfo().packagePluginName;
        String s = RCSDK.getInstance().getSdkBaseInfo().sdkDefault;
        return s!=null&&s.indexOf(packageName)>=0;
    }

	@Override
	public void logout(Activity activity, IPluginCallback callback) {
	    String packageName = RCSDK.getInstance().getSdkBaseInfo().packagePluginName;
        // Subject logout writes "isLogout" true through the activity stored by init, then clears
        // LoginManager's user and reports 10000.
        if(RCSDK.getInstance().getSdkBaseInfo().sdkDefault.indexOf(packageName)>=0){
		    SdkUtils.putPreference(this.activity,"isLogout",true);
		    LoginManager.getInstance().logout();
		    LoginManager.getInstance().User = null;
		    if(callback!=null){
		        callback.onFinished(10000, "logout success");
		    }
		}
		else{
		    PluginManager sdkConfig = RCSDK.getInstance().getSdkConfig();
	        int index = sdkConfig.getPluginIndex(packageName);
	        if(index==-1){
	            // In the delegated path, callback is used without a null check, so it must be
	            // non-null.
	            callback.onFinished(10001, packageName+" login plugin not found.");
	            return;
	        }
	        ILoginPlugin loginPlugin = (ILoginPlugin)sdkConfig.pluginInstances.get(index);
	        loginPlugin.logout(activity, callback);
		}
	}

	@Override
	public void exit(Activity activity, IPluginCallback callback) {
	    String packageName = RCSDK.getInstance().getSdkBaseInfo().packagePluginName;
        String s = RCSDK.getInstance().getSdkBaseInfo().sdkDefault;
        RGameLog.i("exit:"+packageName);
	    // Subject exit only shows the exit dialog; callback is not invoked on this path.
	    if(s.indexOf(packageName)>=0){
            
	        DwExitGameDialog exitGameDialog = new DwExitGameDialog();
    		exitGameDialog.show(activity.getFragmentManager(), "exitGame");
    	}
	    else{
	        
	        PluginManager sdkConfig = RCSDK.getInstance().getSdkConfig();
            int index = sdkConfig.getPluginIndex(packageName);
            if(index==-1){
                callback.onFinished(10001, packageName+" login plugin not found.");
                return;
            }
            RGameLog.i("doExit:"+packageName);
            ILoginPlugin loginPlugin = (ILoginPlugin)sdkConfig.pluginInstances.get(index);
            loginPlugin.exit(activity, callback);
	    }
	}
	
	/**
	 * Null returns without submitting. Any non-null value, true or false, submits the role through
	 * the role service with a RoleLoginCallback.
	 */
	public void loginWithRole(final Boolean isLogin, RCRoleInfo roleInfo) {
		if (isLogin == null) {
            return ;
		}

		RoleLoginCallback loginCallback = new RoleLoginCallback(this);

        dataManager.roleService.submitRole(roleInfo, loginCallback);
	}
	
	public void dismissLoading(){
	    RCSDK.getInstance().dismissLoadingDialog();
	}

}
