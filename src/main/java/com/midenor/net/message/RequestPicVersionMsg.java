/*
 * Asks for picture version data for one platform, sent as exactly two bytes: the message type and
 * the platform value. FromBytes accepts any array of at least two bytes with the right type and
 * ignores anything after byte 1.
 */
package com.midenor.net.message;

/**
 * 上行消息:请求初始化图片版本信息
 *
 */
public class RequestPicVersionMsg implements INetMsgSerialize {
	//图片平台
	public PlatformEnum Platform;
	public RequestPicVersionMsg(){
		Platform = PlatformEnum.Unknow;
	}

	/**
	 * 从字节数组还原成 MSG
	 * @param data 要解析的字节数组
	 * @return 解析出来的 MSG
	 */
	public static RequestPicVersionMsg FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		if(data.length < 2){
			return null;
		}
		if(data[0] != (byte) NetMessageTypeEnum.RequestPicVersion.GetValue()){
			return null;
		}
		try {
			RequestPicVersionMsg msg = new RequestPicVersionMsg();
			// Conversion of the platform byte is left to PlatformEnum.BuildFrom; an exception from
			// it makes FromBytes return null.
			msg.Platform = PlatformEnum.BuildFrom(data[1]);
			return msg;
		} catch (Exception e) {
			return  null;
		}
	}
	
	/**
	 * 将MSG 序列化成字节数组
	 * @return 返回序列化字节数组
	 */
	public byte[] ToBytes(){
		byte[] result = new byte[2];
		result[0] = (byte)NetMessageTypeEnum.RequestPicVersion.GetValue();
		result[1] = (byte)this.Platform.GetValue();
		return result;
	}
}
