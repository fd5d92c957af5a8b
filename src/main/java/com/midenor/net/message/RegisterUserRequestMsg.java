/*
 * Builds and parses the registration request: a type byte, then user name, password, recommending
 * user and cellphone, each as a length byte and up to 255 bytes. ToBytes refuses to build a
 * message without a user name and password and returns null instead. The two later fields may be
 * empty and are then written as a single 0 length byte. FromBytes reads the four fields in the
 * same order with unsigned lengths. It returns null when the array is null, too short or of
 * another type, or when reading throws.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 注册用户的上传请求
 *
 */
public class RegisterUserRequestMsg implements INetMsgSerialize {
		
	//注册用户名
	public  String UserName ;
	//注册密码
	public  String Password ;		
	//推荐用户
	public  String RecommandUser ;
	//绑定的手机号
	public  String Cellphone ;
	
	/**
	 * All four fields start empty, so unset optional values serialize as zero-length fields.
	 */
	public RegisterUserRequestMsg()
	{
		this.UserName = "";
		this.Password = "";
		this.RecommandUser = "";
		this.Cellphone = "";
	}

	/// <summary>
	/// 从字节数组还原成 MSG
	/// </summary>
	/// <param name="data">要解析的字节数组</param>
	/// <returns>解析出来的 MSG</returns>
	public static RegisterUserRequestMsg FromBytes(byte[] data){
		if(data == null){
			return null;
		}
		// Five bytes is the minimum: the type plus four length bytes.
		if(data.length < 5){
			return  null;
		}
		if(data[0] != (byte) NetMessageTypeEnum.RegisterUserRequest.GetValue()){
			return null;
		}
		try {
			RegisterUserRequestMsg msg = new RegisterUserRequestMsg();
			int pos = 1;
			// The first string starts at offset 2 because pos is 1; each later field starts one
			// byte after its own length byte.
			if((data[pos] & 0xFF) > 0){
				msg.UserName = Tools.ByteArrayToString(data, 2, data[pos] & 0xFF);
				pos += 1 + (data[pos] & 0xFF);
			}else{
				pos +=1;
			}
			if((data[pos] & 0xFF) > 0){
				msg.Password = Tools.ByteArrayToString(data, pos + 1, data[pos] & 0xFF);
				pos += 1 + (data[pos] & 0xFF);
			}else{
				pos += 1;
			}
			if((data[pos] & 0xFF) > 0){
				msg.RecommandUser = Tools.ByteArrayToString(data, pos + 1, data[pos] & 0xFF);
				pos += 1 + (data[pos] & 0xFF);
			}else{
				pos += 1;
			}
			if((data[pos] & 0xFF) > 0){
				msg.Cellphone = Tools.ByteArrayToString(data, pos + 1, data[pos] & 0xFF);
			}
			return msg;
		} catch (Exception e) {
			// A length byte pointing past the end of data throws inside the try and ends here with
			// null.
			return  null;
		}
	}
	
	public byte[] ToBytes(){
		// UserName and Password are required; if either is null or empty the whole result is null,
		// so callers must check it.
		if(this.UserName == null || this.UserName.isEmpty())
		{
			return null;
		}
		if(this.Password == null || this.Password.isEmpty())
		{
			return null;
		}
		byte[] userName = Tools.StringToByteArray(this.UserName);
		byte[] password = Tools.StringToByteArray(this.Password);
		byte[] recommandUser  = null;
		if(this.RecommandUser != null && !this.RecommandUser.isEmpty() ){
			recommandUser  = Tools.StringToByteArray(this.RecommandUser);
		}
		byte[] cellphone = null;
		if(this.Cellphone != null && !this.Cellphone.isEmpty() ){
			cellphone = Tools.StringToByteArray(this.Cellphone);
		}
		// 消息类型 1 字节 + 4 个长度字节
		int resultLength = 0;
		// Each field counts at most 255 bytes, matching the truncation applied when it is written;
		// for example, a 4-byte name and a 6-byte password with no other fields give 4+5+6 = 15
		// bytes.
		if(userName.length >= 255){
			resultLength += 255 + 5;
		}else{
			resultLength += userName.length + 5;
		}
		if(password.length >= 255){
			resultLength += 255;
		}else{
			resultLength += password.length;
		}
		if(recommandUser != null){
			if(recommandUser.length >= 255){
				resultLength += 255;
			}else{
				resultLength += recommandUser.length;
			}
		}
		if(cellphone != null){
			if(cellphone.length >= 255){
				resultLength += 255;
			}else{
				resultLength += cellphone.length;
			}
		}
		
		byte[] result = new byte[resultLength];
		
		result[0] = (byte)NetMessageTypeEnum.RegisterUserRequest.GetValue();
		int pos = 1;
		if(userName.length >= 255){
			result[pos] = (byte)255;
			pos += 1;
			System.arraycopy(userName,0, result,pos, 255);
			pos += 255;
		}else{
			result[pos] = (byte)userName.length;
			pos += 1;
			System.arraycopy(userName,0, result,pos, userName.length);
			pos += userName.length;
		}
		
		if(password.length >= 255){
			result[pos] = (byte)255;
			pos += 1;
			System.arraycopy(password,0, result,pos, 255);
			pos += 255;
		}else{
			result[pos] = (byte)password.length;
			pos += 1;
			System.arraycopy(password,0, result,pos, password.length);
			pos += password.length;
		}
		// Optional fields write a 0 length byte when absent, so FromBytes still finds the
		// cellphone length in the right place.
		if(recommandUser == null){
			result[pos] = 0;
			pos += 1;
		}else{
			if(recommandUser.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(recommandUser,0, result,pos, 255);
				pos += 255;
			}else{
				result[pos] = (byte)recommandUser.length;
				pos += 1;
				System.arraycopy(recommandUser,0, result,pos, recommandUser.length);
				pos += recommandUser.length;
			}
		}
		// The cellphone is the last field, so pos is not advanced after it.
		if(cellphone == null){
			result[pos] = 0;
		}else{
			if(cellphone.length >= 255){
				result[pos] = (byte)255;
				pos += 1;
				System.arraycopy(cellphone,0, result,pos, 255);
			}else{
				result[pos] = (byte)cellphone.length;
				pos += 1;
				System.arraycopy(cellphone,0, result,pos, cellphone.length);
			}
		}
		
		return result;
	}
}
