/*
 * Carries a purchase code, the account that used it and the time of use as three length-prefixed
 * strings after a one-byte message type. ToBytes writes the type and then, for each field, a
 * length byte followed by that many bytes. A null or empty field is written as a single 0 length
 * byte, and no field is written with more than 255 bytes. FromBytes walks the same layout with a
 * moving position and returns null for a null array, a short array, a wrong type byte or any
 * exception while reading. Both methods must keep the field order PurchaseCode, UseUserAccount,
 * UseTime.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 消息:开通码使用结果通知（上行）
 *
 */
public class PurchaseCodeUseMsg implements INetMsgSerialize{

	//开通码
	public String PurchaseCode;
	//使用开通码的用户帐号
	public String UseUserAccount;
	//使用开通码的时间
	public String UseTime;

	/**
	 * Fields start empty rather than null, so a field that is absent on the wire stays an empty
	 * string after FromBytes.
	 */
	public PurchaseCodeUseMsg(){
		PurchaseCode = "";
		UseUserAccount = "";
		UseTime = "";
	}

	/**
	 * 从字节数组还原成 MSG
	 * @param data 要解析的字节数组
	 * @return 解析出来的 MSG
	 */
	public static PurchaseCodeUseMsg FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		// Four bytes is the smallest valid message: the type byte plus three zero length bytes.
		if(data.length < 4){
			return  null;
		}
		if(data[0] != (byte)NetMessageTypeEnum.PurchaseCoddUse.GetValue()){
			return null;
		}
		try {

			PurchaseCodeUseMsg msg = new PurchaseCodeUseMsg();
			int pos = 1;
			// pos is 1 here, so the first string starts at offset 2; pos then skips both the
			// length byte and the string.
			if(data[pos] > 0){
				msg.PurchaseCode = Tools.ByteArrayToString(data, 2, data[pos]);
				pos += 1 + data[pos];
			}else{
				pos += 1;
			}
			if(data[pos] > 0){
				msg.UseUserAccount = Tools.ByteArrayToString(data, pos+1, data[pos]);
				pos += 1 + data[pos];
			}else{
				pos += 1;
			}
			// The last field does not move pos, since nothing follows it.
			if(data[pos] > 0){
				msg.UseTime = Tools.ByteArrayToString(data, pos+1, data[pos]);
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
		byte[] purchaseCode = Tools.IsNullOrEmpty(this.PurchaseCode) ? null : Tools.StringToByteArray(this.PurchaseCode);
		byte[] useUserAccount = Tools.IsNullOrEmpty(this.UseUserAccount) ? null : Tools.StringToByteArray(this.UseUserAccount);
		byte[] useTime = Tools.IsNullOrEmpty(this.UseTime) ? null : Tools.StringToByteArray(this.UseTime);

		// Four fixed bytes (the type and three length bytes) plus the encoded field sizes; for
		// example, fields of 6, 5 and 0 bytes give 4+6+5+0 = 15.
		int resultLength = 4;
		resultLength += purchaseCode == null ? 0 : purchaseCode.length;
		resultLength += useUserAccount == null ? 0 : useUserAccount.length;
		resultLength += useTime == null ? 0 : useTime.length;

		byte[] result = new byte[resultLength];

		result[0] = (byte)NetMessageTypeEnum.PurchaseCoddUse.GetValue();
		int pos = 1;

		if(purchaseCode == null){
			result[pos] = 0;
			pos += 1;
		}else{
			// A field of 255 bytes or more is cut to its first 255 bytes, since one length byte
			// cannot count higher.
			if(purchaseCode.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(purchaseCode, 0, result, pos, 255);
				pos += 255;
			}else{
				result[pos] = (byte)purchaseCode.length;
				pos += 1;
				System.arraycopy(purchaseCode, 0, result, pos, purchaseCode.length);
				pos += purchaseCode.length;
			}
		}

		if(useUserAccount == null){
			result[pos] = 0;
			pos += 1;
		}else{
			if(useUserAccount.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(useUserAccount, 0, result, pos, 255);
				pos += 255;
			}else{
				result[pos] = (byte)useUserAccount.length;
				pos += 1;
				System.arraycopy(useUserAccount, 0, result, pos, useUserAccount.length);
				pos += useUserAccount.length;
			}
		}

		// This branch leaves pos unchanged because it is the last write.
		if(useTime == null){
			result[pos] = 0;
		}else{
			if(useTime.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(useTime, 0, result, pos, 255);
			}else{
				result[pos] = (byte)useTime.length;
				pos += 1;
				System.arraycopy(useTime, 0, result, pos, useTime.length);
			}
		}
		return result;
	}
}
