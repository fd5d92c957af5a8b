/*
 * Declares path lookups for the word name, the media and dictionary directories, the current word
 * file and each dictionary file, plus setters for those directories and file names. Only
 * signatures are declared here. How a getter joins a directory to a file name, and any default
 * values, are left to the implementing class.
 */
package com.midenor.classfactory;

//路径接口
public interface IPath {
    String GetWordName();//获取单词名称

    String GetIconPicFilePath();//获取图标文件路径
    String GetDictionaryDirectory();//获取词典文件夹路径
    String GetWordFileDirectory();//获取单词图库文件夹路径
    String GetPicDirectory();//获取Pic文件夹路径
    String GetAudioDirectory();//获取Audio文件夹路径
    String GetVideoDirectory();//获取Video文件夹路径
    String GetIconPicDirectory();//获取Ico文件夹路径
    String GetWordFilePath();//获取当前单词图库文件路径

    /**
     * The nine getters from here down each return one fixed dictionary's file path.
     * GetDictionaryFilePath below takes the list name as a parameter instead.
     */
    String GetIndexDictionaryFilePath();//获取索引词典文件路径
    String GetUnregularTransDictionaryFilePath();//获取"UnregularTransDic"路径
    String GetMeaningDictionaryFilePath();//获取"MeaningDic"路径
    String GetRootDictionaryFilePath();//获取"RootDic"路径
    String GetMulitSpellingDictionaryFilePath();//获取"MultiSpellingDic"路径
    String GetSamePronunciationDictionaryFilePath();//获取"SamePronunciationDic"路径
    String GetSimiliarMeaningDictionaryFilePath();//获取"SimiliarMeaningDic"路径
    String GetSimiliarSpellingDictionaryFilePath();//获取"SimiliarSpellingDic"路径
    String GetRelatedWordsDictionaryFilePath();//获取"RelatedWordsDic"路径



    //获取词典文件路径
    String GetDictionaryFilePath(String listName);

    /**
     * Each setter feeds the value that the getter of the same subject reports.
     */
    void SetIconPicDirectory(String iconPicDirectory);
    void SetWordFileDirectory(String wordFileDirectory);
    void SetPicDirectory(String picDirectory);
    void SetAudioDirectory(String audioDirectory);
    void SetVideoDirectory(String videoDirectory);
    void SetWordFileName(String wordFileName);

    /**
     * Each dictionary setter pairs with one file-path getter above. The multi-spelling setter
     * calls its value a file path, while the others call theirs a file name, so check the
     * implementation before passing a bare name or a full path.
     */
    void SetIndexDictionaryFileName(String indexDictionaryFileName);
    void SetUnregularTransDictionaryFileName(String unregularTransDictionaryFilePath);
    void SetMeaningDictionaryFileName(String meaningDictionaryFilePath);
    void SetRootDictionaryFileName(String rootDictionaryFilePath);
    void SetMulitSpellingDictionaryFilePath(String mulitSpellingDictionaryFilePath);
    void SetSamePronunciationDictionaryFileName(String samePronunciationDictionaryFilePath);
    void SetSimiliarMeaningDictionaryFileName(String similiarMeaningDictionaryFilePath);
    void SetSimiliarSpellingDictionaryFileName(String similiarSpellingDictionaryFilePath);
    void SetRelatedWordsDictionaryFileName(String relatedWordsDictionaryFilePath);
}
