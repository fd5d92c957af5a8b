/*
 * Keeps a list of CurveNode entries that is either in arrival order or sorted by NextMemorizeTime,
 * so the head of a sorted queue is the word due soonest. Push first removes any node with the same
 * Word, then appends it or runs the binary-search insert. ModifyCurveNode either swaps a node in
 * place or re-inserts it when its time changes. Every method except size locks on the queue
 * instance.
 */
package com.midenor.modular.EbbinghausModular;

import java.util.ArrayList;
import java.util.List;

public class CurveQueue {
	/**
	 * Whether this list stays sorted depends on the callers: pushing one queue with both ascending
	 * and unordered inserts leaves it out of order.
	 */
	private List<CurveNode> oneCurveQueue;

	public CurveQueue() {
		oneCurveQueue = new ArrayList<CurveNode>();
	}

	/** 往队列中插入一个单元 **/
	public synchronized void Push(CurveNode curveNode, boolean ascendOrder) {
		if (curveNode == null)
			return;

		// 先找找看，如果节点存在，则将其删除，然后再根据顺序插入
		for (int i = 0; i < oneCurveQueue.size(); i++) {
			// Removing before inserting keeps a word from appearing twice through Push; only the
			// first match is removed.
			if (oneCurveQueue.get(i).Word.equals(curveNode.Word)) {
				oneCurveQueue.remove(i);
				break;
			}
		}

		if (!ascendOrder)
			oneCurveQueue.add(curveNode);
		else
			PutNodeByAscendOrder(curveNode);
	}

	/** 从队列中弹出一个单元 **/
	public synchronized CurveNode Pop() {
		// Takes the head, which in an ascending queue is the node due soonest; an empty queue
		// gives null.
		if (oneCurveQueue.size() > 0)
			return oneCurveQueue.remove(0);

		return null;
	}

	/** 从队列中弹出一个单元 **/
	public synchronized CurveNode Pop(int index) {
		// Out-of-range indexes, including the -1 from GetWordIndex, return null instead of
		// throwing.
		if (index < 0 || index >= oneCurveQueue.size())
			return null;

		return oneCurveQueue.remove(index);
	}

	/** 删除指定的单词 **/
	public synchronized CurveNode Pop(String word) {
		// A null or empty word matches nothing, and only the first node with that word is removed.
		if (word != null && !word.isEmpty()) {
			for (int i = 0; i < oneCurveQueue.size(); i++) {
				if (word.equals(oneCurveQueue.get(i).Word))
					return oneCurveQueue.remove(i);
			}
		}

		return null;
	}

	/** 获取一个单词的索引号 **/
	public synchronized int GetWordIndex(String word) {
		// Returns -1 when the word is null, empty or absent, which Pop(int) turns into a null
		// result.
		if (word != null && !word.isEmpty()) {
			for (int i = 0; i < oneCurveQueue.size(); i++) {
				if (word.equals(oneCurveQueue.get(i).Word))
					return i;
			}
		}

		return -1;
	}

	/** 修改一个单元 **/
	public synchronized void ModifyCurveNode(String wordName,
			CurveNode modifyItem) {

		if (wordName == null || wordName.isEmpty() || modifyItem == null)
			return;

		// 找到这个词的位置
		int wordIndex = GetWordIndex(wordName);
		if (wordIndex >= 0) {
			// A new time moves the node to its slot in time order; the same time keeps its place.
			if (oneCurveQueue.get(wordIndex).NextMemorizeTime == modifyItem.NextMemorizeTime)
				oneCurveQueue.set(wordIndex, modifyItem);
			else {
				// The old node is removed first so the re-insert never compares against the word's
				// previous time.
				oneCurveQueue.remove(wordIndex);
				PutNodeByAscendOrder(modifyItem);
			}
		}
	}

	/** 清空 **/
	public synchronized void Clear() {
		oneCurveQueue.clear();
	}

	/** 将一个遗忘曲线根据升序的排列方式插入到当前队列中 **/
	private void PutNodeByAscendOrder(CurveNode curveNode) {
		// Keeps an ascending list ascending. The front and back checks handle an empty list and
		// times outside the current range, so the search below only sees times strictly between
		// the first and last entries.
		if (curveNode == null)
			return;

		// 队列为空
		if (oneCurveQueue.size() == 0) {
			oneCurveQueue.add(curveNode);
			return;
		}

		// 相对于要插入的节点而言，时间太小
		if (curveNode.NextMemorizeTime <= oneCurveQueue.get(0).NextMemorizeTime) {
			oneCurveQueue.add(0, curveNode);
			return;
		}

		// 相对于要插入的节点而言，时间太大
		if (curveNode.NextMemorizeTime >= oneCurveQueue.get(oneCurveQueue.size()
				- 1).NextMemorizeTime) {
			oneCurveQueue.add(curveNode);
			return;
		}

		// 然后通过折半查找的方法找到适合的位置
		int leftIndex = 0;
		int rightIndex = oneCurveQueue.size() - 1;

		int middleIndex = 0;

		// An equal time stops the search at that element; otherwise middleIndex is just the last
		// element probed, which may sit on either side of the insert point, hence the scans below.
		while (leftIndex <= rightIndex) {
			middleIndex = leftIndex
					+ ((rightIndex - leftIndex) / 2);
			long middleResult = curveNode.NextMemorizeTime
					- oneCurveQueue.get(middleIndex).NextMemorizeTime;
			if (middleResult < 0) {
				rightIndex = middleIndex - 1;
			} else if (middleResult > 0) {
				leftIndex = middleIndex + 1;
			} else {
				break;
			}
		}

		// 有可能middleIndex没找准，直接退出了循环，而进行后段的判断
		if (middleIndex >= 0 && middleIndex <= oneCurveQueue.size() - 1) {
			// 如果小于等于，表示可以插在middleIndex处
			if (curveNode.NextMemorizeTime <= oneCurveQueue
					.get(middleIndex).NextMemorizeTime) {
				// Walks left to the first element not later than the new time and inserts right
				// after it, so a tied time goes after the element it ties with.
				for (int i = middleIndex; i >= 0; i--) {
					// 找到了一个地方可以插,大于等于向后插入index+1,小于向前插入index-1
					if (curveNode.NextMemorizeTime >= oneCurveQueue
							.get(i).NextMemorizeTime) {
						oneCurveQueue.add(i + 1, curveNode);
						break;
					}
				}
			}
			// 如果大于，则采用向后查询的方式定位一个合适的插入位置
			else {
				// Walks right to the first element not earlier than the new time and inserts
				// before it.
				for (int i = middleIndex; i < oneCurveQueue
						.size(); i++) {
					// 找到了一个地方可以插,小于等于则当前位置向前插入
					if (curveNode.NextMemorizeTime <= oneCurveQueue
							.get(i).NextMemorizeTime) {
						oneCurveQueue.add(i, curveNode);
						break;
					}
				}
			}

		} else {
			// middleIndex==0，表示最小值，插入到队列头部
			if (middleIndex == 0)
				oneCurveQueue.add(0, curveNode);
			// 表示最大值，插入到队列尾部
			else
				oneCurveQueue.add(curveNode);
		}
	}

	/** 获取队列的长度 **/
	public int size() {
		// Reads the size without taking the lock.
		return this.oneCurveQueue.size();
	}

	/** 获取队列中遗忘节点的最小遗忘时间 **/
	public synchronized long GetMinNextMemorizeTime() {
		// The head has the smallest time only when every insert was ascending; -1 signals an empty
		// queue.
		if (oneCurveQueue.size() > 0)
			return oneCurveQueue.get(0).NextMemorizeTime;

		return -1;
	}

	/** 导出整个队列 **/
	public synchronized String DumpQueue() {
		// Each line is the next time, three spaces, then the word; an empty queue yields the text
		// no data.
		StringBuilder retSb = new StringBuilder();
		if (oneCurveQueue.size() > 0) {
			for (int i = 0; i < oneCurveQueue.size(); i++) {
				retSb.append(oneCurveQueue.get(i).NextMemorizeTime);
				retSb.append("   ");
				retSb.append(oneCurveQueue.get(i).Word);
				retSb.append("\n");
			}
		} else
			retSb.append("no data");

		return retSb.toString();
	}
	
}
