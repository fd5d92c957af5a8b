/*
 * Keeps a two-level tree in memory: a list of OneMeaning entries, each with a Meaning string and a
 * list of OneSubMeaning entries that hold related words. Most lookups and edits scan in order,
 * stop at the first entry whose Meaning equals the first argument, then at the first sub-meaning
 * whose SubMeaning equals the second, and act on that node. Null or empty arguments, or no match,
 * make reads return 0, false, an empty string or null, and make edits do nothing. The Add, Remove
 * and Clear methods, SetVersion and SetDescription return this so calls can be chained.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class MeaningDictionary implements IDictionary, IEdit
{
	/**
	 * Returned by GetVersion and replaced by SetVersion; it starts as an empty string.
	 */
	private String _version;
	private String _dicDescription;

	/**
	 * Keeps insertion order, and GetMeaningString indexes into this order.
	 */
	private List<OneMeaning> _meaningDictionary; // 词典实体存储区；
	private boolean _isDirty; // 当前词典数据是否有被修改的标志；

	/**********************************************************************************/
	/**
	 *  默认构造函数
	 */
	/**********************************************************************************/
	public MeaningDictionary()
	{
		// Every field starts non-null, so counts begin at 0 and list-returning reads begin by
		// returning null.
		_version = new String();
		_dicDescription = new String();
		_meaningDictionary = new ArrayList<OneMeaning>();
		_isDirty = false;
	}

	/**********************************************************************************/
	/**
	 * IDictionary 接口函数，返回 Key 的总数量；
	 */
	/**********************************************************************************/
	@Override
	public int GetItemSum()
	{
		// Counts sub-meanings, not top-level meanings. For example, two meanings with 3 and 2
		// sub-meanings give 5, and null entries or null sub-lists add nothing.
		int cnt = 0;

		if (_meaningDictionary != null)
		{
			for (int i = 0; i < _meaningDictionary.size(); i++)
			{
				if (_meaningDictionary.get(i) != null && _meaningDictionary.get(i).SubMeanings != null)
				{
					cnt += _meaningDictionary.get(i).SubMeanings.size();
				}
			}
		}

		return cnt;
	}

	/**********************************************************************************/
	/**
	 * IDictionary 接口函数，返回具体以 List 形式的表示的 Keys；
	 */
	/**********************************************************************************/
	@Override
	public List<String> GetKeys()
	{
		// Collects the related words of every sub-meaning in tree order, skipping null and empty
		// words. A word that sits under two sub-meanings appears twice. The list is created only
		// on the first word, so a dictionary with no related words returns null rather than an
		// empty list.
		List<String> retLst = null;

		if (_meaningDictionary != null)
		{
			for (int i = 0; i < _meaningDictionary.size(); i++)
			{
				if (_meaningDictionary.get(i) != null && _meaningDictionary.get(i).SubMeanings != null)
				{
					for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
					{
						if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
						{
							int sz = _meaningDictionary.get(i).SubMeanings.get(k).GetRelatedWordSum();
							for (int j = 0; j < sz; j++)
							{
								String w = _meaningDictionary.get(i).SubMeanings.get(k).GetRelatedWord(j);

								if (w != null && !w.isEmpty())
								{
									if (retLst == null)
									{
										retLst = new ArrayList<String>();
									}

									retLst.add(w);
								}
							}
						}
					}
				}
			}
		}

		return retLst;
	}

	/**********************************************************************************/
	/**
	 * 根据 Key 标识一项 Value；没有返回 null；
	 * 
	 * 传递过来的 Key 必须是一级意思，不能是二级意思的关联词语；
	 */
	/**********************************************************************************/
	@Override
	public Object GetValue(String key)
	{
		// Returns the OneMeaning object itself, which callers must cast. AddOneMeaning keeps
		// meanings unique, so at most one entry normally matches; the scan still runs to the end
		// and keeps the last match.
		OneMeaning item = null;

		if (key != null && !key.isEmpty() && _meaningDictionary != null)
		{
			for (int i = 0; i < _meaningDictionary.size(); i++)
			{
				if (_meaningDictionary.get(i) != null)
				{
					if (key.equals(_meaningDictionary.get(i).Meaning))
					{
						item = _meaningDictionary.get(i);
					}
				}
			}
		}

		return item;
	}

	@Override
	public String GetVersion() { return _version; }
	@Override
	public String GetDescription() { return _dicDescription; }

	/**
	 * Allows chaining, for example new MeaningDictionary().SetVersion(v).SetDescription(d).
	 */
	public MeaningDictionary SetVersion(String version)
	{
		_version = version;
		return this;
	}

	public MeaningDictionary SetDescription(String description)
	{
		_dicDescription = description;
		return this;
	}

	/**
	 * Counts top-level entries, unlike GetItemSum, which counts sub-meanings.
	 */
	public int GetMeaningSum()
	{
		if (_meaningDictionary != null) { return _meaningDictionary.size(); }
		else { return 0; }
	}

	/**
	 * Builds a new list of Meaning strings in stored order on each call, or returns null when
	 * there are no entries.
	 */
	public List<String> GetMeanings()
	{
		List<String> retLst = null;

		if (_meaningDictionary != null)
		{
			for (int i = 0; i < _meaningDictionary.size(); i++)
			{
				if (_meaningDictionary.get(i) != null)
				{
					if (retLst == null)
					{
						retLst = new ArrayList<String>();
					}

					retLst.add(_meaningDictionary.get(i).Meaning);
				}
			}
		}

		return retLst;
	}

	/**********************************************************************************/
	/**
	 *  根据索引 idx 返回一级意思；idx 的有效范围 [0, 单词一级意思的总数量-1]。
	 */
	/**********************************************************************************/
	public String GetMeaningString(int idx)
	{
		// An index outside the range returns the empty string; with two meanings, idx 2 fails idx
		// < 2.
		String str = new String();
		if (idx >= 0 && idx < GetMeaningSum())
		{
			if (_meaningDictionary != null && _meaningDictionary.get(idx) != null)
			{
				str = _meaningDictionary.get(idx).Meaning;
			}
		}
		
		return str;
	}
	
	/**
	 * Returns a boxed Boolean that is false for null or empty input, and scans every entry without
	 * stopping early.
	 */
	public Boolean IsMeaningExist(String meaning)
	{
		Boolean isExist = false;

		if (_meaningDictionary != null && meaning != null && !meaning.isEmpty())
		{
			for (int i = 0; i < _meaningDictionary.size(); i++)
			{
				if (_meaningDictionary.get(i) != null)
				{
					if (meaning.equals(_meaningDictionary.get(i).Meaning))
					{
						isExist = true;
					}
				}
			}
		}

		return isExist;
	}

	/**********************************************************************************/
	/**
	 * 增加一个一级意思；
	 */
	/**********************************************************************************/
	public MeaningDictionary AddOneMeaning(String meaning)
	{
		// Ignores empty strings and meanings that are already present, which keeps Meaning values
		// unique. The new entry is appended with an empty sub-meaning list.
		if (meaning != null && !meaning.isEmpty())
		{
			if (_meaningDictionary != null && !IsMeaningExist(meaning))
			{
				OneMeaning m = new OneMeaning();
				m.Meaning = meaning;

				_meaningDictionary.add(m);
			}
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 删除一个一级意思；
	 */
	/**********************************************************************************/
	public MeaningDictionary RemoveOneMeaning(String meaning)
	{
		// Removes entries whose Meaning equals the argument; because AddOneMeaning keeps meanings
		// unique, this normally removes at most one.
		if (_meaningDictionary != null && meaning != null && !meaning.isEmpty())
		{
			for (int i = 0; i < _meaningDictionary.size(); i++)
			{
				if (_meaningDictionary.get(i) != null)
				{
					if (meaning.equals(_meaningDictionary.get(i).Meaning))
					{
						_meaningDictionary.remove(i);
					}
				}
			}
		}

		return this;
	}

	/**
	 * Keeps the list object itself, so later AddOneMeaning calls still work.
	 */
	public MeaningDictionary ClearAllMeaning()
	{
		if (_meaningDictionary != null)
		{
			_meaningDictionary.clear();
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思的值，返回其名下的二级意思的总数量；
	 */
	/**********************************************************************************/
	public int GetSubMeaningSum(String meaning)
	{
		// Stops at the first matching meaning and returns 0 when the meaning is absent or its
		// sub-list is null or empty.
		int cnt = 0;

		if (meaning != null && !meaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								cnt = _meaningDictionary.get(i).SubMeanings.size();
							}
							break;
						}
					}
				}
			}
		}

		return cnt;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思的值，返回其名下的二级意思的列表；没有返回 null；
	 */
	/**********************************************************************************/
	public List<String> GetSubMeanings(String meaning)
	{
		// Returns the SubMeaning strings in stored order and skips null sub-meaning entries; the
		// list is created only when the first string is added.
		List<String> retLst = null;

		if (meaning != null && !meaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (retLst == null)
										{
											retLst = new ArrayList<String>();
										}

										// 注意，这里是拷贝 subMeaning 给新的列表；
										retLst.add(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning);
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return retLst;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思的索引，返回二级意思的值；
	 */
	/**********************************************************************************/
	public String GetSubMeaningString(String meaning, int subIdx)
	{
		// subIdx is checked against the matching meaning's own list: with 3 sub-meanings, only 0
		// to 2 are read, and any other index returns the empty string.
		String str = new String();

		if (meaning != null && !meaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								if (subIdx >= 0 && subIdx < _meaningDictionary.get(i).SubMeanings.size())
								{
									str = _meaningDictionary.get(i).SubMeanings.get(subIdx).SubMeaning;
								}
							}
							break;
						}
					}
				}
			}
		}

		return str;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，判断此二级意思是否已经存在；
	 */
	/**********************************************************************************/
	public Boolean IsSubMeaningExist(String meaning, String subMeaning)
	{
		// The inner break ends the sub-meaning search on a hit, and the outer break ends the
		// meaning search after the first matching meaning, whether or not the sub-meaning was
		// found.
		Boolean isExist = false;

		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											isExist = true;
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return isExist;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，增加一个二级意思；
	 */
	/**********************************************************************************/
	public MeaningDictionary AddOneSubMeaning(String meaning, String subMeaning)
	{
		// Performs its own duplicate check inside the first matching meaning and appends only when
		// no equal SubMeaning exists. This method does not create the meaning, so AddOneMeaning
		// must run first or nothing is added.
		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							Boolean isExist = false;
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											isExist = true;
											break;
										}
									}
								}
							}

							if (!isExist)
							{
								OneSubMeaning subItem = new OneSubMeaning();
								subItem.SubMeaning = subMeaning;
								// The new sub-meaning starts with the defaults of OneSubMeaning
								// apart from its text.
								_meaningDictionary.get(i).SubMeanings.add(subItem);
							}
							break;
						}
					}
				}
			}
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，删除该二级意思；
	 */
	/**********************************************************************************/
	public MeaningDictionary RemoveOneSubMeaning(String meaning, String subMeaning)
	{
		// Removes only the first equal sub-meaning of the first matching meaning.
		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											// The break right after remove stops the loop before
											// the shifted indexes are read.
											_meaningDictionary.get(i).SubMeanings.remove(k);
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 删除一级意思下的所有二级意思；
	 * 
	 * 注意：此函数会把该一级意思本身也一并删除。
	 */
	/**********************************************************************************/
	public MeaningDictionary ClearAllSubMeaning(String meaning)
	{
		// Because the meaning entry itself is removed, a later AddOneSubMeaning for it does
		// nothing until AddOneMeaning is called again.
		if (meaning != null && !meaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							_meaningDictionary.remove(i);
							break;
						}
					}
				}
			}
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，查询该二级意思名下对应的关联词语的数量； 
	 */
	/**********************************************************************************/
	public int GetSubMeaningRelatedWordSum(String meaning, String subMeaning)
	{
		// Once the pair is found, the count comes from OneSubMeaning.GetRelatedWordSum; the result
		// is 0 if either level is missing.
		int cnt = 0;

		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											cnt = _meaningDictionary.get(i).SubMeanings.get(k).GetRelatedWordSum();
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return cnt;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，查询该二级意思名下对应的关联词语，返回此关联词语列表；
	 */
	/**********************************************************************************/
	public List<String> GetSubMeaningRelatedWords(String meaning, String subMeaning)
	{
		// Returns whatever GetRelatedWords returns for the matched sub-meaning, or null when the
		// meaning or sub-meaning is not found.
		List<String> retLst = null;

		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											retLst = _meaningDictionary.get(i).SubMeanings.get(k).GetRelatedWords();
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return retLst;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，查询该二级意思名下对应的关联词语，根据索引，返回此关联词语；
	 */
	/**********************************************************************************/
	public String GetSubMeaningRelatedWord(String meaning, String subMeaning, int idx)
	{
		// Fetches the related-word list of the matched sub-meaning and indexes it. A null list or
		// an idx outside [0, size-1] leaves the empty string; with 2 words, idx 2 returns "".
		String str = new String();

		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											List<String> lst = _meaningDictionary.get(i).SubMeanings.get(k).GetRelatedWords();
											// Both branches break, so only the first matching
											// sub-meaning is examined.
											if (lst != null && idx >= 0 && idx < lst.size())
											{
												str = lst.get(idx);
												break;
											}
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return str;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，查询该二级意思名下对应的关联词语，此关联词语是否存在；
	 */
	/**********************************************************************************/
	public Boolean IsSubMeaningRelatedWordExist(String meaning, String subMeaning, String relatedWord)
	{
		// Whether the word exists is decided by OneSubMeaning.IsRelatedWordExist; the result is
		// false when the meaning or sub-meaning is missing.
		Boolean isExist = false;

		if (meaning != null && subMeaning != null && relatedWord != null && !meaning.isEmpty() && !subMeaning.isEmpty() && !relatedWord.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											isExist = _meaningDictionary.get(i).SubMeanings.get(k).IsRelatedWordExist(relatedWord);
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return isExist;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，在该二级意思名下增加一个关联词语；
	 */
	/**********************************************************************************/
	public MeaningDictionary AddOneSubMeaningRelatedWord(String meaning, String subMeaning, String relatedWord)
	{
		// Creates neither level, so the call order is AddOneMeaning, then AddOneSubMeaning, then
		// this method. Any duplicate handling for the word is left to AddRelatedWord.
		if (meaning != null && subMeaning != null && relatedWord != null && !meaning.isEmpty() && !subMeaning.isEmpty() && !relatedWord.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											_meaningDictionary.get(i).SubMeanings.get(k).AddRelatedWord(relatedWord);
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，在该二级意思名下删除一个关联词语；
	 */
	/**********************************************************************************/
	public MeaningDictionary RemoveOneSubMeaningRelatedWord(String meaning, String subMeaning, String relatedWord)
	{
		// Which copies of the word go is decided by OneSubMeaning.RemoveRelatedWord, and only the
		// first matching sub-meaning is touched.
		if (meaning != null && subMeaning != null && relatedWord != null && !meaning.isEmpty() && !subMeaning.isEmpty() && !relatedWord.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											_meaningDictionary.get(i).SubMeanings.get(k).RemoveRelatedWord(relatedWord);
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return this;
	}

	/**********************************************************************************/
	/**
	 * 根据一级意思，以及下面的二级意思，在该二级意思名下删除所有关联词语；
	 */
	/**********************************************************************************/
	public MeaningDictionary ClearAllSubMeaningRelatedWord(String meaning, String subMeaning)
	{
		// Keeps the sub-meaning and empties only its related words, unlike ClearAllSubMeaning,
		// which drops the whole meaning.
		if (meaning != null && subMeaning != null && !meaning.isEmpty() && !subMeaning.isEmpty())
		{
			if (_meaningDictionary != null)
			{
				for (int i = 0; i < _meaningDictionary.size(); i++)
				{
					if (_meaningDictionary.get(i) != null)
					{
						if (meaning.equals(_meaningDictionary.get(i).Meaning))
						{
							if (_meaningDictionary.get(i).SubMeanings != null)
							{
								for (int k = 0; k < _meaningDictionary.get(i).SubMeanings.size(); k++)
								{
									if (_meaningDictionary.get(i).SubMeanings.get(k) != null)
									{
										if (subMeaning.equals(_meaningDictionary.get(i).SubMeanings.get(k).SubMeaning))
										{
											_meaningDictionary.get(i).SubMeanings.get(k).ClearRelatedWords();
											break;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return this;
	}
	
	/**********************************************************************************/
	/**
	 * 返回当前对象数据是否有修改；
	 */
	/**********************************************************************************/
	@Override
	public Boolean IsDirty()
	{
		// Reports the flag last set by SetIsDirty, which is false from construction.
		return _isDirty;
	}

	/**********************************************************************************/
	/**
	 * 修改当前对象数据是否有修改；
	 */
	/**********************************************************************************/
	@Override
	public void SetIsDirty(Boolean isDirty)
	{
		// Callers must pass a non-null Boolean, because it is unboxed into the primitive field.
		_isDirty = isDirty;
	}

}
