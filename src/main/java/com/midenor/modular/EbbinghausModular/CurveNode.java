/*
 * Plain holder for one word, its memorized count and its next review time in epoch milliseconds,
 * where 0 marks an unlearned word.
 */
package com.midenor.modular.EbbinghausModular;

public class CurveNode{
	public String Word;
	public int MemorizedTimes;
	public long NextMemorizeTime;

	public CurveNode() {
		Word = "";
		MemorizedTimes = 0;
		NextMemorizeTime = 0;
	}

	public CurveNode(String word, int memorizedTimes, long nextMemorizeTime) {
		this.Word = word;
		this.MemorizedTimes = memorizedTimes;
		this.NextMemorizeTime = nextMemorizeTime;
	}
}
