/*
 * Sends learning logs to the server as JSON; when a send fails, it queues the record in the
 * current user's data and saves that data locally. Each ReportJson overload builds an op URL from
 * SysConfiguration.ParentInterfaceUrl. Three of them go through postDataToServer with a single
 * attempt. The use-time overload posts on its own so it can read the server's total minutes from
 * the reply. A send counts as a success only when the reply parses as JSON with "ret" equal to
 * "success".
 */
package com.midenor.modular.Stuty;

import com.midenor.config.LevelTestInfo;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UseTimeLog;
import com.midenor.config.WordTestInfo;
import com.midenor.config.WordWrongInfo;
import com.midenor.main.MainActivity;
import com.midenor.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

//学习数据上报类
public class DataReport {
	//上报等级测试数据
	public static boolean ReportJson(LevelTestInfo levelTestInfo) {
		String opUrl = SysConfiguration.ParentInterfaceUrl + "?op=log_level_test_info";
		
		// A retryCount of 1 means exactly one attempt and no retry.
		boolean rtn = postDataToServer(opUrl, "LevelTestInfo", levelTestInfo.ToJsonString(), 1);
		
		if (!rtn) {
			// With no app or no current user, the failed record is not kept anywhere. Otherwise
			// the pending list is created on first use, the record is appended and the user data
			// is saved, so the record survives for a later upload.
			if(MainActivity.app != null && MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null){
				if(MainActivity.app.UserInfo.CurrentUserData.UpLevelTestInfos == null)
					MainActivity.app.UserInfo.CurrentUserData.UpLevelTestInfos = new ArrayList<LevelTestInfo>();
				
				MainActivity.app.UserInfo.CurrentUserData.UpLevelTestInfos.add(levelTestInfo);
				//上传失败则保存到本地
				MainActivity.app.SaveLocalUserData();
			}			
		}
		
		return rtn;
	}

	// 上报单词测试数据
	public static boolean ReportJson(WordTestInfo wordTestInfo) {
		String opUrl = SysConfiguration.ParentInterfaceUrl + "?op=log_word_test_info";

		boolean rtn = postDataToServer(opUrl, "WordTestInfo", wordTestInfo.ToJsonString(), 1);
		
		if (!rtn) {
			if(MainActivity.app != null && MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null){
				if(MainActivity.app.UserInfo.CurrentUserData.UpWordTestInfos == null)
					MainActivity.app.UserInfo.CurrentUserData.UpWordTestInfos = new ArrayList<WordTestInfo>();
				
				MainActivity.app.UserInfo.CurrentUserData.UpWordTestInfos.add(wordTestInfo);
				//上传失败则保存到本地
				MainActivity.app.SaveLocalUserData();
			}			
		}
		
		return rtn;
	}
	
	// 上报单词错误分布数据
	public static boolean ReportJson(WordWrongInfo wordWrongInfo) {
		String opUrl = SysConfiguration.ParentInterfaceUrl + "?op=log_word_wrong_info";

		boolean rtn = postDataToServer(opUrl, "WordWrongInfo", wordWrongInfo.ToJsonString(), 1);
		
		if (!rtn) {
			if(MainActivity.app != null && MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null){
				if(MainActivity.app.UserInfo.CurrentUserData.UpWordWrongInfos == null)
					MainActivity.app.UserInfo.CurrentUserData.UpWordWrongInfos = new ArrayList<WordWrongInfo>();
				
				MainActivity.app.UserInfo.CurrentUserData.UpWordWrongInfos.add(wordWrongInfo);
				//上传失败则保存到本地
				MainActivity.app.SaveLocalUserData();
			}			
		}
		
		return rtn;		
	}
	
	// 上报用户使用时长
	public static boolean ReportJson(UseTimeLog useTimeLog) {
		String opUrl = SysConfiguration.ParentInterfaceUrl + "?op=log_use_time_info";
		String jsonStr = useTimeLog.ToJsonString();
		boolean bRtn = false;
		long totalUseMinute = 0;
		try {
			// Posts directly instead of through postDataToServer, because the reply's "tum" value
			// is needed as well as its status.
			byte[] ret = MainActivity.PostDataCore(opUrl, "UseTimeLog",
					Tools.StringToByteArray(jsonStr), 6000, 30000);
			String retStr = Tools.ByteArrayToString(ret);

			JSONObject js = new JSONObject(retStr);
			String state = js.optString("ret");
			// org.json optLong returns 0 when "tum" is absent, so a success reply without it sets
			// TotalUseMinute to 0.
			totalUseMinute = js.optLong("tum");

			bRtn = ("success".equals(state));
		} catch (Exception e) {
			bRtn = false;
		}
		
		if(!bRtn){
			if(MainActivity.app != null && MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null){
				if(MainActivity.app.UserInfo.CurrentUserData.UpUseTimeLogs == null)
					MainActivity.app.UserInfo.CurrentUserData.UpUseTimeLogs = new ArrayList<UseTimeLog>();
				
				MainActivity.app.UserInfo.CurrentUserData.UpUseTimeLogs.add(useTimeLog);
				//上传失败则保存到本地
				MainActivity.app.SaveLocalUserData();
			}			
		}else{
			if(MainActivity.app != null && MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null){
				// The server's total replaces the local TotalUseMinute only after a successful
				// upload; a failed upload leaves it unchanged.
				MainActivity.app.UserInfo.CurrentUserData.Config.TotalUseMinute = totalUseMinute;
			}	
		}
		

		return bRtn;
	}

	/**
	 * Tries up to retryCount times and stops at the first success; with retryCount 0 or less, no
	 * request is made and false is returned.
	 */
	private static boolean postDataToServer(String opUrl, String dataName, String jsonStr, int retryCount) {
		int retry = retryCount;
		boolean bRtn = false;

		while (retry-- > 0) {
			bRtn = postDataToServer(opUrl, dataName, jsonStr);
			if (bRtn)
				break;
		}

		return bRtn;
	}

	private static boolean postDataToServer(String opUrl, String dataName, String jsonStr) {
		boolean bRtn = false;
		try {
			byte[] ret = MainActivity.PostDataCore(opUrl, dataName,
					Tools.StringToByteArray(jsonStr), 6000, 30000);
			String retStr = Tools.ByteArrayToString(ret);

			JSONObject js = new JSONObject(retStr);
			String state = js.optString("ret");

			bRtn = ("success".equals(state));
		} catch (Exception e) {
			// Any exception, whether from the request, the byte conversion or the JSON parse,
			// becomes a false result and does not reach the caller.
			bRtn = false;
		}

		return bRtn;
	}
}
