/*
 * Encodes a suggested conversation as a type byte followed by four length-prefixed strings in a
 * fixed order: sender id, receiver id, attribute and text. ToBytes writes each present field as a
 * length byte and at most 255 bytes, and each absent field as a single 0 byte, so the layout stays
 * readable field by field. FromBytes walks the same order with a running position and reads
 * lengths as unsigned. It returns null when the input is null, shorter than five bytes or of
 * another type, or when reading throws.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 消息:推荐会话
 *
 */
public class SuggestionTalkMsg implements INetMsgSerialize{

	//来源的userID
	public String From;
	//目的userID
	public String To;
	//用来描述该会话的属性
	public String Attribute;
	//会话文本
	public String TalkMsg;

	public SuggestionTalkMsg(){
		From = "";
		To = "";
		Attribute = "";
		TalkMsg = "";
	}

	/**
	 * 从字节数组还原成 MSG
	 * @param data 要解析的字节数组
	 * @return 解析出来的 MSG
	 */
	public static SuggestionTalkMsg FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		// Five bytes: the type plus four empty length bytes.
		if(data.length < 5){
			return null;
		}
		if(data[0] != (byte)NetMessageTypeEnum.SuggestionTalk.GetValue()){
			return null;
		}
		try {

			SuggestionTalkMsg msg = new SuggestionTalkMsg();
			int pos = 1;
			// pos is 1 at this point, so the sender string begins at offset 2.
			if((data[pos] & 0xFF) > 0){
				msg.From = Tools.ByteArrayToString(data, 2, data[pos] & 0xFF);
				pos += 1 + (data[pos] & 0xFF);
			}else{
				pos += 1;
			}
			// Each later field's length byte sits right after the previous string, so a wrong
			// length earlier shifts every field after it.
			if((data[pos] & 0xFF) > 0){
				msg.To = Tools.ByteArrayToString(data, pos+1, data[pos] & 0xFF);
				pos += 1 + (data[pos] & 0xFF);
			}else{
				pos += 1;
			}
			if((data[pos] & 0xFF) > 0){
				msg.Attribute = Tools.ByteArrayToString(data, pos+1, data[pos] & 0xFF);
				pos += 1 + (data[pos] & 0xFF);
			}else{
				pos += 1;
			}
			// The text is last, so pos is not advanced after it.
			if((data[pos] & 0xFF) > 0){
				msg.TalkMsg = Tools.ByteArrayToString(data, pos+1, data[pos] & 0xFF);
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
		byte[] from  = Tools.IsNullOrEmpty(this.From) ? null : Tools.StringToByteArray(this.From);
		byte[] to  = Tools.IsNullOrEmpty(this.To) ? null : Tools.StringToByteArray(this.To);
		byte[] attribute  = Tools.IsNullOrEmpty(this.Attribute) ? null : Tools.StringToByteArray(this.Attribute);
		byte[] talkMsg  = Tools.IsNullOrEmpty(this.TalkMsg) ? null : Tools.StringToByteArray(this.TalkMsg);

		// The type byte plus four length bytes, then the encoded sizes; for example, fields of 3,
		// 3, 0 and 10 bytes give 5+16 = 21 bytes.
		int resultLength = 5;
		resultLength += from == null ? 0 : from.length;
		resultLength += to == null ? 0 : to.length;
		resultLength += attribute == null ? 0 : attribute.length;
		resultLength += talkMsg == null ? 0 : talkMsg.length;

		byte[] result = new byte[resultLength];

		result[0] = (byte)NetMessageTypeEnum.SuggestionTalk.GetValue();
		int pos = 1;

		if(from == null){
			result[pos] = 0;
			pos += 1;
		}else{
			// Lengths of 255 or more are written as 255, and only the first 255 bytes are copied.
			if(from.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(from, 0, result, pos, 255);
				pos += 255;
			}else{
				result[pos] = (byte)from.length;
				pos += 1;
				System.arraycopy(from, 0, result, pos, from.length);
				pos += from.length;
			}
		}


		if(to == null){
			result[pos] = 0;
			pos += 1;
		}else{
			if(to.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(to, 0, result, pos, 255);
				pos += 255;
			}else{
				result[pos] = (byte)to.length;
				pos += 1;
				System.arraycopy(to, 0, result, pos, to.length);
				pos += to.length;
			}
		}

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

		// An absent text still takes its 0 length byte as the final byte of the array.
		if(talkMsg == null){
			result[pos] = 0;
		}else{
			if(talkMsg.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(talkMsg, 0, result, pos, 255);
			}else{
				result[pos] = (byte)talkMsg.length;
				pos += 1;
				System.arraycopy(talkMsg, 0, result, pos, talkMsg.length);
			}
		}
		return result;
	}
}
