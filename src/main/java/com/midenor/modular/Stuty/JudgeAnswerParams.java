/*
 * Plain data holder: five public string fields, each initialised to an empty string.
 */
package com.midenor.modular.Stuty;

public class JudgeAnswerParams {

    public String WordName = "";
    public String ShowAnswer = "";
    public String LearnStatusStr = "";
    public String Pronouncation = "";
    public String RightAnswer = "";

}
