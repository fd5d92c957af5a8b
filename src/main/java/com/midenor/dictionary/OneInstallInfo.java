package com.midenor.dictionary;

//定义用户已经安装的一个应用的信息；
public class OneInstallInfo
{
	// 应用的名称；
	public String AppName;
	
	// 安装版本的包名；
	public String PackageName; 
	
	// 用户看到的、此 App 的版本号
	public String VersionName;
	
	// App 的内部版本号；
	public int VersionCode;
		
			
	/**
	 * Strings start empty, so InstallAppInfo.ToBytes passes non-null attribute values unless a
	 * field is later set to null.
	 */
	public OneInstallInfo()
	{
		AppName = "";
		PackageName = "";
		VersionName = "";
		VersionCode = 0;
	}
}
