/*
 * Builds relative paths for the app's resource layout by joining fixed names with "/". Most paths
 * sit under the directory from DefaultDataDirectoryPath, and a few, such as Update, ShareData and
 * Log, are top-level. The static name fields are not final. Methods read them at each call, while
 * field initializers read them only once.
 */
package com.midenor.config;

/**
 * 定义资源文件布局
 */
public class DataLayoutConfiguration
{
	/**
	 * 默认更新包文件名
	 */
	public static String DefaultAppName = "MideNor.apk";

	/**
	 * Read at call time by DefaultIndexDictionaryFilePath, so reassigning it changes that path.
	 */
	public static String DefaultIndexDictionaryFileName = "IndexDictionary.txt";

	public static String DefaultSysconfigFileName = "SysConfig.txt";

	public static String WordBookProfileName = "book_index.txt";

	/**
	 * Built once when the class initializes, so a later change to WordBookProfileName is not
	 * reflected here.
	 */
	public static String DefaultWordBookProfileFilePath = "Data/WordLists/" + WordBookProfileName;

	public static String PatternBookProfileName = "z_pattern_book_index.txt";

	public static String DefaultPatternDictionaryFileName = "z_PatternDictionary.txt";

	/**
	 * Like DefaultWordBookProfileFilePath, fixed at class initialization.
	 */
	public static String DefaultPatternBookProfileFilePath = "Data/WordLists/" + PatternBookProfileName;

	public static String DefaultProvienceFileName = "province.json";

	public static String CMUDicFileName = "cmudict.txt";

	public static String CMUDicGzipFileName = "cmudictgz.txt";

	/**
	 * Relative to a lowercase "audios" directory, not under the Data root.
	 */
	public static String AbcTokenFilePath = "audios/english_token_language.wav";
	public static String NiceTokenFilePath = "audios/english_token_nice.wav";

	/**
	 * Every path under Data goes through this method, so changing it moves all of those paths
	 * together.
	 */
	public static String DefaultDataDirectoryPath()
	{
		String dataPath = "Data";
		return dataPath;
	}

	public static String DefaultCommonResDirectoryPath()
	{
		String path = DefaultDataDirectoryPath() + "/Res";
		return path;
	}

	public static String DefaultDictionaryDirectoryPath()
	{
		String path = DefaultDataDirectoryPath() + "/Dictionaries";
		return path;
	}

	public static String DefaultWordListDirectoryPath()
	{
		String path = DefaultDataDirectoryPath() + "/WordLists";
		return path;
	}

	/**
	 * 目录Data/WordLists/IndexDictionary.txt
	 */
	public static String DefaultIndexDictionaryFilePath()
	{
		String ret = DefaultWordListDirectoryPath() + "/" + DefaultIndexDictionaryFileName;
		return ret;
	}

	public static String DefaultPatternDictionaryFilePath()
	{
		// Resolves to "Data/WordLists/z_PatternDictionary.txt".
		String ret = DefaultWordListDirectoryPath() + "/" + DefaultPatternDictionaryFileName;
		return ret;
	}

	public static String DefaultImageDirectoryPath()
	{
		String path = DefaultDataDirectoryPath() + "/Images";
		return path;
	}

	public static String DefaultIconPictureDirectoryPath()
	{
		String path = DefaultDataDirectoryPath() + "/Icons";
		return path;
	}

	public static String DefaultVideoDirectoryPath()
	{
		String path = DefaultDataDirectoryPath() + "/Videos";
		return path;
	}

	public static String DefaultAudioDirectoryPath()
	{
		// Reads SysConfiguration.MySpeakerName at each call, so a changed speaker gives a
		// different directory.
		return DefaultAudioDirectoryPath(SysConfiguration.MySpeakerName);
	}

	public static String DefaultAudioDirectoryPath(String speakerName)
	{
		// The speaker name is appended with no separator, so "Male" gives "Data/AudiosMale" and an
		// empty name gives "Data/Audios".
		String path = DefaultDataDirectoryPath() + "/Audios" + speakerName;
		return path;
	}

	/**
	 * This and the following directory methods return top-level names that are not under Data.
	 */
	public static String DefaultUpdateDirectionaryPath()
	{
		String path = "Update";
		return path;
	}

	public static String DefaultShareDataDirectoryPath()
	{
		String path = "ShareData";
		return path;
	}

	public static String DefaultTeacherPicDirectoryPath()
	{
		String path = "TeacherData";
		return path;
	}

	public static String DefaultPartnerLogoDirectoryPath()
	{
		String path = "PartnerLogo";
		return path;
	}

	public static String DefaultGoodsPicDirectoryPath()
	{
		String path = "GoodsPic";
		return path;
	}

	public static String DefaultLogDirectoryPath()
	{
		String path = "Log";
		return path;
	}

	public static String DefaultShareInfoFilePath()
	{
		// Resolves to "ShareData/ShareData.txt".
		String ret = DefaultShareDataDirectoryPath() + "/ShareData.txt";
		return ret;
	}

	public static String DefaultShareIconPictureDirectoryPath()
	{
		String ret = DefaultShareDataDirectoryPath() + "/Pics";
		return ret;
	}

	// 用户头像图片路径
	public static String DefaultUserIconPictureDirectoryPath()
	{
		String ret = DefaultShareDataDirectoryPath() + "/UserIcons";
		return ret;
	}

	public static String DefaultSaeBookDirectoryPath()
	{
		String ret = DefaultDataDirectoryPath() + "/SaeBooks";
		return ret;
	}

	public static String DefaultMultiSpellingDictionaryFilePath()
	{
		// All dictionary files resolve under "Data/Dictionaries".
		String ret = DefaultDictionaryDirectoryPath() + "/MultiSpellingDictionary.txt";
		return ret;
	}

	// 非规则变化词典(eg:students--student)(comparatives,perfect and past participle tense)
	public static String DefaultUnregularTransDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/UnregularTransDictionary.txt";
		return ret;
	}

	public static String DefaultMeaningDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/MeaningDictionary.txt";
		return ret;
	}

	public static String DefaultRootDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/RootDictionary.txt";
		return ret;
	}

	// 发音相同词典
	public static String DefaultSamePronunciationDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/SamePronunciationDictionary.txt";
		return ret;
	}

	// 意思相近词典
	public static String DefaultSimiliarMeaningDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/SimiliarMeaningDictionary.txt";
		return ret;
	}

	// 拼写相近词典
	public static String DefaultSimiliarSpellingDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/SimiliarSpellingDictionary.txt";
		return ret;
	}

	// 反义词词典
	public static String DefaultAntonymDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/AntonymDictionary.txt";
		return ret;
	}

	public static String DefaultRelatedWordsDictionaryFilePath()
	{
		String ret = DefaultDictionaryDirectoryPath() + "/RelatedWordsDictionary.txt";
		return ret;
	}

	public static String DefaultDiaryFilePath()
	{
		String path = DefaultDataDirectoryPath() + "/diary.txt";
		return path;
	}
}
