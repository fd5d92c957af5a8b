/*
 * Mutable pass/fail result of a speech-recognition check, starting as not passed with an empty
 * error message.
 */
package com.midenor.modular.pronunciation;

//AsrContentCheckResultCheck
public class AsrCheckResult {

    public boolean isPass=false;
    public String errMsg="";

    public AsrCheckResult(){

    }

}
