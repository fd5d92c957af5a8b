/*
 * Carries a synchronization request: byte 0 is the message type, byte 1 the platform, bytes 2–9
 * the user id, and any bytes from offset 10 onward are passed through as Data. ToBytes and
 * FromBytes share these fixed offsets.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 上行消息:请求同步
 *
 */
public class SynchronizeRequestMsg implements INetMsgSerialize{
	//平台枚举
	public PlatformEnum Platform;
	//用户ID
	public long UserId;
	//额外的参数数据
	public byte[] Data;



	public SynchronizeRequestMsg(){
		Platform = PlatformEnum.Unknow;
		UserId = 0;
		Data = null;
	}

	/**
	 * 从字节数组还原成 MSG
	 * @param data 要解析的字节数组
	 * @return 解析出来的 MSG
	 */
	public static SynchronizeRequestMsg	FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		// 10 bytes is the fixed header; shorter input cannot hold the user id.
		if(data.length < 10){
			return  null;
		}
		if(data[0] != (byte) NetMessageTypeEnum.SynchronizeRequest.GetValue()){
			return null;
		}
		try {
			SynchronizeRequestMsg msg = new SynchronizeRequestMsg();
			msg.Platform = PlatformEnum.Unknow;
			// The platform is found by comparing each enum value with byte 1; with no match it
			// stays Unknow.
			for(PlatformEnum item : PlatformEnum.values()){
				if(item.GetValue() == data[1]){
					msg.Platform = item;
					break;
				}
			}
			msg.UserId = Tools.GetLengthLongForm( data, 2);
			// Bytes after the header are copied into a new Data array; with exactly 10 bytes, Data
			// stays null.
			if(data.length > 10){
				msg.Data = new byte[data.length - 10];
				System.arraycopy(data, 10, msg.Data, 0, msg.Data.length);
				int dataLength = msg.Data.length;
			}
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
		int resultLength = Data != null ? 10 + Data.length : 10  ;
		byte[] result = new byte[resultLength];
		result[0] = (byte) NetMessageTypeEnum.SynchronizeRequest.GetValue();
		result[1] = (byte) this.Platform.GetValue();
		Tools.FillLengthBytes(this.UserId, result, 2, 8);
		// The copy runs only when Data holds at least one byte, since only then does resultLength
		// exceed 10.
		if(10 < resultLength){
			System.arraycopy(Data, 0, result, 10, Data.length);
			int Length = Data.length;
		}
		return result;
	}
}
