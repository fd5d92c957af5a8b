/*
 * Result of a pronunciation check; the constructor sets it to failed with an empty position list
 * and an empty message, so no field is null after construction.
 */
package com.midenor.modular.pronunciation;

import java.util.ArrayList;
import java.util.List;

public class ExplanaCheckResult {

    public boolean isPass;
    public List<Integer> ReadChars;
    public String errMsg;

    public ExplanaCheckResult(){
        this.isPass = false;
        this.ReadChars = new ArrayList<>();
        this.errMsg = "";
    }

}
