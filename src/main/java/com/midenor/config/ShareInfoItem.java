/*
 * One entry of ShareData.Infos, which ShareData writes and reads back as an i element.
 * IsDefaultDictionaryInfo is not among the fields ShareData writes.
 */
package com.midenor.config;

import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

public class ShareInfoItem {
	public long Id;
	public long ShareUserId;
	public int Status;
	public int Praise;
	public int Shit;
	public int Comment;
	public int Share;
	public String WordName;
	public String UserNickName;
	public String Pronunciation;
	public String PicName;
	public String Explanation;
	public MemorizeWaysEnum MemorizeMetholdType;
	public String MemorizeMetholdDescription;
	public SentenceTypeEnum SentenceType;
	public String Sentence;
	public String SentenceExplanation;
	public String UserNotes;
	public String LinkUrl;
	public String TimeStamp;
	public String Attributes;
	public String Notes;
	public boolean IsDefaultDictionaryInfo;

	/**
	 * Starts every string empty and gives both enum fields a value. ShareData.ToBytes writes the
	 * strings as attributes and calls GetValue on MemorizeMetholdType and SentenceType.
	 */
	public ShareInfoItem() {
		this.Id = 0;
		this.ShareUserId = 0;
		this.Status = 0;
		this.Praise = 0;
		this.Shit = 0;
		this.Comment = 0;
		this.Share = 0;
		this.WordName = "";
		this.UserNickName = "";
		this.Pronunciation = "";
		this.PicName = "";
		this.Explanation = "";
		this.MemorizeMetholdType = MemorizeWaysEnum.Association;
		this.MemorizeMetholdDescription = "";
		this.SentenceType = SentenceTypeEnum.Empty;
		this.Sentence = "";
		this.SentenceExplanation = "";
		this.UserNotes = "";
		this.LinkUrl = "";
		this.TimeStamp = "";
		this.Attributes = "";
		this.Notes = "";
		this.IsDefaultDictionaryInfo = false;
	}
}
