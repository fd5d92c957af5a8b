/*
 * Holds one four-choice question: the word, shown content, status text, tip, right answer and four
 * options.
 */
package com.midenor.modular.Stuty;

//四选一答案参数
public class ChooseAnswerParams {
	public String WordName = "";
	public String ShowContent = "";
	public String LearnStatusStr = "";
	public String Tip = "";
	public String RightAnswer = "";
	public String Answer1 = "";
	public String Answer2 = "";
	public String Answer3 = "";
	public String Answer4 = "";
}
