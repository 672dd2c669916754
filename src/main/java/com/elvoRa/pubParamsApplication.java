/*
 * Application subclass holding process-wide state in plain fields with getters and setters, shared
 * by the activities. Values are not persisted and live only as long as the process. Each field
 * starts as null, or 0 for truckDateFlag, until some caller sets it. Getters and setters hand out
 * and store the given objects themselves.
 */
package com.elvoRa;

import android.app.Application;

import com.mapbar.android.maps.GeoPoint;

import java.util.List;
import java.util.Map;

public class pubParamsApplication extends Application
{
	private String tabTag;
	/**
	 * Set by YunlstViewActivity.bottomMenu to "lines", "source" or "search".
	 */
	private String yunTabTag;
	private String linesData;
	/**
	 * linesData and sourceData hold the raw POST responses stored by bottomMenu before it opens
	 * ListViewTestActivity.
	 */
	private String sourceData;
	private List<GeoPoint> gpList;
	// 存储gps变化的方向角度信息
	private List<Integer> gpsDir;

	/**
	 * Returns the stored list object itself, so callers share and can change it.
	 */
	public List<GeoPoint> getGpList()
	{
		return gpList;
	}

	public void setGpList(List<GeoPoint> gpList)
	{
		this.gpList = gpList;
	}

	/**
	 * Comma-separated string; WayBillResult and YunlstViewActivity read its first field as the
	 * user name. Null or empty means not logged in.
	 */
	private String userInfo;
	private Map<String, String> userInfoMap;

	public String getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(String userInfo)
	{
		this.userInfo = userInfo;
	}

	public Map<String, String> getUserInfoMap()
	{
		return userInfoMap;
	}

	public void setUserInfoMap(Map<String, String> userInfoMap)
	{
		this.userInfoMap = userInfoMap;
	}

	public String[] getRegNameList()
	{
		return regNameList;
	}

	public void setRegNameList(String[] regNameList)
	{
		this.regNameList = regNameList;
	}

	private String[] regNameList;

	public String getTruckCollection()
	{
		return truckCollection;
	}

	public void setTruckCollection(String truckCollection)
	{
		this.truckCollection = truckCollection;
	}

	private String truckCollection;

	public int getTruckDateFlag()
	{
		return truckDateFlag;
	}

	public void setTruckDateFlag(int truckDateFlag)
	{
		this.truckDateFlag = truckDateFlag;
	}

	/**
	 * Defaults to 0 until setTruckDateFlag is called.
	 */
	private int truckDateFlag;

	public String getTabTag()
	{
		return tabTag;
	}

	public void setTabTag(String tabTag)
	{
		this.tabTag = tabTag;
	}

	public List<Integer> getGpsDir() {
		return gpsDir;
	}

	public void setGpsDir(List<Integer> gpsDir) {
		this.gpsDir = gpsDir;
	}

	public String getYunTabTag()	{
		return yunTabTag;
	}

	public void setYunTabTag(String yunTabTag)	{
		this.yunTabTag = yunTabTag;
	}

	public String getLinesData(){
		return linesData;
	}

	public void setLinesData(String linesData){
		this.linesData = linesData;
	}

	public String getSourceData(){
		return sourceData;
	}

	public void setSourceData(String sourceData)	{
		this.sourceData = sourceData;
	}

	// 地图上显示的车的regname
	private String allTrucksObjRegName;

	public String getAllTrucksObjRegName()
	{
		return allTrucksObjRegName;
	}

	public void setAllTrucksObjRegName(String allTrucksObjRegName)
	{
		this.allTrucksObjRegName = allTrucksObjRegName;
	}

	private List<String> voiceStr;

	public List<String> getVoiceStr()
	{
		return voiceStr;
	}

	public void setVoiceStr(List<String> voiceStr)
	{
		this.voiceStr = voiceStr;
	}

	// 当前选中的车或货的regname
	private String regName;

	public String getRegName()
	{
		return regName;
	}

	public void setRegName(String regName)
	{
		this.regName = regName;
	}

	// 存储数据库编码
	private String dbFileName;

	/**
	 * WayBillResult puts this value into its request prefix; while unset it is null and appears
	 * there as "null".
	 */
	public String getDbFileName()
	{
		return dbFileName;
	}

	public void setDbFileName(String dbFileName)
	{
		this.dbFileName = dbFileName;
	}
	
	private String userCode;

	public String getUserCode()
	{
		return userCode;
	}

	public void setUserCode(String userCode)
	{
		this.userCode = userCode;
	}

}
