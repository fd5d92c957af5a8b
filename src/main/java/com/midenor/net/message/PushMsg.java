/*
 * Encodes a pushed notice as a message type byte followed by two length-prefixed strings: an
 * attribute, then the message text. ToBytes and FromBytes share that layout, and FromBytes reads
 * each length byte as unsigned, from 0 to 255.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 消息:推送消息
 *
 */
public class PushMsg implements INetMsgSerialize {
	//信息的属性
	public String Attribute;
	//信息内容
	public String Message;

	public PushMsg(){
		Attribute = "";
		Message = "";
	}

	/**
	 * 从字节数组还原成 MSG
	 * @param data 要解析的字节数组
	 * @return 解析出来的 MSG
	 */
	public static PushMsg FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		// Three bytes is the minimum: the type plus two zero length bytes.
		if(data.length < 3){
			return null;
		}
		if(data[0] != (byte)NetMessageTypeEnum.PushMsg.GetValue()){
			return null;
		}
		try {
			PushMsg msg = new PushMsg();
			int pos = 1;
			// Masking with 0xFF reads the length as 0–255 instead of as a signed byte, so lengths
			// above 127 are kept.
			if((data[pos] & 0xFF) > 0){
				msg.Attribute = Tools.ByteArrayToString(data, 2, data[pos] & 0xFF);
				pos += (data[pos] & 0xFF) + 1;
			}else{
				pos += 1;
			}
			if((data[pos] & 0xFF) > 0){
				msg.Message = Tools.ByteArrayToString(data, pos+1, data[pos] & 0xFF);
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
		byte[] attribute = Tools.IsNullOrEmpty(this.Attribute) ? null : Tools.StringToByteArray(this.Attribute);
		byte[] message = Tools.IsNullOrEmpty(this.Message) ? null : Tools.StringToByteArray(this.Message);
		// For an attribute of 2 bytes and a message of 3 bytes, the array is 3+2+3 = 8 bytes: the
		// type, 2, two attribute bytes, 3, then three message bytes.
		int resultLength = 3;
		resultLength += attribute == null ? 0 : attribute.length;
		resultLength += message == null ? 0 : message.length;

		byte[] result = new byte[resultLength];

		result[0] = (byte)NetMessageTypeEnum.PushMsg.GetValue();
		int pos = 1;
		if(attribute == null){
			result[pos] = 0;
			pos += 1;
		}else{
			if(attribute.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(attribute, 0, result, pos, 255);
				pos += 255;
			}else{
				result[pos] = (byte)attribute.length;
				pos += 1;
				System.arraycopy(attribute, 0, result, pos, attribute.length);
				pos += attribute.length;
			}
		}
		// A null or empty message still writes a 0 length byte as the last byte.
		if(message == null){
			result[pos] = 0;
		}else{
			if(message.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(message, 0, result, pos, 255);
			}else{
				result[pos] = (byte)message.length;
				pos += 1;
				System.arraycopy(message, 0, result, pos, message.length);
			}
		}
		return result;
	}
}
