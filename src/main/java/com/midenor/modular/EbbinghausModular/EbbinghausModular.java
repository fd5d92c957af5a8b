package com.midenor.modular.EbbinghausModular;

import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules study words across three CurveQueue instances: never-learned words (next time 0) in
 * dictionary order, words already due, and words due later, the last two sorted by time. Init
 * clears everything and places each entry of the application's book index into one of these
 * queues. PopNextWord and PopWord hand out words and copy each popped node into unBackCurveNodes.
 * PushWordBackToQueue reschedules a studied word into the waiting queue and drops it from that
 * backup, and PushBackupToQueue returns whatever is still backed up to the queues.
 */
public class EbbinghausModular{	
	
	private int popWordcounter = 0;
	private MideNorApplication _app = null;
	/**
	 * Nodes handed out but not yet rescheduled, at most one per word, kept so PushBackupToQueue
	 * can put them back with their stored times.
	 */
	private List<CurveNode> unBackCurveNodes;
	private CurveQueue unLearnedQueue;
	private CurveQueue reviewNowQueue;
	private CurveQueue waitReviewQueue;


	/** 构造函数 **/
	public EbbinghausModular(MideNorApplication app) {
		super();
		unBackCurveNodes = new ArrayList<CurveNode>();
		unLearnedQueue = new CurveQueue();
		reviewNowQueue = new CurveQueue();
		waitReviewQueue = new CurveQueue();

		// 初始化程序的全局变量
		_app = app;	
	}

	
	/** 重新初始化整个学习栈 **/
	public void Init() {
		// 完全重新初始化，这个主要用在当外部改变了学习信息时，这讲更新整个队列结构
		// 大致的顺序是，清内存，初始化集合，数据加载
		unBackCurveNodes.clear();
		// Clearing comes before the null and empty checks, so a missing dictionary leaves all
		// queues empty rather than holding old entries.
		unLearnedQueue.Clear();
		reviewNowQueue.Clear();
		waitReviewQueue.Clear();

		if(_app==null||_app.BookIndexDic==null)
			return;
		
		if( _app.BookIndexDic.GetItemSum()<=0)
			return;

		// The clock is read once for the whole load, so every word is classified against the same
		// instant.
		long currentTime = EbbinghauseCurve.GetCurrentTime();
		// 在将所有的单词添加到学习组列表中
		for (int i = 0; i < _app.BookIndexDic.GetItemSum(); i++) {
			// 取得对应的内容值
			OneIndexNode oneIndex = (OneIndexNode) _app.BookIndexDic.GetValue(i);

			if (oneIndex != null) {
				AddWordToQueue(oneIndex.Word, oneIndex.MemorizedTimes, oneIndex.NextMemorizeTime, currentTime);
			}
		}
	}

	/** 像学习栈中添加单词 **/
	private void AddWordToQueue(String word,int memorizedTimes,long nextMemorizeTime,long currentTime) {
		
		// With currentTime 1000, a time of 0 is appended to the unlearned queue, 800 goes into the
		// due queue, and 1500 into the waiting queue; the last two are inserted by time.
		if (nextMemorizeTime == 0) {
			// 要插入的单词一种是没有学习过的
			unLearnedQueue.Push(new CurveNode(word,memorizedTimes,nextMemorizeTime), false);
		} else if (nextMemorizeTime <= currentTime) {
			// 要插入的单词一种是现在就要学习的
			reviewNowQueue.Push(new CurveNode(word,memorizedTimes,nextMemorizeTime), true);
		} else if (nextMemorizeTime > currentTime) {
			// 要插入的单词一种是可以学习，不过晚点的单词
			waitReviewQueue.Push(new CurveNode(word,memorizedTimes,nextMemorizeTime), true);
		} else {
			// 默认情况下视同为没学习过的单词
			unLearnedQueue.Push(new CurveNode(word,memorizedTimes,nextMemorizeTime), false);
		}
	}
	
	/** 将单词调整到下一个学习栈 **/
	public long PushWordBackToQueue(String wordName, int memorizedTimes)
	{
		// 先在学习栈中删除这个词
		CurveNode tempNode = this.PopWord(wordName);
		// PopWord takes the word out of whichever queue holds it and backs it up; a word found in
		// no queue still gets a fresh node so it can be scheduled.
		if(tempNode==null)
			tempNode = new CurveNode();
		
		tempNode.Word = wordName;
		tempNode.MemorizedTimes = memorizedTimes;
		// The delay comes from the review curve, so a count of 3, for example, schedules the word
		// five minutes from now.
		tempNode.NextMemorizeTime = EbbinghauseCurve.GetNextReviewTime(memorizedTimes);
		
		// 在备份中找到这个单词并删除
		RemoveNodeinBackup(tempNode);
		
		// 再将这个词加入到未来的栈中
		waitReviewQueue.Push(tempNode, true);
		
		// Returns the new due time in epoch milliseconds; since the word is no longer backed up,
		// PushBackupToQueue will not restore its old time.
		return tempNode.NextMemorizeTime;
	}

	/** 获取下一个要学习的单词（优先获取当前可复习的单词，其次是没学过的单词） **/
	public String PopNextWord() {
		CurveNode tempNode;

		// Due words come first. Next comes the head of the waiting queue once its time has passed,
		// because queues are only sorted at Init and words fall due while still waiting. New words
		// come last, and an empty string means nothing is available.
		if (reviewNowQueue.size() > 0) {
			// 先从可复习的单词库中找单词
			tempNode = reviewNowQueue.Pop();
			// 加入到备份队列
			tempNode = this.BackupPopNode(tempNode);
		} else if (waitReviewQueue.size() > 0
				&& EbbinghauseCurve.GetCurrentTime() >= waitReviewQueue
						.GetMinNextMemorizeTime()) {

			// 如果等待复习列表中单词的最小复习时间小于等于当前时间，则也在列表中取出单词
			tempNode = waitReviewQueue.Pop();
			// 加入到备份队列
			tempNode = this.BackupPopNode(tempNode);
		} else if (unLearnedQueue.size() > 0) {
			// 向学习列表中提交一个新的单词
			tempNode = unLearnedQueue.Pop();
			// 加入到备份队列
			tempNode = this.BackupPopNode(tempNode);
		} else
			tempNode = null;

		if (tempNode != null) {
			return tempNode.Word;
		}

		return "";
	}

	/** 获取指定单词的学习信息,这里主要用于切换学习列表时使用 **/
	public CurveNode PopWord(String word) {
		CurveNode tempNode;

		// Searches the unlearned, due and waiting queues in that order and stops at the first one
		// holding the word; the popped node also goes into the backup, and null means no queue had
		// it.
		int wordIndex = -1;
		wordIndex = unLearnedQueue.GetWordIndex(word);
		if (wordIndex>=0) {
			tempNode = unLearnedQueue.Pop(wordIndex);
			// 加入到备份队列
			tempNode = this.BackupPopNode(tempNode);
			return tempNode;
		}
		
		wordIndex = reviewNowQueue.GetWordIndex(word);
		if (wordIndex>=0) {
			tempNode = reviewNowQueue.Pop(wordIndex);
			// 加入到备份队列
			tempNode = this.BackupPopNode(tempNode);
			return tempNode;
		}
		
		wordIndex = waitReviewQueue.GetWordIndex(word);
		if (wordIndex>=0 ) {
			tempNode = waitReviewQueue.Pop(wordIndex);
			// 加入到备份队列
			tempNode = this.BackupPopNode(tempNode);
			return tempNode;
		}
		
		return null;
	}
	
	/** 检查是否有单词供学习或复习 **/
	public boolean HasWordToLearnOrReview() {
		// Tests the same three conditions PopNextWord checks, so it is true exactly when
		// PopNextWord would pop a node.
		if (unLearnedQueue.size() > 0)
			return true;
		else if (reviewNowQueue.size() > 0)
			return true;
		else if (waitReviewQueue.size() > 0
				&& EbbinghauseCurve.GetCurrentTime() >= waitReviewQueue
						.GetMinNextMemorizeTime())
			return true;
		else
			return false;
	}

	/** 输出整个栈的信息 **/
	public String DumpQueue() {
		// Only the due and waiting queues are written; unlearned words are left out.
		StringBuilder retSb = new StringBuilder();
		retSb.append("reviewNowQueue\n");
		retSb.append(this.reviewNowQueue.DumpQueue());
		retSb.append("\n\n\n");
		retSb.append("waitReviewQueue");
		retSb.append("\n");
		retSb.append(this.waitReviewQueue.DumpQueue());
		retSb.append("\n");

		return retSb.toString();
	}

	
	/** 在学习结束后将 备份列表中的内容返回给主集合 **/
	public void PushBackupToQueue() {
		// Each backed-up node is re-sorted by its stored time against the clock at that moment, so
		// a word that was waiting may now land in the due queue.
		for (int i = 0; i < unBackCurveNodes.size(); i++) {
			AddWordToQueue(unBackCurveNodes.get(i).Word,
					unBackCurveNodes.get(i).MemorizedTimes,
					unBackCurveNodes.get(i).NextMemorizeTime,
					EbbinghauseCurve.GetCurrentTime());
		}

		// Clearing afterward means a second call adds nothing.
		unBackCurveNodes.clear();
	}

	
	/** 在pop一个节点之后同步添加到备份列表中 **/
	private CurveNode BackupPopNode(CurveNode curveNode) {
		// The first node saved for a word wins and later pops of the same word do not replace it;
		// the argument is returned unchanged so callers can assign the result directly.
		if (curveNode != null) {
			// 首先检查备份中是否有相对应的项
			for (int i = 0; i < unBackCurveNodes.size(); i++) {
				// 有就退出
				if (unBackCurveNodes.get(i).Word.equals(curveNode.Word))
					return curveNode;
			}

			// 加到备份队列
			unBackCurveNodes.add(curveNode);
		}

		return curveNode;
	}
	
	/** 删除指定的备份项 **/
	private CurveNode RemoveNodeinBackup(CurveNode curveNode){
		// The index advances only when nothing was removed, because remove shifts later entries
		// down; every entry with the word is dropped.
		if (curveNode != null) {
			// 首先检查备份中是否有相对应的项
			for (int i = 0; i < unBackCurveNodes.size(); ) {
				// 有就删除即可
				if (unBackCurveNodes.get(i).Word.equals(curveNode.Word))
					unBackCurveNodes.remove(i);
				else
					i++;
			}
		}
		
		return curveNode;
	}
}
