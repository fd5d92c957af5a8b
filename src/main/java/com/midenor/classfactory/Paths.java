package com.midenor.classfactory;

//单词资源路径：各目录为相对路径，文件路径由目录、分隔符与文件名拼接
public class Paths implements IPath {

    //路径分隔符
    public static final String DirectorySeparatorChar = "/";

    private String _wordName;
    private String _audioDirectory;
    private String _picDirectory;
    private String _videoDirectory;
    private String _wordFileDirectory;
    private String _dictionaryDirectory;
    private String _iconPicDirectory;
    private String _indexDictionaryFileName;
    private String _unregularTransDictionaryFileName = "UnregularTransDictionary.txt";
    private String _meaningDictionaryFileName = "MeaningDictionary.txt";
    private String _rootDictionaryFileName = "RootDictionary.txt";
    private String _multiSpellingDictionaryFileName = "MultiSpellingDictionary.txt";
    private String _samePronunciationDictionaryFileName = "SamePronunciationDictionary.txt";
    private String _similiarMeaningDictionaryFileName = "SimiliarMeaningDictionary.txt";
    private String _similiarSpellingDictionaryFileName = "SimiliarSpellingDictionary.txt";
    private String _relatedWordsDictionaryFileName = "RelatedWordsDictionary.txt";

    //indexDictionaryFileName为null时使用默认索引词典文件名
    public Paths(String wordName, String audioDirectory, String picDirectory, String videoDirectory,
                 String wordFileDirectory, String dictionaryDirectory, String iconPicDirectory,
                 String indexDictionaryFileName) {
        _wordName = wordName;
        _audioDirectory = audioDirectory;
        _picDirectory = picDirectory;
        _videoDirectory = videoDirectory;
        _wordFileDirectory = wordFileDirectory;
        _dictionaryDirectory = dictionaryDirectory;
        _iconPicDirectory = iconPicDirectory;
        _indexDictionaryFileName = indexDictionaryFileName != null ? indexDictionaryFileName : com.midenor.config.DataLayoutConfiguration.DefaultIndexDictionaryFileName;
    }

    //单词名转为可作文件名的保存名：字母、数字、'.'、'-'不变，空格为'_'，其余字符为'~'加4位十六进制码
    public static String TransWordNameToSaveName(String wordName) {
        if (wordName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : wordName.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            } else {
                sb.append('~').append(String.format("%04X", (int) c));
            }
        }
        return sb.toString();
    }

    //保存名还原为单词名
    public static String GetWordNameBySaveName(String saveName) {
        if (saveName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < saveName.length(); i++) {
            char c = saveName.charAt(i);
            if (c == '_') {
                sb.append(' ');
            } else if (c == '~' && i + 5 <= saveName.length()) {
                try {
                    sb.append((char) Integer.parseInt(saveName.substring(i + 1, i + 5), 16));
                    i += 4;
                } catch (NumberFormatException ee) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String Join(String directory, String fileName) {
        return directory + DirectorySeparatorChar + fileName;
    }

    @Override public String GetWordName() { return _wordName; }
    @Override public String GetIconPicFilePath() { return Join(_iconPicDirectory, TransWordNameToSaveName(_wordName)); }
    @Override public String GetDictionaryDirectory() { return _dictionaryDirectory; }
    @Override public String GetWordFileDirectory() { return _wordFileDirectory; }
    @Override public String GetPicDirectory() { return _picDirectory; }
    @Override public String GetAudioDirectory() { return _audioDirectory; }
    @Override public String GetVideoDirectory() { return _videoDirectory; }
    @Override public String GetIconPicDirectory() { return _iconPicDirectory; }
    @Override public String GetWordFilePath() { return Join(_wordFileDirectory, TransWordNameToSaveName(_wordName)); }

    @Override public String GetIndexDictionaryFilePath() { return GetDictionaryFilePath(_indexDictionaryFileName); }
    @Override public String GetUnregularTransDictionaryFilePath() { return GetDictionaryFilePath(_unregularTransDictionaryFileName); }
    @Override public String GetMeaningDictionaryFilePath() { return GetDictionaryFilePath(_meaningDictionaryFileName); }
    @Override public String GetRootDictionaryFilePath() { return GetDictionaryFilePath(_rootDictionaryFileName); }
    @Override public String GetMulitSpellingDictionaryFilePath() { return GetDictionaryFilePath(_multiSpellingDictionaryFileName); }
    @Override public String GetSamePronunciationDictionaryFilePath() { return GetDictionaryFilePath(_samePronunciationDictionaryFileName); }
    @Override public String GetSimiliarMeaningDictionaryFilePath() { return GetDictionaryFilePath(_similiarMeaningDictionaryFileName); }
    @Override public String GetSimiliarSpellingDictionaryFilePath() { return GetDictionaryFilePath(_similiarSpellingDictionaryFileName); }
    @Override public String GetRelatedWordsDictionaryFilePath() { return GetDictionaryFilePath(_relatedWordsDictionaryFileName); }

    @Override public String GetDictionaryFilePath(String listName) { return Join(_dictionaryDirectory, listName); }

    @Override public void SetIconPicDirectory(String iconPicDirectory) { _iconPicDirectory = iconPicDirectory; }
    @Override public void SetWordFileDirectory(String wordFileDirectory) { _wordFileDirectory = wordFileDirectory; }
    @Override public void SetPicDirectory(String picDirectory) { _picDirectory = picDirectory; }
    @Override public void SetAudioDirectory(String audioDirectory) { _audioDirectory = audioDirectory; }
    @Override public void SetVideoDirectory(String videoDirectory) { _videoDirectory = videoDirectory; }
    @Override public void SetWordFileName(String wordFileName) { _wordName = wordFileName; }

    @Override public void SetIndexDictionaryFileName(String name) { _indexDictionaryFileName = name; }
    @Override public void SetUnregularTransDictionaryFileName(String name) { _unregularTransDictionaryFileName = name; }
    @Override public void SetMeaningDictionaryFileName(String name) { _meaningDictionaryFileName = name; }
    @Override public void SetRootDictionaryFileName(String name) { _rootDictionaryFileName = name; }
    @Override public void SetMulitSpellingDictionaryFilePath(String name) { _multiSpellingDictionaryFileName = name; }
    @Override public void SetSamePronunciationDictionaryFileName(String name) { _samePronunciationDictionaryFileName = name; }
    @Override public void SetSimiliarMeaningDictionaryFileName(String name) { _similiarMeaningDictionaryFileName = name; }
    @Override public void SetSimiliarSpellingDictionaryFileName(String name) { _similiarSpellingDictionaryFileName = name; }
    @Override public void SetRelatedWordsDictionaryFileName(String name) { _relatedWordsDictionaryFileName = name; }
}
