/*
 * Builds quiz items for a vocabulary trainer: multiple-choice items that ask for a word's
 * explanation, the word itself, a picture option or missing letters, plus true/false judgement
 * items and single-letter recognition items. Each dictionary-based generator looks up the target
 * entry in an IndexDictionary, draws distractors by random index from the same dictionary, puts
 * the right answer at a random slot and fills a ChooseAnswerParams or JudgeAnswerParams. The
 * letter generators draw their distractors from random letters instead. All generators share one
 * static Random, and most pass displayed text through removeEmbrace, which strips bracketed notes
 * containing English characters. Generators given learning records add a "共记N次" count of past
 * attempts.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AnswerGenerator {
    /**
     * 随机数生成器，用于产生练习题
     * **/
    private static Random rand = new Random();
    /**
     * 26个字母，用于产生字母练习题
     * **/
    private static String[] azLetters = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k",
            "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v","w","x","y","z" };


    /**
     * 产生选择解释的练习题
     * @param dict     要产生的词典
     * @param learningInfoItems     之前已经学习的信息
     * @param wordName 单词
     * @return
     */
    public static ChooseAnswerParams genChooseExplanaParam(IndexDictionary dict, List<LearnInfoWordItem> learningInfoItems, String wordName) {
        // Returns null, meaning no exercise, when the dictionary or word is missing, the
        // dictionary has four or fewer entries, or the word is not in it. Otherwise it returns
        // three explanation options plus a fixed fourth option, "不知道" (don't know).
        ChooseAnswerParams chooseAnswerParams = null;
        if(dict == null || Tools.IsNullOrEmpty(wordName)){
            return chooseAnswerParams;
        }
        if(dict.GetItemSum() <= 4){
            return  chooseAnswerParams;//词典内的项目小于5个将无法产生练习题
        }
        // Looked up by key here, while the random draws below call GetValue with an int index.
        OneIndexNode item = (OneIndexNode) dict.GetValue(wordName);
        if(item == null){//没有在字典中找到指定单词，无法产生练习题
            return chooseAnswerParams;
        }
        chooseAnswerParams = new ChooseAnswerParams();
        List<OneIndexNode> otherItems = new ArrayList<OneIndexNode>();
        // Draws until two distractors are collected; the break inside the size check is the loop's
        // only exit.
        while(true){

            if(otherItems.size() == 2){
                // Places the target in a uniformly random slot among three. For rightIndex 0 or 1,
                // the distractor in that slot moves to the end, so [A,B] with rightIndex 0 becomes
                // [item,B,A]. For rightIndex 2 the target is simply appended.
                int rightIndex = rand.nextInt(3);
                if(rightIndex == 2){
                    otherItems.add(item);
                }
                else{
                    OneIndexNode temp = otherItems.get(rightIndex);
                    otherItems.set(rightIndex, item);
                    otherItems.add(temp);
                }
                break;
            }
            // A candidate is rejected if it is absent, the target itself, a one-character word,
            // lacking an explanation, or sharing the target's explanation. Two identical
            // explanation options would both be correct.
            OneIndexNode temp = (OneIndexNode)dict.GetValue(rand.nextInt(dict.GetItemSum()));
            if(temp == null || temp.Word.equals(wordName) || temp.Word.length() == 1
                    || Tools.IsNullOrEmpty(temp.BriefExplanation) || temp.BriefExplanation.equals(item.BriefExplanation)){
                continue;
            }

            // Also rejects a candidate that repeats the word or explanation of a distractor
            // already chosen, so the three options stay distinct.
            boolean bExit = false;
            for(int i= 0 ;i<otherItems.size();i++){
                if(otherItems.get(i).Word.equals(temp.Word) || otherItems.get(i).BriefExplanation.equals(temp.BriefExplanation) ){
                    bExit = true;
                    break;
                }
            }

            if(bExit){
                continue;
            }
            otherItems.add(temp);
        }

        chooseAnswerParams.WordName = item.Word;
        chooseAnswerParams.ShowContent = item.Word;
        chooseAnswerParams.Tip = item.Pronunciation;
        // RightAnswer is cleaned by removeEmbrace exactly as the options are, so a chosen option
        // can be matched against it as text.
        chooseAnswerParams.RightAnswer = removeEmbrace(item.BriefExplanation);
        chooseAnswerParams.Answer1 = removeEmbrace(otherItems.get(0).BriefExplanation);
        chooseAnswerParams.Answer2 = removeEmbrace(otherItems.get(1).BriefExplanation);
        chooseAnswerParams.Answer3 = removeEmbrace(otherItems.get(2).BriefExplanation);
        chooseAnswerParams.Answer4 = "不知道";
        LearnInfoWordItem learnInfo;
        String learnStatusStr = "";
        if(learningInfoItems != null && null != (learnInfo = Tools.FindLearnInfoByWordName(learningInfoItems, item.Word))){
            // Attempts count both memorized and wrong results: 3 memorized plus 2 wrong gives
            // "共记5次". With no record, or a total of zero, the status stays an empty string.
            int totalTimes = learnInfo.TotalMemorizedTimes + learnInfo.TotalWrongTimes;
            if(totalTimes > 0) {
                learnStatusStr = new StringBuilder("共记").append(totalTimes).append("次").toString();
            }
        }
        chooseAnswerParams.LearnStatusStr = learnStatusStr;
        return chooseAnswerParams;
    }

    /**
     * 产生判断题
     * @param dict
     * @param learningInfoItems
     * @param wordName
     * @return
     */
    public static JudgeAnswerParams genJudgeParam(IndexDictionary dict, List<LearnInfoWordItem> learningInfoItems, String wordName){
        // Needs more than two entries and the word present in the dictionary; otherwise it returns
        // null.
        JudgeAnswerParams judgeAnswerParams = null;
        if(dict == null || Tools.IsNullOrEmpty(wordName)){
            return judgeAnswerParams;
        }
        if(dict.GetItemSum() <= 2){
            return  judgeAnswerParams;
        }
        OneIndexNode item = (OneIndexNode) dict.GetValue(wordName);
        if(item == null){//没有在字典中找到指定单词
            return judgeAnswerParams;
        }
        judgeAnswerParams = new JudgeAnswerParams();
        while(true) {
            // One random entry supplies the alternative statement. It must have a non-empty
            // explanation, not be the target and not be a one-character word; the loop repeats
            // until such an entry is drawn.
            OneIndexNode temp = (OneIndexNode) dict.GetValue(rand.nextInt(dict.GetItemSum()));
            if (temp == null || temp.Word.equals(wordName) || temp.Word.length() == 1
                    || Tools.IsNullOrEmpty(temp.BriefExplanation)) {
                continue;
            }
            // Coin flip: an odd value from nextInt(1000) shows the true explanation, an even one
            // shows the drawn entry's. Both fields pass through removeEmbrace, so comparing
            // ShowAnswer with RightAnswer tells which case was chosen.
            String showAnswer = (rand.nextInt(1000))%2 == 1?item.BriefExplanation:temp.BriefExplanation;
            judgeAnswerParams.WordName = item.Word;
            judgeAnswerParams.RightAnswer = removeEmbrace(item.BriefExplanation);
            judgeAnswerParams.ShowAnswer = removeEmbrace(showAnswer);
            judgeAnswerParams.Pronouncation = item.Pronunciation;

            LearnInfoWordItem learnInfo;
            String learnStatusStr = "";
            if(learningInfoItems != null && null != (learnInfo = Tools.FindLearnInfoByWordName(learningInfoItems, item.Word))){
                int totalTimes = learnInfo.TotalMemorizedTimes + learnInfo.TotalWrongTimes;
                if(totalTimes > 0) {
                    learnStatusStr = new StringBuilder("共记").append(totalTimes).append("次").toString();
                }
            }
            judgeAnswerParams.LearnStatusStr = learnStatusStr;
            break;
        }
        return judgeAnswerParams;
    }

    /**
     * 产生选择单词的练习题
     */
    public static ChooseAnswerParams genChooseWordParam(IndexDictionary dict, List<LearnInfoWordItem> learningInfoItems, String wordName) {
        // Same flow as genChooseExplanaParam, but the options are words. A candidate sharing the
        // target's explanation is accepted here, since the learner picks among words.
        ChooseAnswerParams chooseAnswerParams = null;
        if(dict == null || Tools.IsNullOrEmpty(wordName)){
            return chooseAnswerParams;
        }
        if(dict.GetItemSum() <= 4){
            return  chooseAnswerParams;
        }
        OneIndexNode item = (OneIndexNode) dict.GetValue(wordName);
        if(item == null){//没有在字典中找到指定单词
            return chooseAnswerParams;
        }
        chooseAnswerParams = new ChooseAnswerParams();
        List<OneIndexNode> otherItems = new ArrayList<OneIndexNode>();
        while(true){

            // The target lands in one of three slots, as in genChooseExplanaParam, and Answer4
            // stays "不知道".
            if(otherItems.size() == 2){
                int rightIndex = rand.nextInt(3);
                if(rightIndex == 2){
                    otherItems.add(item);
                }
                else{
                    OneIndexNode temp = otherItems.get(rightIndex);
                    otherItems.set(rightIndex, item);
                    otherItems.add(temp);
                }
                break;
            }
            OneIndexNode temp = (OneIndexNode)dict.GetValue(rand.nextInt(dict.GetItemSum()));
            if(temp == null || temp.Word.equals(wordName) || temp.Word.length() == 1
                    || Tools.IsNullOrEmpty(temp.BriefExplanation)){
                continue;
            }

            boolean bExit = false;
            for(int i= 0 ;i<otherItems.size();i++){
                if(otherItems.get(i).Word.equals(temp.Word) || otherItems.get(i).BriefExplanation.equals(temp.BriefExplanation) ){
                    bExit = true;
                    break;
                }
            }

            if(bExit){
                continue;
            }
            otherItems.add(temp);
        }

        chooseAnswerParams.WordName = item.Word;
        chooseAnswerParams.ShowContent = item.Word;
        chooseAnswerParams.Tip = item.Pronunciation;
        // Words also pass through removeEmbrace, so a headword carrying a bracketed English note
        // is shown without it.
        chooseAnswerParams.RightAnswer = removeEmbrace(item.Word);
        chooseAnswerParams.Answer1 = removeEmbrace(otherItems.get(0).Word);
        chooseAnswerParams.Answer2 = removeEmbrace(otherItems.get(1).Word);
        chooseAnswerParams.Answer3 = removeEmbrace(otherItems.get(2).Word);
        chooseAnswerParams.Answer4 = "不知道";
        LearnInfoWordItem learnInfo;
        String learnStatusStr = "";
        if(learningInfoItems != null && null !=(learnInfo = Tools.FindLearnInfoByWordName(learningInfoItems, item.Word))){
            int totalTimes = learnInfo.TotalMemorizedTimes + learnInfo.TotalWrongTimes;
            if(totalTimes>0) {
                learnStatusStr = new StringBuilder("共记").append(totalTimes).append("次").toString();
            }
        }
        chooseAnswerParams.LearnStatusStr = learnStatusStr;
        return chooseAnswerParams;
    }

    /**
     * 产生选择图片类型的练习题
     * @param dict
     * @param learningInfoItems
     * @param wordName
     * @return
     */
    public static ChooseAnswerParams genChoosePicParam(IndexDictionary dict, List<LearnInfoWordItem> learningInfoItems, String wordName) {
        // Variant with four real options and no "不知道" choice, so three distractors are drawn
        // before the target is placed.
        ChooseAnswerParams chooseAnswerParams = null;
        if(dict == null || Tools.IsNullOrEmpty(wordName)){
            return chooseAnswerParams;
        }
        if(dict.GetItemSum() <= 4){
            return  chooseAnswerParams;
        }
        OneIndexNode item = (OneIndexNode) dict.GetValue(wordName);
        if(item == null){
            return chooseAnswerParams;
        }
        chooseAnswerParams = new ChooseAnswerParams();
        List<OneIndexNode> otherItems = new ArrayList<OneIndexNode>();
        while(true){

            if(otherItems.size() == 3){
                // rightIndex ranges over 0 to 3. A value of 3 appends the target; any other value
                // moves the displaced distractor to the fourth slot, so [A,B,C] with 1 becomes
                // [A,item,C,B].
                int rightIndex = rand.nextInt(4);
                if(rightIndex == 3){
                    otherItems.add(item);
                }
                else{
                    OneIndexNode temp = otherItems.get(rightIndex);
                    otherItems.set(rightIndex, item);
                    otherItems.add(temp);
                }
                break;
            }
            // Same filters as genChooseWordParam. A distractor must differ in both word and
            // explanation from those already chosen.
            OneIndexNode temp = (OneIndexNode)dict.GetValue(rand.nextInt(dict.GetItemSum()));
            if(temp == null || temp.Word.equals(wordName) || temp.Word.length() == 1
                    || Tools.IsNullOrEmpty(temp.BriefExplanation)){
                continue;
            }
            boolean bExit = false;
            for(int i= 0 ;i<otherItems.size();i++){
                if(otherItems.get(i).Word.equals(temp.Word) || otherItems.get(i).BriefExplanation.equals(temp.BriefExplanation) ){
                    bExit = true;
                    break;
                }
            }
            if(bExit){
                continue;
            }
            otherItems.add(temp);
        }

        chooseAnswerParams.WordName = item.Word;
        chooseAnswerParams.ShowContent = item.Word;
        chooseAnswerParams.Tip = item.Pronunciation;
        chooseAnswerParams.RightAnswer = removeEmbrace(item.Word);
        chooseAnswerParams.Answer1 = removeEmbrace(otherItems.get(0).Word);
        chooseAnswerParams.Answer2 = removeEmbrace(otherItems.get(1).Word);
        chooseAnswerParams.Answer3 = removeEmbrace(otherItems.get(2).Word);
        chooseAnswerParams.Answer4 = removeEmbrace(otherItems.get(3).Word);
        LearnInfoWordItem learnInfo;
        String learnStatusStr = "";
        if(learningInfoItems != null && null !=(learnInfo = Tools.FindLearnInfoByWordName(learningInfoItems, item.Word))){
            int totalTimes = learnInfo.TotalMemorizedTimes + learnInfo.TotalWrongTimes;
            if(totalTimes > 0) {
                learnStatusStr = new StringBuilder("共记").append(totalTimes).append("次").toString();
            }
        }
        chooseAnswerParams.LearnStatusStr = learnStatusStr;
        return chooseAnswerParams;
    }

    /**
     * 生成填单词字母的填空产生器，只考虑除去1、到2个字母的情况，
     * 挖去2个字母时，尽量挖去那两个字母是相连的情况
     * @param dict
     * @param learningInfoItems
     * @param wordName
     * @return
     */
    public static ChooseAnswerParams genChooseWordSpellParam(IndexDictionary dict, List<LearnInfoWordItem> learningInfoItems, String wordName){
        // Returns null for a missing dictionary or word, four or fewer entries, or an unknown
        // word. It also returns null later if the word has no A to Z letters at all.
        if(dict == null || Tools.IsNullOrEmpty(wordName)){
            return null;
        }
        if(dict.GetItemSum() <= 4){
           return  null;//词典内的项目小于5个将无法产生练习题
        }
        OneIndexNode item = (OneIndexNode) dict.GetValue(wordName);
        if(item == null){
            return null;
        }

        ChooseAnswerParams chooseAnswerParams = new ChooseAnswerParams();

        // Collects start positions of two adjacent A to Z letters in either case. For "cat" these
        // are 0 and 1; for "a-b" there are none.
        List<Integer> canbeUsedIndex = new ArrayList<Integer>();
        for(int i = 0; i<wordName.length();i++){
            if(Tools.IsEnglishCharAToZCaseInsensative(wordName.charAt(i)) && (i +1 < wordName.length() && Tools.IsEnglishCharAToZCaseInsensative(wordName.charAt(i +1)))){
                canbeUsedIndex.add(i);
            }
        }

        int swapLetterSum = 1;//挖去的字母个数

        // Without adjacent letters the blank falls back to a single letter, so "a-b" gives
        // positions 0 and 2.
        if(canbeUsedIndex.size()==0){//没有相邻的两个字母
            for(int i =0;i<wordName.length();i++){
                if(Tools.IsEnglishCharAToZCaseInsensative(wordName.charAt(i))){
                    canbeUsedIndex.add(i);
                }
            }
        }else{//有相邻的两个字母
            swapLetterSum = 2;
        }

        if(canbeUsedIndex.size() == 0){
            return null;
        }
        // One candidate position is picked uniformly; for a two-letter blank it is the first
        // letter of the pair.
        int randomIndex = rand.nextInt(canbeUsedIndex.size());

        StringBuilder buffer = new StringBuilder();

        //被挖去的字母值
        String rightLetter = "";
        String showContent = "";

        //组装词片
        if(swapLetterSum == 2){

            // For "cat" with position 1, the hidden pair is "at". The loop below writes the blank
            // once at the start of the pair and skips its second letter, producing "c _ _ ".
            rightLetter = new StringBuilder().append("").append(wordName.charAt(canbeUsedIndex.get(randomIndex))).append(wordName.charAt(canbeUsedIndex.get(randomIndex) + 1)).toString();

            for(int k = 0;k<wordName.length();k++){
                if(k == canbeUsedIndex.get(randomIndex) || k == canbeUsedIndex.get(randomIndex) + 1){
                    if(k == canbeUsedIndex.get(randomIndex)){
                        buffer.append(" _ _ ");
                    }
                }else{
                    buffer.append(wordName.charAt(k));
                }
            }
            showContent = buffer.toString();
        }else if(swapLetterSum == 1){
            // Single blank: "a-b" with position 2 hides "b" and shows "a- _ ".
            rightLetter = new StringBuilder().append("").append(wordName.charAt(canbeUsedIndex.get(randomIndex))).toString();
            for(int i = 0;i<wordName.length();i++){
                if(i == canbeUsedIndex.get(randomIndex)){
                    buffer.append(" _ ");
                }
                else{
                    buffer.append(wordName.charAt(i));
                }
            }
            showContent = buffer.toString();
        }

        List<String> wrongLetter = new ArrayList<String>();

        // The right answer is put in the list first, so every generated distractor is checked
        // against it and the four options stay distinct.
        wrongLetter.add(rightLetter);

        // The body runs once, because each branch ends in break.
        while(true){

            if(swapLetterSum == 2){
                while(true){
                    buffer.setLength(0);
                    //产生第一个干扰选项
                    buffer.append(rightLetter.charAt(0));
                    // The first distractor keeps the first hidden letter and randomizes the
                    // second, so it looks close to the answer.
                    buffer.append(Tools.getRandomEnglishChar(rand));
                    if(!wrongLetter.contains(buffer.toString())){
                        wrongLetter.add(buffer.toString());
                        break;
                    }
                }

                while(true){
                    buffer.setLength(0);
                    //产生第二个干扰选项
                    buffer.append(Tools.getRandomEnglishChar(rand));
                    // The second distractor randomizes the first letter and keeps the second;
                    // charAt(swapLetterSum - 1) is index 1 in this branch.
                    buffer.append(rightLetter.charAt(swapLetterSum - 1));
                    if(!wrongLetter.contains(buffer.toString())){
                        wrongLetter.add(buffer.toString());
                        break;
                    }
                }
                while(true){
                    buffer.setLength(0);
                    //产生第三个干扰选项
                    buffer.append(Tools.getRandomEnglishChar(rand));
                    // The third distractor is two random letters, retried until it is new.
                    buffer.append(Tools.getRandomEnglishChar(rand));
                    if(!wrongLetter.contains(buffer.toString())){
                        wrongLetter.add(buffer.toString());
                        break;
                    }
                }
                break;
            }else{
                // Single-letter blank: random letters are added until the right letter plus three
                // distinct distractors make four options.
                while(wrongLetter.size() < 4){
                    buffer.setLength(0);
                    buffer.append(Tools.getRandomEnglishChar(rand));
                    if(!wrongLetter.contains(buffer.toString())) {
                        wrongLetter.add(buffer.toString());
                    }
                }
                break;
            }
        }

        // Shuffling with the shared Random scatters the right answer among Answer1 to Answer4,
        // while RightAnswer keeps its value for matching.
        Collections.shuffle(wrongLetter, rand);//打乱顺序

        chooseAnswerParams.WordName = item.Word;
        chooseAnswerParams.ShowContent = showContent;
        // The tip is the cleaned explanation; the pronunciation is not used in this exercise.
        chooseAnswerParams.Tip = removeEmbrace(item.BriefExplanation);
        chooseAnswerParams.RightAnswer = rightLetter;
        chooseAnswerParams.Answer1 = wrongLetter.get(0);
        chooseAnswerParams.Answer2 = wrongLetter.get(1);
        chooseAnswerParams.Answer3 = wrongLetter.get(2);
        chooseAnswerParams.Answer4 = wrongLetter.get(3);
        LearnInfoWordItem learnInfo;
        String learnStatusStr = "";
        if(learningInfoItems != null && null !=(learnInfo = Tools.FindLearnInfoByWordName(learningInfoItems, item.Word))){
            int totalTimes = learnInfo.TotalMemorizedTimes + learnInfo.TotalWrongTimes;
            if(totalTimes > 0) {
                learnStatusStr = new StringBuilder("共记").append(totalTimes).append("次").toString();
            }
        }
        chooseAnswerParams.LearnStatusStr = learnStatusStr;
        return chooseAnswerParams;
    }

    /**
     * 产生选择题
     * @param letter
     * @return
     */
    public static ChooseAnswerParams genChooseLetterParam(String letter) {
        // Letter recognition with three options drawn from the lowercase table plus "不知道". It
        // reads no learning records and does not set LearnStatusStr. The letter must be non-null,
        // since equals is called on it.
        ChooseAnswerParams chooseAnswerParams = new ChooseAnswerParams();
        List<String> otherItems = new ArrayList<String>();
        while(true){
            if(otherItems.size() == 2){
                break;
            }
            // Distractors differ from the letter and from each other; with 26 letters in the
            // table, two are always available.
            int index = rand.nextInt(azLetters.length);
            String temp = azLetters[index];
            if(letter.equals(temp)){
                continue;
            }
            if(otherItems.contains(temp)){
                continue;
            }
            otherItems.add(temp);
        }

        // Same three-slot placement as the dictionary generators: rightIndex 2 appends, and
        // otherwise the displaced letter moves to the end.
        int rightIndex = rand.nextInt(3);
        if(rightIndex == 2){
            otherItems.add(letter);
        }
        else{
            String temp = otherItems.get(rightIndex);
            otherItems.set(rightIndex, letter);
            otherItems.add(temp);
        }

        chooseAnswerParams.WordName = letter;
        chooseAnswerParams.ShowContent = letter;
        chooseAnswerParams.Tip = "";
        chooseAnswerParams.RightAnswer = removeEmbrace(letter);
        chooseAnswerParams.Answer1 = removeEmbrace(otherItems.get(0));
        chooseAnswerParams.Answer2 = removeEmbrace(otherItems.get(1));
        chooseAnswerParams.Answer3 = removeEmbrace(otherItems.get(2));
        chooseAnswerParams.Answer4 = "不知道";
        return chooseAnswerParams;
    }

    /**
     * 产生字母练习题
     * @param learningInfoItems
     * @param letter
     * @return
     */
    public static ChooseAnswerParams genChooseLetterParam(List<LearnInfoWordItem> learningInfoItems, String letter) {
        // An empty or null letter returns null. Distractors come from Tools.getRandomEnglishChar
        // rather than the table, and learning records are looked up by the letter itself.
        if(Tools.IsNullOrEmpty(letter)){
            return null;
        }
        ChooseAnswerParams chooseAnswerParams = new ChooseAnswerParams();
        List<String> otherItems = new ArrayList<String>();
        while(true){
            if(otherItems.size() == 2){
                break;
            }
            String temp = Tools.getRandomEnglishChar(rand);
            if(letter.equals(temp)){
                continue;
            }
            if(otherItems.contains(temp)){
                continue;
            }
            otherItems.add(temp);
        }

        int rightIndex = rand.nextInt(3);
        if(rightIndex == 2){
            otherItems.add(letter);
        }
        else{
            String temp = otherItems.get(rightIndex);
            otherItems.set(rightIndex, letter);
            otherItems.add(temp);
        }

        chooseAnswerParams.WordName = letter;
        chooseAnswerParams.ShowContent = letter;
        chooseAnswerParams.Tip = "";
        chooseAnswerParams.RightAnswer = removeEmbrace(letter);
        chooseAnswerParams.Answer1 = removeEmbrace(otherItems.get(0));
        chooseAnswerParams.Answer2 = removeEmbrace(otherItems.get(1));
        chooseAnswerParams.Answer3 = removeEmbrace(otherItems.get(2));
        chooseAnswerParams.Answer4 = "不知道";

        LearnInfoWordItem learnInfo;
        String learnStatusStr = "";
        if(learningInfoItems != null && null !=(learnInfo = Tools.FindLearnInfoByWordName(learningInfoItems, letter))){
            int totalTimes = learnInfo.TotalMemorizedTimes + learnInfo.TotalWrongTimes;
            if(totalTimes > 0) {
                learnStatusStr = new StringBuilder("共记").append(totalTimes).append("次").toString();
            }
        }
        chooseAnswerParams.LearnStatusStr = learnStatusStr;

        return chooseAnswerParams;
    }


    /**
     * 将括号内含有英文字符的括号内容和匹配的括号去掉
     * 包括中文括号
     * @param strSrc
     * @return
     */
    public static String removeEmbrace(String strSrc){
        // Null or empty input yields "", so the generators above never get null back from here.
        if(Tools.IsNullOrEmpty(strSrc)){
            return "";
        }
        // Full-width brackets become ASCII first so one search handles both kinds. Kept groups
        // therefore come out with ASCII brackets.
        String ret = strSrc.replace('（', '(').replace('）', ')');
        StringBuffer srcBuff = new StringBuffer();
        while(true){//循环去除全部的英文括号的注释
            int left=-1, right= -1;
            // Stops when there is no "(" or the first ")" sits before it, keeping the rest
            // unchanged; ")a(b" is therefore returned as is.
            if((left = ret.indexOf("(")) < 0 || (right = ret.indexOf(")")) <= left){
                //没有成对的括号，剩余部分原样保留
                srcBuff.append(ret);
                ret = srcBuff.toString();
                break;
            }
            // The scanned span starts at the "(" itself and stops before the ")". For nested
            // "(a(b)c)" it is "(a(b", so the pair closes at the inner ")" and dropping that group
            // leaves "c)".
            String strBetween = ret.substring(left, right);
            boolean bExit = false;
            for(int i=0;i<strBetween.length();i++){
                if(Tools.IsEnglishChar(strBetween.charAt(i))){
                    bExit = true;
                    break;
                }
            }
            // A group containing any char that Tools.IsEnglishChar accepts is dropped together
            // with its brackets, while the text before it is kept. For example, "apple (fruit)
            // tree" becomes "apple  tree", with both spaces left.
            if(bExit){
                if(left > 0){
                    srcBuff.append(ret.substring(0, left));
                }
                if(right + 1 < ret.length()){
                    ret = ret.substring(right+1);
                }else{
                    ret = "";
                }
            }else{
                // A group without such chars is copied into the result, together with the text
                // before it, and rewritten with ASCII brackets.
                if(left > 0){
                    srcBuff.append(ret.substring(0, left));
                }
//写入(
                srcBuff.append("(");
                if(left + 1 < right){
                    srcBuff.append(ret.substring(left+1, right));}
//写入)
                srcBuff.append(")");
                // Scanning continues on the text after ")", and ret is left empty when ")" was the
                // last char.
                if(right + 1 < ret.length()){
                    ret = ret.substring(right+1);
                }else{
                    ret = "";
                }

            }

            // The loop ends once no "(" remains in the rest of the text, and that rest is appended
            // to the result.
            if(Tools.IsNullOrEmpty(ret) || !ret.contains("(")){
//将剩余部分追加到结果
                if(!Tools.IsNullOrEmpty(ret)){
                    srcBuff.append(ret);
                }
                ret = srcBuff.toString();
                break;
            }

        }
        return ret;
    }
}
