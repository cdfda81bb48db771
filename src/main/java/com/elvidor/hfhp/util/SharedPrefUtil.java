package com.elvidor.hfhp.util;

import android.content.SharedPreferences;

import com.elvidor.hfhp.application.BaseApplication;

public class SharedPrefUtil {
	private static final SharedPreferences prefs = BaseApplication
			.getInstance().getSharedPreferences("269",
					android.content.Context.MODE_PRIVATE);

	/**
	 * city
	 * 
	 * @param city
	 * @return void
	 * 
	 */
	public static void setCity(String city) {
		prefs.edit().putString("city", city).commit();
	}
	/**
	 * city
	 * 
	 * @return city String
	 * 
	 */
	public static  String getCity() {
		return prefs.getString("city", "");
	}
	/**
	 * 是否第一次进入应用
	 * 
	 * @return void
	 * 
	 */
	public static void setFirstUse(boolean isFirstUse) {
		prefs.edit().putBoolean("isFirstUse", isFirstUse).commit();
	}

	public static boolean getFirstUse() {
		return prefs.getBoolean("isFirstUse", true);
	}
	
	
	public static void setHomeGuide(boolean isHomeGuide) {
		prefs.edit().putBoolean("homeGuide", isHomeGuide).commit();
	}
	public static boolean getHomeGuide() {
		return prefs.getBoolean("homeGuide", true);
	}
	/**
	 * 设置是否首次登陆成功
	 *
	 *@return void
	 *
	 */
	public static void setFirstLogin(boolean isFirstLogin) {
		prefs.edit().putBoolean("isFirstLogin", isFirstLogin).commit();
	}

	public static boolean getFirstLogin() {
		return prefs.getBoolean("isFirstLogin", true);
	}
	
	
	
	//第三方登录---------------------
	public static void setLogined(boolean isLogined) {
		prefs.edit().putBoolean("is_logined", isLogined).commit();
	}
	public static void setLogintype(String  type) {
		prefs.edit().putString("oauth_type", type).commit();
	}
	public static String getLogintype() {
		return prefs.getString("oauth_type", "");
	}
	
	public static void setis_youke(String  type) {
		prefs.edit().putString("is_youke", type).commit();
	}
	public static String getis_youke() {
		return prefs.getString("is_youke", "");
	}
	public static void sety_nick_name(String  type) {
		prefs.edit().putString("y_nick_name", type).commit();
	}
	public static String gety_nick_name() {
		return prefs.getString("y_nick_name", "");
	}
	
	//微博
	public static void setWbuid(String channel) {
		prefs.edit().putString("wbuid", channel).commit();
	}
	public static String getWbuid() {
		return prefs.getString("wbuid", "");
	}

	//微信
	public static void setWxuid(String channel) {
		prefs.edit().putString("wxuid", channel).commit();
	}
	public static String getWxuid() {
		return prefs.getString("wxuid", "");
	}
	//qq
	public static void setqquid(String channel) {
		prefs.edit().putString("qquid", channel).commit();
	}
	public static String getqquid() {
		return prefs.getString("qquid", "");
	}
	
	
	public static void setCode(String code) {
		prefs.edit().putString("city_code", code).commit();
	}
	
	/**
	 * get city code
	 * 
	 * @return String
	 * 
	 */
	public static  String getCode() {
		return prefs.getString("city_code", "");
	}
	
	public static void setType(String type) {
		prefs.edit().putString("type", type).commit();
	}
	
	/**
	 * get type
	 * 
	 * @return String
	 * 
	 */
	public static  String getType() {
		return prefs.getString("type", "");
	}
	
	
	
	/**
	 * 
	 * joptype
	 * 
	 * @param type
	 * @return void
	 * 
	 */
	public static void setJoptype(String type) {
		prefs.edit().putString("joptype", type).commit();
	}
	
	public static  String getJoptype() {
		return prefs.getString("joptype", "");
	}
	/** 
	 * 是否已登录
	 * 
	 * @return boolean
	 * 
	 */
	public static boolean getIsLogined() {
		return prefs.getBoolean("is_logined", false);
	}
	/**
	 * userID
	 * 
	 * @param userID
	 * @return void
	 * 
	 */
	public static void setUserID(String userID) {
		prefs.edit().putString("userID", userID).commit();
	}
	/**
	 * get userID
	 * 
	 * @return String
	 * 
	 */
	public static  String getUserID() {
		return prefs.getString("userID", "");
	}
	/**
	 * 用户名
	 * 
	 * @param userName
	 * @return void
	 * 
	 */
	public static void setUserName(String userName) {
		prefs.edit().putString("userName", userName).commit();
	}
	/**
	 * 用户名userName
	 * 
	 * @return userName String
	 * 
	 */
	public static  String getUserName() {
		return prefs.getString("userName", "");
	}
	/**
	 * coinNum
	 * 
	 * @param coinnum
	 * @return void
	 * 
	 */
	public static void setCoinNum(String coinnum) {
		prefs.edit().putString("coinNum", coinnum).commit();
	}
	/**
	 * 含币数
	 * 
	 * @return coinNum String
	 * 
	 */
	public static  String getCoinNum() {
		return prefs.getString("coinNum", "");
	}
	/**
	 * 性别
	 * 
	 * @param sex
	 * @return void
	 * 
	 */
	public static void setSex(String sex) {
		prefs.edit().putString("sex", sex).commit();
	}
	/**
	 * sex
	 * 
	 * @return sex String
	 * 
	 */
	public static  String getSex() {
		return prefs.getString("sex", "");
	}
	 
	/**
	 * 密码
	 * 
	 * @param pwd
	 * @return void
	 * 
	 */
	public static void setPwd(String pwd) {
		prefs.edit().putString("pwd", pwd).commit();
	}
	/**
	 *密码
	 * 
	 * @return pwd String
	 * 
	 */
	public static  String getPwd() {
		return prefs.getString("pwd", "");
	}
	
	
	public static void setPhone(String phone) {
		prefs.edit().putString("phone", phone).commit();
	}
	/**
	 *手机号
	 * 
	 * @return phone String
	 * 
	 */
	public static  String getPhone() {
		return prefs.getString("phone", "");
	}
	
	
	public static void setykPhone(String phone) {
		prefs.edit().putString("ykphone", phone).commit();
	}
	/**
	 *游客手机号
	 * 
	 * @return ykphone String
	 * 
	 */
	public static  String getykPhone() {
		return prefs.getString("ykphone", "");
	}
	/**
	 * 公司ID
	 * 
	 * @param compID
	 * @return void
	 * 
	 */
	public static void setCompID(String compID) {
		prefs.edit().putString("compID", compID).commit();
	}
	public static   String getCompID() {
		return prefs.getString("compID", "");
	}
 
	/**
	 * 公司名称
	 * 
	 * @param compName
	 * @return void
	 * 
	 */
	public static void setCompName(String compName) {
		prefs.edit().putString("compName", compName).commit();
	}
	/**
	 * 公司名称
	 * 
	 * @return compName String
	 * 
	 */
	public static  String getCompName() {
		return prefs.getString("compName", "");
	}
	/**
	 * 用户头像
	 * 
	 * @param head
	 * @return void
	 * 
	 */
	public static void setHeadPic(String head) {
		prefs.edit().putString("headPic", head).commit();
	}
	/**
	 * 用户头像
	 * 
	 * @return head String
	 * 
	 */
	public static  String getHeadPic() {
		return prefs.getString("headPic", "");
	}
	
	
	/**
	 * 用户头像
	 * 
	 * @param head
	 * @return void
	 * 
	 */
	public static void setNoPreHeadPic(String head) {
		prefs.edit().putString("headNoPrePic", head).commit();
	}

	public static  String getNoPreHeadPic() {
		return prefs.getString("headNoPrePic", "");
	}
	
	/**
	 * 是否是管理员
	 * 
	 * @param isAdmin
	 * @return void
	 * 
	 */
	public static void setAdmin(String isAdmin) {
		prefs.edit().putString("admin", isAdmin).commit();
	}
	/**
	 *是否是管理员
	 * 
	 * @return isAdmin String
	 * 
	 */
	public static  String getAdmin() {
		return prefs.getString("admin", "");
	}
	/**
	 * 公司状态
	 * 
	 * @param compStatus
	 * @return void
	 * 
	 */
	public static void setCompStatus(String compStatus) {
		prefs.edit().putString("compStatus", compStatus).commit();
	}
	/**
	 *公司状态
	 * 
	 * @return compStatus String
	 * 
	 */
	public static  String getCompStatus() {
		return prefs.getString("compStatus", "");
	}
	/**
	 *用户心情
	 * 
	 * @param mood
	 * @return void
	 * 
	 */
	public static void setMood(String mood) {
		prefs.edit().putString("mood", mood).commit();
	}
	/**
	 *用户心情
	 * 
	 * @return mood String
	 * 
	 */
	public static  String getMood() {
		return prefs.getString("mood", "");
	}
	/**
	 * 邀请码
	 * 
	 * @param inviteCode
	 * @return void
	 * 
	 */
	public static void setInviteCode(String inviteCode) {
		prefs.edit().putString("InviteCode", inviteCode).commit();
	}
	/**
	 * 邀请码
	 * 
	 * @return inviteCode String
	 * 
	 */
	public static  String getInviteCode() {
		return prefs.getString("InviteCode", "");
	}
	/**
	 * 快捷方式key
	 * 
	 * @param shortKey
	 * @return void
	 * 
	 */
	public static void setShortKey(String shortKey) {
		prefs.edit().putString("shortcutKey", shortKey).commit();
	}
	/**
	 * 快捷方式key
	 * 
	 * @return shortKey String
	 * 
	 */
	public static  String getShortKey() {
		return prefs.getString("shortcutKey", "");
	}
	/**
	 * 部门名称
	 * 
	 * @param departName
	 * @return void
	 * 
	 */
	public static void setDepartName(String departName) {
		prefs.edit().putString("departName", departName).commit();
	}
	/**
	 * 部门名称
	 * 
	 * @return departName String
	 * 
	 */
	public static  String getDepartName() {
		return prefs.getString("departName", "");
	}
	
	
	
	
	/**
	 * 部门ID
	 *
	 * @param departId
	 * @return void
	 *
	 */
	public static void setDepartId(String departId) {
		prefs.edit().putString("departId", departId).commit();
	}
	/**
	 * 部门ID
	 *
	 * @return departId String
	 *
	 */
	public static  String getDepartId() {
		return prefs.getString("departId", "");
	}
	
	public static void setIsLeader(String isLeader) {
		prefs.edit().putString("isleader", isLeader).commit();
	}
	public static  String getIsLeader() {
		return prefs.getString("isleader", "");
	}

	public static void setIs_fangyuan(String s) {
		prefs.edit().putString("is_fangyuan", s).commit();
	}
	public static  String getIs_fangyuan() {
		return prefs.getString("is_fangyuan", "");
	}
	
	public static void setIs_ershoufang(String s) {
		prefs.edit().putString("is_ershoufang", s).commit();
	}
	public static  String getIs_ershoufang() {
		return prefs.getString("is_ershoufang", "");
	}
	
	public static void setIs_kuozhan(String s) {
		prefs.edit().putString("is_kuozhan", s).commit();
	}
	public static  String getIs_kuozhan() {
		return prefs.getString("is_kuozhan", "");
	}
	public static void setIs_zhixiao(String s) {
		prefs.edit().putString("is_zhixiao", s).commit();
	}
	public static  String getIs_zhixiao() {
		return prefs.getString("is_zhixiao", "");
	}
	
	
	//引导页
	public static void setOrg_01(boolean isHomeGuide) {
		prefs.edit().putBoolean("homeGuide_01", isHomeGuide).commit();
	}
	public static boolean getOrg_01() {
		return prefs.getBoolean("homeGuide_01", true);
	}
	public static void setOrg_02(boolean isHomeGuide) {
		prefs.edit().putBoolean("homeGuide_02", isHomeGuide).commit();
	}
	public static boolean getOrg_02() {
		return prefs.getBoolean("homeGuide_02", true);
	}
	public static void setOrg_03(boolean isHomeGuide) {
		prefs.edit().putBoolean("homeGuide_03", isHomeGuide).commit();
	}
	public static boolean getOrg_03() {
		return prefs.getBoolean("homeGuide_03", true);
	}
	
	
	
	

	/**
	 * workMoudular
	 *
	 * @param workMoudular
	 * @return void
	 *
	 */
	public static void setWorkMoudular(String workMoudular) {
		prefs.edit().putString("workMoudular", workMoudular).commit();
	}
	/**
	 * 是否第一次进入
	 *
	 * @return void
	 *
	 */
	public static void setFlow(boolean isFlow) {
		prefs.edit().putBoolean("flow_01", isFlow).commit();
	}
	public static boolean getFlow() {
		return prefs.getBoolean("flow_01", true);
	}
	/**
	 * workMoudular
	 *
	 * @return workMoudular String
	 *
	 */
	public static  String getWorkMoudular() {
		return prefs.getString("workMoudular", "");
	}

	/**
	 * 是否第一次进入报表（日报，周报，月报）
	 *
	 * @return void
	 *
	 */
	public static void setFirstUseReport(boolean isFirstUseReport) {
		prefs.edit().putBoolean("isFirstUseReport", isFirstUseReport).commit();
	}

	public static boolean getFirstUseReport() {
		return prefs.getBoolean("isFirstUseReport", true);
	}

	/**
	 * reportType
	 *
	 * @param reportType
	 * @return void
	 *
	 */
	public static void setReportType(String reportType) {
		prefs.edit().putString("reportType", reportType).commit();
	}
	/**
	 * reportType
	 *
	 * @return reportType String
	 *
	 */
	public static  String getReportType() {
		return prefs.getString("reportType", "");
	}


	/**
	 * reportStatus
	 *
	 * @param reportStatus
	 * @return void
	 *
	 */
	public static void setReportStatus(String reportStatus) {
		prefs.edit().putString("reportStatus", reportStatus).commit();
	}
	/**
	 * reportStatus
	 *
	 * @return reportStatus String
	 *
	 */
	public static  String getReportStatus() {
		return prefs.getString("reportStatus", "");
	}


	/**
	 * departId
	 *
	 * @param departId
	 * @return void
	 *
	 */
	public static void setDeparmettId_C(String departId) {
		prefs.edit().putString("departId", departId).commit();
	}
	/**
	 * departId
	 *
	 * @return departId String
	 *
	 */
	public static  String getDeparmettId_C() {
		return prefs.getString("departId", "");
	}


	/**
	 * 周月报开始时间
	 *
	 * @param startTime
	 * @return void
	 *
	 */
	public static void setstartTime(String startTime) {
		prefs.edit().putString("startTime", startTime).commit();
	}
	/**
	 * 周月报开始时间
	 *
	 * @return startTime String
	 *
	 */
	public static  String getstartTime() {
		return prefs.getString("startTime", "");
	}



	/**
	 * 周月报结束时间
	 *
	 * @param endTime
	 * @return void
	 *
	 */
	public static void setendTime(String endTime) {
		prefs.edit().putString("endTime", endTime).commit();
	}
	/**
	 * 周月报结束时间
	 *
	 * @return endTime String
	 *
	 */
	public static  String getendTime() {
		return prefs.getString("endTime", "");
	}

	/**
	 * 报表机构title
	 *
	 * @param orgtitle
	 * @return void
	 *
	 */
	public static void setOrgTitle(String orgtitle) {
		prefs.edit().putString("orgtitle", orgtitle).commit();
	}
	/**
	 * 报表机构title
	 *
	 * @return orgtitle String
	 *
	 */
	public static  String getOrgTitle() {
		return prefs.getString("orgtitle", "");
	}


	/**
	 *是否流程用户
	 *
	 * @param isFlowUser
	 * @return void
	 *
	 */
	public static void setisFlowUser(String isFlowUser) {
		prefs.edit().putString("isFlowUser", isFlowUser).commit();
	}
	/**
	 * 是否流程用户
	 *
	 * @return isFlowUser String
	 *
	 */
	public static  String getisFlowUser() {
		return prefs.getString("isFlowUser", "");
	}


	/**
	 * isLikeNum
	 * islike数量
	 * @param isLikeNum
	 * @return void
	 *
	 */
	public static void setLikeNum(int isLikeNum) {
		prefs.edit().putInt("isLikeNum", isLikeNum).commit();
	}
	/**
	 * islike数量
	 *
	 * @return isLikeNum int
	 *
	 */
	public static  int getLikeNum() {
		return prefs.getInt("isLikeNum", -1);
	}

	/**
	 * 是否考勤人员
	 *
	 * @param isKaoqing
	 * @return void
	 *
	 */
	public static void setisKaoqing(String isKaoqing) {
		prefs.edit().putString("isKaoqing", isKaoqing).commit();
	}
	/**
	 * 是否考勤人员
	 *
	 * @return isKaoqing String
	 *
	 */
	public static  String getisKaoqing() {
		return prefs.getString("isKaoqing", "");
	}



}
