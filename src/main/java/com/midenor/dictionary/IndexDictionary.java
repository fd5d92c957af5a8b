package com.midenor.dictionary;

import android.util.Xml;

import com.midenor.data.IDataAccess;
import com.midenor.tools.Tools;
import com.midenor.tools.XMLTools;
import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 单词字典（索引模式)
 */
public class IndexDictionary implements IDictionary, IEdit
{
	// 数据部分

	/**
	 * 字典版本
	 */
	protected String _version;

	/**
	 * 字典描述
	 */
	protected String _dicDescription;

	/**
	 * 词汇列表(Key)
	 */
	protected List<String> _dicKey;

	/**
	 * 词汇列表(数据部分)
	 */
	protected List<OneIndexNode> _dic;

	// 状态

	/**
	 * 是否是脏的。
	 * 设计该方法的原因是，对内容的修改可以通过设置是否是脏的来判断是否该内容需要保存
	 */
	private boolean _isDirty;

	/**
	 * 初始化一个新的空"单词字典（索引模式)"
	 */
	public IndexDictionary() {
		// Invariant: _dicKey and _dic are parallel lists, so the key at index i belongs to the
		// node at index i. Both stay null until the first Add, and every method that edits one
		// list must edit the other at the same index.
		_dicKey = null;
		_dic = null;
		_version = new String();
		_dicDescription = new String();
		_isDirty = false;
	}

	/**
	 * 获取词汇数量
	 *
	 * @return 词汇数量
	 */
	@Override
	public int GetItemSum() {
		if (_dicKey != null) {
			return _dicKey.size();
		} else {
			return 0;
		}
	}

	/**
	 * 获取内部Key列表
	 *
	 * @return 存放每个项的键的集合
	 */
	@Override
	public List<String> GetKeys() {
		if (_dicKey == null)
			return new ArrayList<String>();

		// This is the live internal list, so changes a caller makes to it change the dictionary
		// and can break its pairing with _dic. The empty list returned above is detached, so
		// adding to it changes nothing.
		return _dicKey;
	}

	/**
	 * 获取指定位置的单词
	 *
	 * @param index 位置
	 * @return 单词
	 */
	public String GetKey(int index) {
		if (_dicKey == null)
			return null;

		// An index outside the list yields null, as does a dictionary with no entries yet.
		if (index < 0 || index >= _dicKey.size())
			return null;

		return _dicKey.get(index);
	}

	/**
	 * 获取Value
	 *
	 * @param key
	 *            要获取其值的键
	 * @return 与该键相关联的值
	 */
	@Override
	public Object GetValue(String key) {
		if (key == null || key.isEmpty())
			return null;

		if (_dicKey == null || _dic == null) {
			return null;
		}

		// indexOf finds the first match only. Add does not reject duplicates, so later entries for
		// a repeated word are reachable only by index.
		int index = _dicKey.indexOf(key);
		if (index >= 0 && index < _dic.size()) {
			return _dic.get(index);
		}
		return null;
	}

	/**
	 * 获取指定位置的值
	 *
	 * @param index 位置
	 * @return 与该键相关联的值
	 */
	public Object GetValue(int index) {
		if (_dic == null || index < 0 || index >= _dic.size()) {
			return null;
		}
		return _dic.get(index);
	}

	/**
	 * 获取字典版本
	 *
	 * @return 字典版本
	 */
	@Override
	public String GetVersion() {
		return _version;
	}

	/**
	 * 获取字典描述
	 *
	 * @return 字典描述
	 */
	@Override
	public String GetDescription() {
		return _dicDescription;
	}

	/**
	 * 设置字典版本
	 *
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary SetVersion(String version) {
		_version = version;
		return this;
	}

	/**
	 * 设置字典描述
	 *
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary SetDescription(String description) {
		_dicDescription = description;
		return this;
	}

	/**
	 * 添加新词汇
	 *
	 * @param word
	 *            词汇的的词
	 * @param pronunciation
	 *            词汇的发音
	 * @param briefExplanation
	 *            词汇的简介(一般意思)
	 * @param englishSentence
	 *            词汇的例句
	 * @param gengerTypes
	 *            词汇的词性
	 * @param learnStatus
	 *            词汇的学习状态
	 * @param memorizedTimes
	 *            记忆次数
	 * @param lastMemorizeTime
	 *            上次记忆时间
	 * @param nextMemorizeTime
	 *            下次记忆时间
	 * @param groupId
	 *            所属的分组
	 * @param syllable
	 *            单词或句子的音节
	 * @param sentenceType
	 *            句子类型
	 * @param sentenceExplanation
	 *            该句子动态生成出来的解释
	 * @param memorizeWayType
	 *            记忆单词的方式
	 * @param memorizeWayDescription
	 *            记忆单词的描述内容
	 * @param userIdForJoke
	 *            模拟记忆短语的提交人标识
	 * @param userIdForPic
	 *            联想记忆图片的提交人标识
	 * @param userIdForMemoryWay
	 *            记忆方法的提交人标识
	 * @param userIdForSentence
	 *            例句标识
	 * @param userIdForExplanation
	 *            该句子静态解释的标识
	 * @param joke
	 *            模拟记忆短语
	 * @param picName
	 *            联想记忆的图片名称
	 * @param capterId
	 *            所属的课
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary Add(String word, String pronunciation, String briefExplanation, String englishSentence, int gengerTypes, int learnStatus, int memorizedTimes, long lastMemorizeTime, long nextMemorizeTime,
							   int groupId, String syllable, SentenceTypeEnum sentenceType, String sentenceExplanation, MemorizeWaysEnum memorizeWayType, String memorizeWayDescription, int userIdForJoke, int userIdForPic, int userIdForMemoryWay, int userIdForSentence, int userIdForExplanation, String joke, String picName, int capterId) {
		// A null or empty word adds nothing. A duplicate word is appended again rather than
		// replacing the existing entry. TotalMemorizedTimes, TotalWrongTimes and LastWrongTime
		// keep whatever OneIndexNode starts them with.
		if (word == null || word.isEmpty())
			return this;

		if (this._dicKey == null) {
			this._dicKey = new ArrayList<String>();
		}
		if (this._dic == null) {
			this._dic = new ArrayList<OneIndexNode>();
		}
		// Proper Key
		this._dicKey.add(word);
		OneIndexNode v = new OneIndexNode();
		v.Word = word;
		v.Pronunciation = pronunciation;
		v.BriefExplanation = briefExplanation;
		v.EnglishSentence = englishSentence;
		v.GengerTypes = gengerTypes;
		v.GroupId = groupId;
		v.LearnStatus = learnStatus;
		v.MemorizedTimes = memorizedTimes;
		v.LastMemorizeTime = lastMemorizeTime;
		v.NextMemorizeTime = nextMemorizeTime;
		v.Syllable = syllable;
		v.SentenceType = sentenceType;
		v.SentenceExplanation = sentenceExplanation;
		v.MemorizeWayType = memorizeWayType;
		v.MemorizeWayDescription = memorizeWayDescription;
		v.UserIdForJoke = userIdForJoke;
		v.UserIdForPic = userIdForPic;
		v.UserIdForMemoryWay = userIdForMemoryWay;
		v.UserIdForSentence = userIdForSentence;
		v.UserIdForExplanation = userIdForExplanation;
		v.Joke = joke;
		v.PicName = picName;
		v.CapterId = capterId;
		// Proper Value
		this._dic.add(v);
		return this;
	}

	/**
	 * 添加项
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary Add(String key, OneIndexNode value) {
		// Unlike the other Add, this one checks neither key nor value. The key need not equal
		// value.Word, but Sort and Shuffle later replace it with Word.
		if (this._dicKey == null) {
			this._dicKey = new ArrayList<String>();
		}
		if (this._dic == null) {
			this._dic = new ArrayList<OneIndexNode>();
		}
		// Proper Key
		this._dicKey.add(key);
		// Proper Value
		this._dic.add(value);
		return this;
	}

	/**
	 * 删除项
	 *
	 * @param key
	 *            键
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary Remove(String key) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dicKey == null || _dic == null) {
			return this;
		}

		// Only the first entry with this key is removed.
		int index = _dicKey.indexOf(key);
		// 删除对应位置的Key及其Value
		if (index >= 0 && index < _dic.size()) {
			this._dicKey.remove(index);
			this._dic.remove(index);
		}
		return this;
	}

	/**
	 * 删除项
	 *
	 * @param index
	 *            位置
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary Remove(int index) {
		if (this._dic == null || this._dicKey == null || index < 0 || index >= this._dic.size()) {
			return this;
		}

		// 删除对应位置的Key及其Value
		this._dicKey.remove(index);
		this._dic.remove(index);

		return this;
	}

	/**
	 * 清空
	 *
	 * @return 设置成功时返回自身的引用
	 */
	public IndexDictionary Clear() {
		// The lists are emptied but kept non-null. Version, description and the dirty flag are
		// unchanged.
		if (this._dicKey != null) {
			this._dicKey.clear();
		}
		if (this._dic != null) {
			this._dic.clear();
		}
		return this;
	}

	/**
	 * 获取单词的发音
	 *
	 * @param key 单词
	 * @return 发音
	 */
	public String GetPronunciation(String key) {
		// A missing key returns an empty string, which cannot be told apart from a stored empty
		// pronunciation.
		if (key == null || key.isEmpty()) {
			return new String();
		}

		if (_dic == null || _dicKey == null) {
			return new String();
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).Pronunciation;
		} else {
			return new String();
		}
	}

	/**
	 * 设置单词的发音
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 发音
	 */
	public IndexDictionary SetPronunciation(String key, String value) {
		// Setters do nothing when the key is absent and never mark the dictionary dirty, so
		// callers must call SetIsDirty themselves.
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).Pronunciation = value;
		}
		return this;
	}

	/**
	 * 获取单词的简洁释义
	 *
	 * @param key 单词
	 * @return 简洁释义
	 */
	public String GetBriefExplanation(String key) {
		if (key == null || key.isEmpty()) {
			return new String();
		}

		if (_dic == null || _dicKey == null) {
			return new String();
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).BriefExplanation;
		} else {
			return new String();
		}
	}

	/**
	 * 设置单词的简洁释义
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 简洁释义
	 * @return 该字典的引用
	 */
	public IndexDictionary SetBriefExplanation(String key, String value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).BriefExplanation = value;
		}
		return this;
	}

	/**
	 * 获取单词的音节
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @return 单词或句子的音节
	 */
	public String GetSyllable(String key) {
		if (Tools.IsNullOrEmpty(key)) {
			return "";
		}

		if (_dic == null || _dicKey == null) {
			return "";
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).Syllable;
		} else {
			return "";
		}
	}

	/**
	 * 设置单词的音节
	 *
	 * @param key 关键字 —— 单词，若该词是一个句子的话，请将句子当做一个词来看
	 * @param value 值 —— 要设置的句子音节
	 * @return 该字典的引用
	 */
	public IndexDictionary SetSyllable(String key, String value) {
		if (Tools.IsNullOrEmpty(key)) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).Syllable = value;
		}
		return this;
	}

	/**
	 * 获取句子或短语的类型
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @return 句子或短语的类型
	 */
	public SentenceTypeEnum GetSentenceType(String key) {
		// Empty stands for both a missing key and a stored Empty type.
		if (Tools.IsNullOrEmpty(key)) {
			return SentenceTypeEnum.Empty;
		}

		if (_dic == null || _dicKey == null) {
			return SentenceTypeEnum.Empty;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).SentenceType;
		} else {
			return SentenceTypeEnum.Empty;
		}
	}

	/**
	 * 设置句子的类型
	 *
	 * @param key 关键字 —— 单词，若该词是一个句子的话，请将句子当做一个词来看
	 * @param value 句子类型
	 * @return 该字典的引用
	 */
	public IndexDictionary SetSentenceType(String key, SentenceTypeEnum value) {
		if (Tools.IsNullOrEmpty(key)) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).SentenceType = value;
		}
		return this;
	}

	/**
	 * 获取句子或短语的原句
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @return 要得到的句子
	 */
	public String GetEnglishSentence(String key) {
		if (Tools.IsNullOrEmpty(key)) {
			return "";
		}

		if (_dic == null || _dicKey == null) {
			return "";
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).EnglishSentence;
		} else {
			return "";
		}
	}

	/**
	 * 设置句子或短语的原句
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @param value 要设置的句子
	 * @return 该字典的引用
	 */
	public IndexDictionary SetEnglishSentence(String key, String value) {
		if (Tools.IsNullOrEmpty(key)) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).EnglishSentence = value;
		}
		return this;
	}

	/**
	 * 获取句子或短语的解释
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @return 要得到的句子的解释
	 */
	public String GetSentenceExplanation(String key) {
		if (Tools.IsNullOrEmpty(key)) {
			return "";
		}

		if (_dic == null || _dicKey == null) {
			return "";
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).SentenceExplanation;
		} else {
			return "";
		}
	}

	/**
	 * 设置句子或短语的解释
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @param value 要设置的句子的解释
	 * @return 该字典的引用
	 */
	public IndexDictionary SetSentenceExplanation(String key, String value) {
		if (Tools.IsNullOrEmpty(key)) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).SentenceExplanation = value;
		}
		return this;
	}

	/**
	 * 获取记忆一个单词或短语的方式
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @return 记忆单词的方式
	 */
	public MemorizeWaysEnum GetMemorizeWayType(String key) {
		// Association is the fallback for a missing key, so a missing word cannot be told apart
		// from one stored with Association.
		if (Tools.IsNullOrEmpty(key)) {
			return MemorizeWaysEnum.Association;
		}

		if (_dic == null || _dicKey == null) {
			return MemorizeWaysEnum.Association;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).MemorizeWayType;
		} else {
			return MemorizeWaysEnum.Association;
		}
	}

	/**
	 * 设置记忆一个单词或短语的方式
	 *
	 * @param key 关键字 —— 单词，若该词是一个句子的话，请将句子当做一个词来看
	 * @param value 单词记忆方式
	 * @return 该字典的引用
	 */
	public IndexDictionary SetMemorizeWayType(String key, MemorizeWaysEnum value) {
		if (Tools.IsNullOrEmpty(key)) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).MemorizeWayType = value;
		}
		return this;
	}

	/**
	 * 获取记忆一个单词或短语的方式的描述
	 *
	 * @param key 词，若该词是一个句子的话，请将句子当做一个词来看
	 * @return 记忆一个单词或短语的方式的描述
	 */
	public String GetMemorizeWayDescription(String key) {
		if (Tools.IsNullOrEmpty(key)) {
			return "";
		}

		if (_dic == null || _dicKey == null) {
			return "";
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).MemorizeWayDescription;
		} else {
			return "";
		}
	}

	/**
	 * 设置记忆一个单词或短语的方式的描述
	 *
	 * @param key 关键字 —— 单词，若该词是一个句子的话，请将句子当做一个词来看
	 * @param value 记忆一个单词或短语的方式的描述
	 * @return 该字典的引用
	 */
	public IndexDictionary SetMemorizeWayDescription(String key, String value) {
		if (Tools.IsNullOrEmpty(key)) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).MemorizeWayDescription = value;
		}
		return this;
	}

	/**
	 * 获取所属的分组标识
	 *
	 * @param key 关键字 —— 单词
	 * @return 组标识
	 */
	public int GetGroupId(String key) {
		// The numeric getters return 0 for a missing key, the same as a stored 0.
		if (key == null || key.isEmpty()) {
			return 0;
		}

		if (_dic == null || _dicKey == null) {
			return 0;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).GroupId;
		} else {
			return 0;
		}
	}

	/**
	 * 设置所属的分组标识
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 要设置所属的分组标识
	 * @return 该字典的引用
	 */
	public IndexDictionary SetGroupId(String key, int value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).GroupId = value;
		}
		return this;
	}

	/**
	 * 获取词性（一个词可能有多个词性）
	 *
	 * @param key 关键字 —— 单词
	 * @return 词性
	 */
	public int GetGengerTypes(String key) {
		if (key == null || key.isEmpty()) {
			return 0;
		}

		if (_dic == null || _dicKey == null) {
			return 0;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).GengerTypes;
		} else {
			return 0;
		}
	}

	/**
	 * 设置词性（一个词可能有多个词性）
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 要设置的词性
	 * @return 该字典的引用
	 */
	public IndexDictionary SetGengerTypes(String key, int value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).GengerTypes = value;
		}
		return this;
	}

	/**
	 * 获取学习状态
	 *
	 * @param key 关键字 —— 单词
	 * @return 学习状态
	 */
	public int GetLearnStatus(String key) {
		if (key == null || key.isEmpty()) {
			return 0;
		}

		if (_dic == null || _dicKey == null) {
			return 0;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).LearnStatus;
		} else {
			return 0;
		}
	}

	/**
	 * 获取学习状态
	 *
	 * @param index 关键字 —— 单词位置
	 * @return 学习状态
	 */
	public int GetLearnStatus(int index) {
		// 返回相应的值
		if (_dic != null && index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).LearnStatus;
		} else {
			return 0;
		}
	}

	/**
	 * 设置学习状态
	 *
	 * @param key 关键字 —— 单词
	 * @param value 要设置的学习状态
	 * @return 该字典的引用
	 */
	public IndexDictionary SetLearnStatus(String key, int value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).LearnStatus = value;
		}
		return this;
	}

	/**
	 * 获取记忆次数
	 *
	 * @param key 关键字 —— 单词
	 * @return 记忆次数
	 */
	public int GetMemorizedTimes(String key) {
		if (key == null || key.isEmpty()) {
			return 0;
		}

		if (_dic == null || _dicKey == null) {
			return 0;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).MemorizedTimes;
		} else {
			return 0;
		}
	}

	/**
	 * 设置记忆次数
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 要设置的记忆次数
	 * @return 该字典的引用
	 */
	public IndexDictionary SetMemorizedTimes(String key, int value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).MemorizedTimes = value;
		}
		return this;
	}

	/**
	 * 获取上次记忆时间
	 *
	 * @param key 关键字 —— 单词
	 * @return 上次记忆时间
	 */
	public long GetLastMemorizeTime(String key) {
		if (key == null || key.isEmpty()) {
			return 0;
		}

		if (_dic == null || _dicKey == null) {
			return 0;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).LastMemorizeTime;
		} else {
			return 0;
		}
	}

	/**
	 * 设置上次记忆时间
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 要设置的上次记忆时间
	 * @return 该字典的引用
	 */
	public IndexDictionary SetLastMemorizeTime(String key, long value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).LastMemorizeTime = value;
		}
		return this;
	}

	/**
	 * 获取下次记忆时间
	 *
	 * @param key 关键字 —— 单词
	 * @return 下次记忆时间
	 */
	public long GetNextMemorizeTime(String key) {
		if (key == null || key.isEmpty()) {
			return 0;
		}

		if (_dic == null || _dicKey == null) {
			return 0;
		}

		int index = _dicKey.indexOf(key);

		// 返回相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			return _dic.get(index).NextMemorizeTime;
		} else {
			return 0;
		}
	}

	/**
	 * 设置下次记忆时间
	 *
	 * @param key 关键字 —— 单词
	 * @param value 值 —— 要设置的下次记忆时间
	 * @return 该字典的引用
	 */
	public IndexDictionary SetNextMemorizeTime(String key, long value) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).NextMemorizeTime = value;
		}
		return this;
	}

	/**
	 * 批量设置静态内容信息
	 *
	 * @param key 关键字 key
	 * @param pronunciation 发音
	 * @param briefExplanation 简洁解释
	 * @param englishSentence 例句
	 * @param gengerTypes 词性（一个词可能有多个词性）
	 * @param learnStatus 学习状态
	 * @param memorizedTimes 记忆次数
	 * @param lastMemorizeTime 上次记忆时间
	 * @param nextMemorizeTime 下次记忆时间
	 * @param groupId 所属的分组标识
	 * @return 该字典的引用
	 */
	public IndexDictionary SetContent(String key, String pronunciation, String briefExplanation, String englishSentence, int gengerTypes, int learnStatus, int memorizedTimes, long lastMemorizeTime,
									  long nextMemorizeTime, int groupId) {
		// Syllable, sentence type, memorize way, joke, picture and the submitter fields are left
		// untouched here.
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			_dic.get(index).Pronunciation = pronunciation;
			_dic.get(index).BriefExplanation = briefExplanation;
			_dic.get(index).EnglishSentence = englishSentence;
			_dic.get(index).GengerTypes = gengerTypes;
			_dic.get(index).LearnStatus = learnStatus;
			_dic.get(index).GroupId = groupId;
			_dic.get(index).MemorizedTimes = memorizedTimes;
			_dic.get(index).LastMemorizeTime = lastMemorizeTime;
			_dic.get(index).NextMemorizeTime = nextMemorizeTime;
		}
		return this;
	}

	/**
	 * 批量设置动态内容信息
	 *
	 * @param key 关键字 key
	 * @param learnStatus 学习状态
	 * @param memorizedTimes 记忆次数（其可以被减少或者重置为0）
	 * @param totalMemorizedTimes 总共记忆次数（其只能增加，用来分析用户熟识哪些单词）
	 * @param lastMemorizeTime 上次记忆时间
	 * @param nextMemorizeTime 下次记忆时间
	 * @param totalWrongTimes 总共错误次数
	 * @param lastWrongTime 上次错误时间
	 * @return 该字典的引用
	 */
	public IndexDictionary SetDynamicData(String key, int learnStatus, int memorizedTimes, int totalMemorizedTimes, long lastMemorizeTime, long nextMemorizeTime, int totalWrongTimes, long lastWrongTime) {
		if (key == null || key.isEmpty()) {
			return this;
		}

		if (_dic == null || _dicKey == null) {
			return this;
		}

		int index = _dicKey.indexOf(key);

		// 设置相应的值
		if (index >= 0 && index < _dic.size() && _dic.get(index) != null) {
			// Within this class, only this method sets TotalMemorizedTimes, TotalWrongTimes and
			// LastWrongTime.
			_dic.get(index).LearnStatus = learnStatus;
			_dic.get(index).MemorizedTimes = memorizedTimes;
			_dic.get(index).TotalMemorizedTimes = totalMemorizedTimes;
			_dic.get(index).LastMemorizeTime = lastMemorizeTime;
			_dic.get(index).NextMemorizeTime = nextMemorizeTime;
			_dic.get(index).TotalWrongTimes = totalWrongTimes;
			_dic.get(index).LastWrongTime = lastWrongTime;
		}
		return this;
	}

	/**
	 * 复制（词汇项本身为共享引用）
	 *
	 * @return 复制品
	 */
	public IndexDictionary Copy() {
		// Shallow copy: the lists are new but the OneIndexNode objects are shared, so a setter on
		// either dictionary changes the node seen by both. The dirty flag is not copied and starts
		// false.
		IndexDictionary copyOne = new IndexDictionary();
		copyOne._version = this._version;
		copyOne._dicDescription = this._dicDescription;
		if (this._dic != null) {
			copyOne._dic = new ArrayList<OneIndexNode>();
			for (int i = 0; i < this._dic.size(); i++) {
				copyOne._dic.add(this._dic.get(i));
			}
		}
		if (this._dicKey != null) {
			copyOne._dicKey = new ArrayList<String>();
			for (int i = 0; i < this._dicKey.size(); i++) {
				copyOne._dicKey.add(this._dicKey.get(i));
			}
		}
		return copyOne;
	}

	/**
	 * 对词典的词汇进行排序
	 */
	public void Sort(Comparator<OneIndexNode> comparator) {
		if ((this._dic == null)||comparator == null)
			return;

		// A comparator exception is swallowed, and the keys below are rebuilt from whatever order
		// _dic is left in.
		try {
			Collections.sort(_dic, comparator);
		}
		catch (Exception ex) {
		}
		// The key list is rebuilt from each node's Word so it follows the new order of _dic. A key
		// added through Add(String, OneIndexNode) that differs from its node's Word is replaced by
		// that Word.
		if (_dicKey == null)
			_dicKey = new ArrayList<String>();
		else
			_dicKey.clear();

		for (int i = 0; i < _dic.size(); i++)
			_dicKey.add(_dic.get(i).Word);
	}

	/**
	 * 对词典的词汇乱序排列
	 */
	public void Shuffle() {
		if (this._dic == null)
			return;

		// Keys are rebuilt after the shuffle, as in Sort, so each key stays paired with its node.
		Collections.shuffle(_dic);
		if (_dicKey == null)
			_dicKey = new ArrayList<String>();
		else
			_dicKey.clear();

		for (int i = 0; i < _dic.size(); i++)
			_dicKey.add(_dic.get(i).Word);
	}

	/**
	 * 取出子词典：直接在当前词典中删除不在限定子词中的项
	 *
	 * @param subWord 限定的子词
	 * @return 子词典（即当前词典自身）；参数或词典为空时返回null
	 */
	public IndexDictionary GetSubDictionary(List<String> subWord) {
		// Works in place and returns this, so the caller's dictionary loses every unlisted entry.
		// If no key matches, the result is empty but not null. Null is returned only when an input
		// or the dictionary is empty, and then nothing is removed.
		if (subWord == null || subWord.size() == 0 || this._dicKey == null || this._dicKey.size() == 0 || this._dic == null || this._dic.size() == 0)
			return null;

		int i = 0;
		// Advance i only when the key is kept, because removing slot i shifts the next entry into
		// i. Example: keys [a, b, c] with subWord [c]: remove a giving [b, c], remove b giving
		// [c], keep c, i becomes 1 and the loop ends.
		while (i < _dicKey.size()) {
			if (!subWord.contains(_dicKey.get(i))) {
				_dicKey.remove(i);
				_dic.remove(i);
			} else {
				i++;
			}
		}
		return this;
	}

	/**
	 * 是否是脏的。
	 * 设计该方法的原因是，对内容的修改可以通过设置是否是脏的来判断是否该内容需要保存
	 *
	 * @return true: 是脏的 ，false：不是脏的
	 */
	@Override
	public Boolean IsDirty() {
		return _isDirty;
	}

	/**
	 * 设置是否是脏的。
	 * 设计该方法的原因是，对内容的修改可以通过设置是否是脏的来判断是否该内容需要保存
	 */
	@Override
	public void SetIsDirty(Boolean value) {
		// Nothing in this class sets the flag itself, so it is true only after a caller sets it.
		_isDirty = value;
	}

	/**
	 * 序列化成字节流
	 *
	 * @return 序列化好的字节数组
	 */
	public byte[] ToBytes() {
		XmlSerializer serializer = Xml.newSerializer();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			// UTF-8 is given to both setOutput and the document declaration so the bytes match the
			// declared encoding.
			serializer.setOutput(content, "UTF-8");
			serializer.startDocument("UTF-8", false);

			serializer.startTag("", "IndexDictionary");
			if (this._dic != null) {
				// s counts every slot, null ones included, so it can exceed the number of Word
				// elements written.
				XMLTools.WriteAttribute(serializer, "", "s", String.valueOf(this._dic.size()));
				for (int i = 0; i < this._dic.size(); i++) {
					if (this._dic.get(i) == null)
						continue;

					// Only static content is written. Group id, learn status, memorize counts and
					// times, and wrong counts are left out, and gi carries CapterId, not GroupId.
					// A reader must use these same short attribute names.
					serializer.startTag("", "Word");
					// 单词
					XMLTools.WriteAttribute(serializer, "", "k", this._dic.get(i).Word);
					// 发音
					XMLTools.WriteAttribute(serializer, "", "p", this._dic.get(i).Pronunciation);
					// 简洁解释
					XMLTools.WriteAttribute(serializer, "", "e", this._dic.get(i).BriefExplanation);
					// 音节
					XMLTools.WriteAttribute(serializer, "", "sy", this._dic.get(i).Syllable);
					// 句子类型
					XMLTools.WriteAttribute(serializer, "", "st", String.valueOf(this._dic.get(i).SentenceType.GetValue()));
					// 例句
					XMLTools.WriteAttribute(serializer, "", "es", this._dic.get(i).EnglishSentence);
					// 动态生成的解释
					XMLTools.WriteAttribute(serializer, "", "cs", this._dic.get(i).SentenceExplanation);
					// 词性
					XMLTools.WriteAttribute(serializer, "", "gt", String.valueOf(this._dic.get(i).GengerTypes));
					// 所属的课id
					XMLTools.WriteAttribute(serializer, "", "gi", String.valueOf(this._dic.get(i).CapterId));
					// 记忆方法类型
					XMLTools.WriteAttribute(serializer, "", "mt", String.valueOf(this._dic.get(i).MemorizeWayType.GetValue()));
					// 记忆方法
					XMLTools.WriteAttribute(serializer, "", "md", this._dic.get(i).MemorizeWayDescription == null ? "" : this._dic.get(i).MemorizeWayDescription);
					// 个人的模拟记忆短语
					XMLTools.WriteAttribute(serializer, "", "jk", this._dic.get(i).Joke);
					// 联想记忆的图片
					XMLTools.WriteAttribute(serializer, "", "pn", this._dic.get(i).PicName);
					// 个人的模拟记忆短语的提交人id
					XMLTools.WriteAttribute(serializer, "", "uidj", String.valueOf(this._dic.get(i).UserIdForJoke));
					// 联想记忆的图片的提交人id
					XMLTools.WriteAttribute(serializer, "", "uidp", String.valueOf(this._dic.get(i).UserIdForPic));
					// 个人的记忆规则提交人id
					XMLTools.WriteAttribute(serializer, "", "uidm", String.valueOf(this._dic.get(i).UserIdForMemoryWay));
					// 个人的例句提交人id
					XMLTools.WriteAttribute(serializer, "", "uids", String.valueOf(this._dic.get(i).UserIdForSentence));
					// 解释人id
					XMLTools.WriteAttribute(serializer, "", "uide", String.valueOf(this._dic.get(i).UserIdForExplanation));
					serializer.endTag("", "Word");
				}
			}
			serializer.endTag("", "IndexDictionary");

			serializer.endDocument();
			serializer.flush();
			return content.toByteArray();
		} catch (Exception e) {
			// Any failure, including a node whose SentenceType or MemorizeWayType is null, yields
			// null instead of partial bytes.
			return null;
		}
	}

	/**
	 * 将当前词典保存到本地
	 *
	 * @param fileNo 文件号
	 * @param dataAccess 数据访问类
	 */
	public void Save(String fileNo, IDataAccess dataAccess) {
		if (dataAccess == null)
			return;

		// ToBytes can return null, and that null is passed to SaveData as is. Saving does not
		// reset the dirty flag.
		dataAccess.SaveData(fileNo, this.ToBytes());
	}
}
