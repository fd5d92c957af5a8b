/*
 * Carries one package of a resource that is split into fixed-size packages: a 23-byte header, an
 * optional name, then the raw package bytes. In the header, byte 0 is the message type, byte 1 the
 * resource type, bytes 2–9 the resource id, 10–13 the total byte count, 14–17 the package size,
 * 18–21 the package index and byte 22 the name length. The name follows from offset 23, and the
 * rest of the array is Data. ToBytes and FromBytes use the same offsets and write and read the
 * integers through Tools.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 消息:资源
 *
 */
public class ResourceMsg implements INetMsgSerialize {
	//资源类型
	public ResourceTypeEnum ResourceType;
	//资源ID
	public long ResourceId;
	//整个资源总字节数
	public int TotalBytes;
	//每个包总字节数
	public int OnePackageSize;
	//当前资源是第几个包
	public int PackageIndex;
	//资源名称
	public String ResourceName;
	//资源物理内容
	public byte[] Data;
	//分包数目
	public int PackageSum(){
		int result = TotalBytes / OnePackageSize;
		if(TotalBytes % OnePackageSize == 0){
			return result;
		}
		return  result+1;
	}
	public ResourceMsg(){
		ResourceType = ResourceTypeEnum.Unknown;
		ResourceId = 0;
		TotalBytes = 0;
		OnePackageSize = 0;
		PackageIndex = 0;
		ResourceName = "";
		Data = null;
	}

	/**
	 * 从字节数组还原成 MSG
	 * @param data 要解析的字节数组
	 * @return 解析出来的 MSG
	 */
	public static ResourceMsg	FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		// 23 is the fixed header size; a message with no name and no data is exactly this long.
		if(data.length < 23){
			return  null;
		}
		if(data[0] != (byte) NetMessageTypeEnum.Resource.GetValue()){
			return null;
		}
		try {
			ResourceMsg msg = new ResourceMsg();
			msg.ResourceType = GetResType(data[1]);
			msg.ResourceId = Tools.GetLengthLongForm(data, 2);
			msg.TotalBytes = Tools.GetLengthIntForm(data, 10);
			msg.OnePackageSize = Tools.GetLengthIntForm(data, 14);
			msg.PackageIndex = Tools.GetLengthIntForm(data, 18);
			int pos = 23;
			// The name length byte is read unsigned; when it is 0 the name stays empty and Data
			// begins at offset 23.
			if((data[22] & 0xFF) > 0){
				msg.ResourceName = Tools.ByteArrayToString(data, pos, data[22] & 0xFF);
				pos += data[22] & 0xFF;
			}
			// Everything after the name is taken as Data; when nothing is left, Data stays null.
			if(data.length > pos){
				msg.Data = new byte[data.length - pos];
				System.arraycopy(data, pos, msg.Data, 0, msg.Data.length);
				int dataLength = msg.Data.length;
			}
			return msg;
		} catch (Exception e) {
			return  null;
		}
	}

	/**
	 * A linear search over the enum values; a code with no match becomes Unknown rather than
	 * failing.
	 */
	public static ResourceTypeEnum GetResType(int type){
		for(ResourceTypeEnum item : ResourceTypeEnum.values()){
			if(item.GetValue() == type){
				return item;
			}
		}
		return ResourceTypeEnum.Unknown;
	}
	
	/**
	 * 将MSG 序列化成字节数组
	 * @return 返回序列化字节数组
	 */
	public byte[] ToBytes(){

		// The header plus Data; the name length, capped at 255, is added below.
		int resultLength = Data != null ? (23 + Data.length) : 23;

		byte[] name = null;
		if(this.ResourceName != null && this.ResourceName.isEmpty() == false){
			name = Tools.StringToByteArray(this.ResourceName);
		}
		if(name != null){
			resultLength += name != null ? ( name.length >= 255 ? 255 : name.length )  : 0 ;
		}
		byte[] result = new byte[resultLength];
		result[0] = (byte)NetMessageTypeEnum.Resource.GetValue();
		result[1] = (byte)this.ResourceType.GetValue();
		Tools.FillLengthBytes(this.ResourceId, result, 2, 8);
		Tools.FillLengthBytes(this.TotalBytes, result, 10, 4);
		Tools.FillLengthBytes(this.OnePackageSize, result, 14, 4);
		Tools.FillLengthBytes(this.PackageIndex, result, 18, 4);
		int pos = 23;
		if(name != null){
			if(name.length >= 255){
				result[22] = (byte) 255;
				System.arraycopy(name, 0,result, pos, 255);
				pos += 255;
			}else{
				result[22] = (byte)name.length;
				System.arraycopy(name, 0,result, pos, name.length);
				pos += name.length;
			}
		}else{
			result[22] = 0;
		}
		// pos equals resultLength when Data is null or empty, so the copy runs only when Data has
		// bytes to place after the name.
		if(pos<resultLength){
			System.arraycopy(Data, 0,result, pos, Data.length);
			int Length = Data.length;
		}
		
		return result;
	}
}
