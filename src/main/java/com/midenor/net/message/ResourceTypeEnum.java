/*
 * Lists the resource kinds a resource message can carry, each tied to a fixed integer code from 0
 * to 13 that is sent as the resource type byte. GetValue gives the code, and BuildFrom maps a code
 * back to its constant.
 */
package com.midenor.net.message;

/**
 * 资源类型枚举
 *
 */
public enum ResourceTypeEnum {

	//指定资源类型未知
	Unknown(0),


	//数据文件（例如 DRE,MP3,MP4,ICON,XML 等）
	Data_word(1),
	//联想类词汇数据(xml压缩文件)
	Data_word_xml(2),
	//联想类词汇中的单词图标
	Data_word_icon(3),
	//联想类词汇中的单词指向的图片
	Data_word_image(4),
	//联想类词汇中的单词指向的单词级音频
	Data_word_audio(5),
	//联想类词汇中的单词指向的单词级视频
	Data_word_video(6),
	//《新概念英语》全套视频
	Data_saeBook(7),

	//系统词库(离线文本词库提升速度)
	Data_wordlist(8),
	//系统词典（用户在线查询词汇时使用的本地词典）
	Data_dictionary(9),

	//数据版本文件
	Data_dataversion(10),

	//用户数据文件
	User_data(11),

	//Word Web windows 系统 可执行文件
	EXE_windows(12),

	//Word Web android 系统 可执行文件
	APK_android(13);


	/**
	 * The wire code of the constant, fixed at construction.
	 */
	private int value;

	private ResourceTypeEnum(int value){this.value = value;}

	public int GetValue(){return this.value; }

	/**
	 * Checks each known code in turn; 0 and any unlisted code, such as 14 or a negative value,
	 * return Unknown.
	 */
	public static ResourceTypeEnum BuildFrom(int type){
		if(type == Data_word.GetValue()) return Data_word;
		if(type == Data_word_xml.GetValue()) return Data_word_xml;
		if(type == Data_word_icon.GetValue()) return Data_word_icon;
		if(type == Data_word_image.GetValue()) return Data_word_image;
		if(type == Data_word_audio.GetValue()) return Data_word_audio;
		if(type == Data_word_video.GetValue()) return Data_word_video;
		if(type == Data_saeBook.GetValue()) return Data_saeBook;
		if(type == Data_wordlist.GetValue()) return Data_wordlist;
		if(type == Data_dictionary.GetValue()) return Data_dictionary;
		if(type == Data_dataversion.GetValue()) return Data_dataversion;
		if(type == User_data.GetValue()) return User_data;
		if(type == EXE_windows.GetValue()) return EXE_windows;
		if(type == APK_android.GetValue()) return APK_android;
		return Unknown;
	}

}
