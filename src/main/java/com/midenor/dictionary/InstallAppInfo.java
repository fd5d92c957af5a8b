/*
 * Holds a list of installed-app records plus the device model, SDK version and a version code, and
 * turns them into a UTF-8 XML document in a byte array. Callers fill the public fields first, then
 * call ToBytes.
 */
package com.midenor.dictionary;

import android.util.Xml;

import com.midenor.config.MyByteArrayOutputStream;
import com.midenor.tools.XMLTools;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

//定义用户已经安装的 Midenor 相关应用的信息；
public class InstallAppInfo
{
	/**
	 * Each entry becomes one i element in ToBytes, and the list size is written as the Sum
	 * attribute.
	 */
	public List<OneInstallInfo> Infos;
	public String DeviceModel;
	public int AndroidSdkVersion;
	public int MidenorVersionCode;
	
	public InstallAppInfo()
	{
		Infos = new ArrayList<OneInstallInfo>();
		DeviceModel = "";
		AndroidSdkVersion = 0;
		MidenorVersionCode = 0;
	}
	
	/**
	 * Builds the whole XML in memory and returns its bytes, or null if any step throws, so callers
	 * must check for null.
	 */
	public byte[] ToBytes()
	{
	    XmlSerializer serializer = Xml.newSerializer();
	    MyByteArrayOutputStream os = new MyByteArrayOutputStream();
	    try
	    {
	        serializer.setOutput(os, "UTF-8");
	        serializer.startDocument("UTF-8", false);
	        
	        serializer.startTag("", "InstallAppInfo");
        	
        	// Sum carries the entry count: three entries give Sum="3", matching the three i
        	// children written below.
        	XMLTools.WriteAttribute(serializer, "", "Sum", String.valueOf(Infos.size()));
        	XMLTools.WriteAttribute(serializer, "", "DeviceModel", DeviceModel);
        	XMLTools.WriteAttribute(serializer, "", "AndroidSdkVersion", String.valueOf(AndroidSdkVersion));
        	XMLTools.WriteAttribute(serializer, "", "MidenorVersionCode", String.valueOf(MidenorVersionCode));

        	// Each child element holds the four fields of one entry as attributes, in list order.
        	for (int i = 0; i < Infos.size(); i++)
        	{
        		// 保存 Infos 列表到XML文件；
 	           	serializer.startTag("", "i");

 	           	XMLTools.WriteAttribute(serializer, "", "AppName", Infos.get(i).AppName);
 	           	XMLTools.WriteAttribute(serializer, "", "PackageName", Infos.get(i).PackageName);
 	           	XMLTools.WriteAttribute(serializer, "", "VersionName", Infos.get(i).VersionName);
 	           	XMLTools.WriteAttribute(serializer, "", "VersionCode", String.valueOf(Infos.get(i).VersionCode));
 	        			
 	           	serializer.endTag("", "i");
        	}

	        serializer.endTag("", "InstallAppInfo");
	 
	        serializer.endDocument();                    
	        serializer.flush();
	        
			// The bytes are taken only after endDocument and flush, so all serializer output has
			// reached the stream.
			byte[] arrays = os.toByteArrayWithoutCopy();
			os.close();
			return arrays;
	    }
	    catch (Exception e)
	    {
	   		return null;
	    }
	}
}
