/*
 * Holds the editable data of one dictionary word: its text, pronunciation, explanation, icon
 * picture, sentence, grammar, phrase and memory-aid entries, jokes, related-word lists and
 * learning progress. List fields stay null until their first Add call and return to null on Clear,
 * so a caller must Add an entry before the index-based setters can fill it. Index-based accessors
 * quietly ignore an index outside 0..size-1. Nearly all setters return the object itself so calls
 * can be chained. Learning progress is one int used as a bit set. Static helpers map sentence and
 * memory-aid enums to and from their Chinese labels, build speakable explanation text, and fill a
 * new Word from a dictionary index node.
 */
package com.midenor.words;

import com.midenor.classfactory.Paths;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

//单词类
public class WordInfo implements IWordInfo
{

    /**
     * The word text starts empty, and SetWord refuses null or empty input, so the setter can never
     * blank it once it has been set.
     */
    protected String _word  = new String();
    /**
     * These strings start empty, but their setters accept null, so callers of the getters cannot
     * rely on a non-null result.
     */
    protected String _syllable = new String();

    protected String _pronunciation = new String();
    protected String _briefExplanation = new String();

    /**
     * Raw part-of-speech code, stored as given; BuildFrom copies it from the index node, and
     * nothing here checks it against GengerTypesEnum.
     */
    protected int _gengerType = 0;

    /**
     * Stays null until one of the icon setters creates it; until then the icon getters return an
     * empty string or PicAttributeEnum.None.
     */
    protected PicInfo _iconPicture = null;


    /**
     * Null until the first AddMemorizeMethold and null again after ClearMemorizeMetholds; the
     * count methods report 0 in both states.
     */
    protected List<MemorizeWay> _memorizeWays  = null;

    /**
     * Each entry pairs a sentence with its explanation and audio name; both lists start null and
     * are created by their Add methods.
     */
    protected List<SentenceGroup> _oricalSentence = null;
    protected List<SentenceGroup> _usefulSentence = null;
    /**
     * Each Grammar entry carries three texts: the grammar point, an example sentence and its
     * explanation.
     */
    protected List<Grammar> _grammarPoint = null;

    /**
     * Jokes are plain strings; AddJoke appends an empty placeholder that SetJokeSentence later
     * replaces.
     */
    protected List<String> _jokes = null;

    /**
     * Phrase entries hold the phrase, its explanation, an example sentence and that sentence's
     * explanation.
     */
    protected List<OnePhrase> _phrases = null;

    /**
     * Alternative spellings are deduplicated on add, and unlike the other word lists they have no
     * count or index accessor.
     */
    protected List<String> _otherSpellings = null;
    protected String _otherSpellingInfo = new String();
    /**
     * These lists reject null or empty values and duplicates on add, so each value appears at most
     * once and removal by value affects a single element.
     */
    protected List<String> _synonyms = null;
    protected List<String> _antonyms = null;
    protected List<String> _similiarSpellings = null;

    protected String _relatedMeaningGroupName = new String();

    /**
     * Same rules as the synonym lists: created lazily, no empty values, no duplicates.
     */
    protected List<String> _samePronunciationWords = null;
    protected List<String> _sameRootWords = null;
    protected List<String> _relatedWords = null;

    /**
     * Unlike the other strings these start null, so their getters return null until a value is
     * set.
     */
    protected String _unregularTranslate = null;
    protected String _wordTip = null;
    protected String _userNotes = null;
    protected String _linkUrl = new String();


    /**
     * Created with the object and never reassigned in this class, so SetTestGroup calls always
     * reach a live TestPropertys.
     */
    protected TestPropertys _testProperty = new TestPropertys();

    /**
     * Bit set of LearnStatusAttributeEnum masks; the IsXxx and SetIsXxx methods read and change
     * single flags inside it.
     */
    protected int _learnStatus = 0;
    /**
     * Kept in 0..Integer.MAX_VALUE-1 by SetMemorizedTimes; the value 0 means never memorized.
     */
    protected int _memorizedTimes = 0;
    /**
     * Stored as given; nothing in this class relates the two times or derives one from the other.
     */
    protected long _lastMemorizeTime = 0;
    protected long _nextMemorizeTime = 0;

    /**
     * Only SetIsDirty changes this flag; none of the other setters mark the word dirty, so callers
     * must set it after editing.
     */
    protected Boolean _isDirty = false;

    /**
     * Public ids copied from the index node by BuildFrom; no other method in this class reads or
     * writes them.
     */
    public int UserIdForJoke = 0;
    public int UserIdForPic = 0;
    public int UserIdForMemoryWay = 0;
    public int UserIdForSentence = 0;
    public int UserIdForExplanation = 0;

    // Builds text for speech: each part-of-speech abbreviation is replaced by its Chinese name
    public static String GetExplanationVoice(String oriExplanation)
    {
        // Null input yields an empty string, so callers can always append the result.
        if(oriExplanation == null){
            return "";
        }
        String voiceExplanation;
        // Splits on either the ASCII or the full-width semicolon. String.split drops trailing
        // empty pieces, and the loop below skips empty pieces that remain in the middle.
        String explanations[] = oriExplanation.split(";|；");
        if(explanations == null || explanations.length<0){
            return oriExplanation;
        }

        voiceExplanation = "";
        for(int i=0;i<explanations.length;i++){
            // Pieces left empty by separators such as ";;" or a leading ";" add nothing, not even
            // a comma.
            if(explanations[i] == null || explanations[i].isEmpty()){
                continue;
            }
            String oneExplanation ="";
            // Types are tried in declaration order and the first whose short form is a prefix of
            // the piece wins, so an earlier short form that prefixes a later one shadows it.
            for(GengerTypesEnum type : GengerTypesEnum.values()){
                // The short form is trimmed before matching; types whose short form is empty are
                // skipped so they cannot match every piece.
                String typeShortStr = (new GengerTypes(type)).ToShortString().trim();
                if(typeShortStr == null || typeShortStr.isEmpty() ){
                    continue;
                }
                if(explanations[i].startsWith(typeShortStr)){
                    // The prefix is replaced by the Chinese name plus a comma. For example, if a
                    // type's short form were "S" and its Chinese name "C", the piece "Sxyz" would
                    // become "C,xyz".
                    oneExplanation = (new GengerTypes(type)).ToChineseString() + ","
                            + explanations[i].substring(typeShortStr.length());
                    break;
                }
            }

            // No prefix matched, so the piece is kept verbatim.
            if(oneExplanation ==null || oneExplanation.isEmpty()){
                oneExplanation = explanations[i];
            }
            // A comma goes before every piece, the first included. For example, "A;B" with no
            // prefixes matched gives ",A,B", and a lone "A" gives ",A".
            if(oneExplanation !=null && !oneExplanation.isEmpty()) {
                voiceExplanation += ",";
            }
            voiceExplanation += oneExplanation;
        }
        // Input made only of separators, such as ";；", returns an empty string.
        return voiceExplanation;



    }

    /**
     * Enum values other than the three sentence kinds, Empty included, get the generic label. The
     * bracketed form wraps the same text in 【】.
     */
    public static String GetSentenceTypeName(SentenceTypeEnum value,boolean addBracket)
    {
        if(value == SentenceTypeEnum.OricalSentence)
        {
            return addBracket ? "【口语句子】": "口语句子";
        }
        else if(value == SentenceTypeEnum.UsefulSentence)
        {
            return addBracket ? "【实用句子】" : "实用句子";
        }
        else if(value == SentenceTypeEnum.GrammarSentence)
        {
            return addBracket ? "【语法句子】" : "语法句子";
        }
        else
        {
            return addBracket ? "【句子】" : "句子";
        }

    }

    /**
     * Inverse of GetSentenceTypeName: either the plain or the bracketed label is accepted. The
     * generic label, any other text and null map to Empty, because the equals calls are made on
     * the literals.
     */
    public static SentenceTypeEnum GetSentenceType(String value)
    {
        if("口语句子".equals(value) || "【口语句子】".equals(value))
        {
            return SentenceTypeEnum.OricalSentence;
        }
        else if("实用句子".equals(value) || "【实用句子】".equals(value))
        {
            return SentenceTypeEnum.UsefulSentence;
        }
        else if("语法句子".equals(value) || "【语法句子】".equals(value))
        {
            return SentenceTypeEnum.GrammarSentence;
        }
        else
        {
            return SentenceTypeEnum.Empty;
        }
    }

    /**
     * Returns a new list on each call, holding the three specific labels in the order oral,
     * useful, grammar; the generic label is left out.
     */
    public static List<String> GetSentenceTypeNameList(boolean addBracket)
    {
        List<String> typeNames = new ArrayList<String>();

        typeNames .add(addBracket ? "【口语句子】": "口语句子");
        typeNames .add(addBracket ? "【实用句子】" : "实用句子");
        typeNames .add(addBracket ? "【语法句子】" : "语法句子");

        return typeNames;
    }

    /**
     * Any value not listed, null included, gets the Association label, so that label cannot show
     * whether a real Association was passed.
     */
    public static String GetMemorizeWayName(MemorizeWaysEnum value,boolean addBracket)
    {
        if(value == MemorizeWaysEnum.Association)
        {
            return addBracket ? "【联想记忆】" : "联想记忆";
        }
        else if(value == MemorizeWaysEnum.Pronunciation)
        {
            return addBracket ? "【谐音记忆】" : "谐音记忆";
        }
        else if(value == MemorizeWaysEnum.Root)
        {
            return addBracket ? "【词根记忆】" : "词根记忆";
        }
        else if(value == MemorizeWaysEnum.Compare)
        {
            return addBracket ? "【比较记忆】" : "比较记忆";
        }
        else if(value == MemorizeWaysEnum.PhoneticSymbol)
        {
            return addBracket ? "【音标记忆】" : "音标记忆";
        }
        else
        {
            return addBracket ? "【联想记忆】" : "联想记忆";
        }
    }

    /**
     * Null or unknown text falls back to Association, the same result as a genuine Association
     * label, so a caller cannot spot invalid input from the return value.
     */
    public static MemorizeWaysEnum GetMemorizeWayEnum(String value)
    {
        if("联想记忆".equals(value) || "【联想记忆】".equals(value))
        {
            return MemorizeWaysEnum.Association;
        }
        else if("比较记忆".equals(value) || "【比较记忆】".equals(value))
        {
            return MemorizeWaysEnum.Compare;
        }
        else if("谐音记忆".equals(value) || "【谐音记忆】".equals(value))
        {
            return MemorizeWaysEnum.Pronunciation;
        }
        else if("词根记忆".equals(value) || "【词根记忆】".equals(value))
        {
            return MemorizeWaysEnum.Root;
        }
        else if("音标记忆".equals(value) || "【音标记忆】".equals(value))
        {
            return MemorizeWaysEnum.PhoneticSymbol;
        }
        else
        {
            return MemorizeWaysEnum.Association;
        }
    }

    /**
     * Returns a new list on each call with five labels in the order association, pronunciation,
     * compare, root, phonetic symbol; each one maps back through GetMemorizeWayEnum.
     */
    public static List<String> GetMemorizeWayNameList(boolean addBracket)
    {
        List<String> typeNames = new ArrayList<String>();

        typeNames.add(addBracket ? "【联想记忆】" : "联想记忆");
        typeNames.add(addBracket ? "【谐音记忆】" : "谐音记忆");
        typeNames.add(addBracket ? "【比较记忆】" : "比较记忆");
        typeNames.add(addBracket ? "【词根记忆】" : "词根记忆");
        typeNames.add(addBracket ? "【音标记忆】" : "音标记忆");

        return typeNames;
    }

    public String GetWord() {
        return _word;
    }
    /**
     * Null or empty input leaves the current word unchanged but still returns this, so a chain
     * continues silently.
     */
    public IWordInfo SetWord(String value) {
        if(value==null || value.isEmpty()){
            return this;
        }
        this._word = value;
        return this;
    }

    public String GetWordSyllable() {
        return _syllable;
    }
    /**
     * Accepts null, unlike SetWord.
     */
    public IWordInfo SetWordSyllable(String value){
        this._syllable = value;
        return this;
    }

    public String GetPronunciation() {
        return _pronunciation;
    }
    public IWordInfo SetPronunciation(String value){
        this._pronunciation = value;
        return this;
    }


    public String GetBriefExplanation(){
        return _briefExplanation;
    }
    public IWordInfo SetBriefExplanation(String value){
        _briefExplanation = value;
        return this;
    }

    public int GetGengerType() {
        return _gengerType;
    }
    /**
     * Stores the raw code with no range check.
     */
    public IWordInfo SetGengerType(int value) {
        _gengerType = value;
        return this;
    }

    /**
     * Returns the thumbnail name of the icon picture; GetIconPictureName returns the full picture
     * name.
     */
    public String GetIconName(){
        if(_iconPicture != null){
            return _iconPicture.PicThumbName;
        }
        else {
            return new String();
        }
    }
    public PicAttributeEnum GetIconAttribute(){
        if(_iconPicture != null){
            return _iconPicture.PicAttribute;
        }
        else {
            return PicAttributeEnum.None;
        }
    }
    /**
     * All three icon setters share one PicInfo, created by whichever of them runs first, so they
     * may be called in any order.
     */
    public IWordInfo SetIconName(String value){
        if (_iconPicture == null){
            _iconPicture = new PicInfo();
        }
        _iconPicture.PicThumbName = value;
        return this;
    }
    public IWordInfo SetIconAttribute(PicAttributeEnum value){
        if (_iconPicture == null){
            _iconPicture = new PicInfo();
        }
        _iconPicture.PicAttribute = value;
        return this;
    }

    public String GetIconPictureName(){
        if(_iconPicture != null){
            return _iconPicture.PicName;
        }
        else {
            return new String();
        }
    }
    public IWordInfo SetIconPictureName(String value){
        if (_iconPicture == null){
            _iconPicture = new PicInfo();
        }
        _iconPicture.PicName = value;
        return this;
    }


    /**
     * Returns 0 both before the first Add and after ClearOricalSentences.
     */
    public int GetOricalSentenceSum(){
        if(_oricalSentence == null){
            return 0;
        }
        return _oricalSentence.size();
    }
    /**
     * Appends a blank entry whose index is GetOricalSentenceSum()-1; fill it through the index
     * setters afterwards.
     */
    public IWordInfo AddOricalSentence(){
        if(_oricalSentence == null){
            _oricalSentence = new ArrayList<SentenceGroup>();
        }
        _oricalSentence.add(new SentenceGroup()) ;
        return this;
    }

    /**
     * An index out of range, or no list, is ignored. Removing an entry shifts every later entry
     * down by one index.
     */
    public IWordInfo RemoveOricalSentence(int index){
        if(_oricalSentence!=null && index>=0 && index<_oricalSentence.size()){
            _oricalSentence.remove(index);
        }
        return this;
    }
    /**
     * Drops the whole list instead of emptying it; the next Add creates a fresh one.
     */
    public IWordInfo ClearOricalSentences(){
        _oricalSentence = null;
        return this;
    }
    /**
     * Returns null when the list is absent or the index is out of range.
     */
    public String GetOricalSentence(int index){
        if(_oricalSentence!=null && index>=0 && index<_oricalSentence.size()){
           return _oricalSentence.get(index).Sentence;
        }
        return null;
    }
    public IWordInfo SetOricalSentence(int index,String value){
        if(_oricalSentence!=null && index>=0 && index<_oricalSentence.size()){
            _oricalSentence.get(index).Sentence = value;
        }
        return this;
    }

    public String GetOricalSentenceExplanation(int index){
        if(_oricalSentence!=null && index>=0 && index<_oricalSentence.size()){
            return _oricalSentence.get(index).SentenceExplanation;
        }
        return null;
    }
    /**
     * Unlike its sibling setters, this returns this only when the write happens; with no list or
     * an index outside 0..size-1 it returns null, so chain further calls only when the index is
     * known valid.
     */
    public IWordInfo SetOricalSentenceExplanation(int index,String value){
        if(_oricalSentence==null){
            return null;
        }
        if(index>=0 && index<_oricalSentence.size()){
                _oricalSentence.get(index).SentenceExplanation = value;
                return this;
        }
        return null;
    }

    /**
     * Returns null on a missing list or a bad index, like the other oral-sentence getters.
     */
    public String GetOricalSentenceAudioName(int index){
        if(_oricalSentence == null){
            return null;
        }
        if(index>=0 && index<_oricalSentence.size()){
            return _oricalSentence.get(index).AudioName;
        }
        return null;
    }
    public IWordInfo SetOricalSentenceAudioName(int index,String value){
        if(_oricalSentence!=null && index>=0 && index<_oricalSentence.size()){
            _oricalSentence.get(index).AudioName = value;
        }
        return this;
    }



    public int GetUsefulSentenceSum(){
        if(_usefulSentence == null){
            return 0;
        }
        return _usefulSentence.size();
    }
    /**
     * Same pattern as the oral-sentence methods, except that SetUsefulSentenceExplanation returns
     * this even when it writes nothing.
     */
    public IWordInfo AddUsefulSentence(){
        if(_usefulSentence == null){
            _usefulSentence = new ArrayList<SentenceGroup>();
        }
        _usefulSentence.add(new SentenceGroup()) ;
        return this;
    }

    public IWordInfo RemoveUsefulSentence(int index){
        if(_usefulSentence!=null && index>=0 && index<_usefulSentence.size()){
            _usefulSentence.remove(index);
        }
        return this;
    }
    public IWordInfo ClearUsefulSentences(){
        _usefulSentence = null;
        return this;
    }
    public String GetUsefulSentence(int index){
        if(_usefulSentence!=null && index>=0 && index<_usefulSentence.size()){
            return _usefulSentence.get(index).Sentence;
        }
        return null;
    }
    public IWordInfo SetUsefulSentence(int index,String value){
        if(_usefulSentence!=null && index>=0 && index<_usefulSentence.size()){
            _usefulSentence.get(index).Sentence = value;
        }
        return this;
    }

    public String GetUsefulSentenceExplanation(int index){
        if(_usefulSentence!=null && index>=0 && index<_usefulSentence.size()){
            return _usefulSentence.get(index).SentenceExplanation;
        }
        return null;
    }
    public IWordInfo SetUsefulSentenceExplanation(int index,String value){
        if(_usefulSentence!=null && index>=0 && index<_usefulSentence.size()){
            _usefulSentence.get(index).SentenceExplanation = value;
        }
        return this;
    }


    public int GetGrammarPointSum(){
        if(_grammarPoint == null){
            return 0;
        }
        return _grammarPoint.size();
    }
    /**
     * Appends a blank Grammar entry; BuildFrom then fills only its sentence and explanation at
     * index 0.
     */
    public IWordInfo AddGrammarPoint(){
        if(_grammarPoint == null){
            _grammarPoint = new ArrayList<Grammar>();
        }
        _grammarPoint.add(new Grammar()) ;
        return this;
    }
    public IWordInfo RemoveGrammarPoint(int index){
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            _grammarPoint.remove(index);
        }
        return this;
    }
    public IWordInfo ClearGrammarPoints(){
        _grammarPoint = null;
        return this;
    }


    public String GetGrammarPoint(int index)
    {
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            return _grammarPoint.get(index).GrammarPoint;
        }
        return null;
    }
    public IWordInfo SetGrammarPoint(int index,String value){
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            _grammarPoint.get(index).GrammarPoint = value;
        }
        return this;
    }

    public String GetGrammarSentence(int index){
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            return _grammarPoint.get(index).Sentence;
        }
        return null;
    }
    public IWordInfo SetGrammarSentence(int index,String value){
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            _grammarPoint.get(index).Sentence = value;
        }
        return this;
    }

    public String GetGrammarSentenceExplanation(int index){
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            return _grammarPoint.get(index).Explanation;
        }
        return null;
    }
    public IWordInfo SetGrammarSentenceExplanation(int index,String value){
        if(_grammarPoint!=null && index>=0 && index<_grammarPoint.size()){
            _grammarPoint.get(index).Explanation = value;
        }
        return this;
    }

    public int GetPhraseSum() {
        if(_phrases != null){
            return _phrases.size();
        }
        return 0;
    }

    /**
     * The phrase accessors also skip a null element at a valid index, returning null or writing
     * nothing.
     */
    public String GetPhraseExplanation(int index){
        if(_phrases !=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null)
        {
            return _phrases.get(index).PhraseExplanation;
        }
        return null;
    }
    public IWordInfo SetPhraseExplanation(int index,String value) {
        if(_phrases !=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null)
        {
            _phrases.get(index).PhraseExplanation =value;
        }
        return this;
    }

    public IWordInfo AddPhrase(){
        if(_phrases == null){
            _phrases = new ArrayList<OnePhrase>();
        }
        _phrases.add(new OnePhrase()) ;
        return this;
    }
    /**
     * The bound check uses GetPhraseSum, which equals the list size here because the list is
     * already known to be non-null.
     */
    public IWordInfo RemovePhrase(int index){
        if(_phrases != null && index>=0 && index < GetPhraseSum())
        {
            _phrases.remove(index);
        }
        return this;
    }
    public IWordInfo ClearPhrases(){
        _phrases = null;
        return this;
    }
    /**
     * Returns an empty string on a miss, whereas the other phrase getters return null.
     */
    public String GetPhrase(int index){
        if(_phrases!=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null){
            return _phrases.get(index).Phrase;
        }
        return new String();
    }
    public IWordInfo SetPhrase(int index,String value) {
        if(_phrases!=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null){
            _phrases.get(index).Phrase = value;
        }
        return this;
    }

    public String GetPhraseSentence(int index){
        if(_phrases !=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null)
        {
            return _phrases.get(index).Sentence;
        }
        return null;
    }
    public IWordInfo SetPhraseSentence(int index,String value) {
        if(_phrases !=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null)
        {
            _phrases.get(index).Sentence = value;
        }
        return this;
    }

    public String GetPhraseSentenceExplanation(int index){
        if(_phrases !=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null)
        {
            return _phrases.get(index).Explanation;
        }
        return null;
    }
    public IWordInfo SetPhraseSentenceExplanation(int index,String value) {
        if(_phrases !=null && index>=0 && index<_phrases.size() && _phrases.get(index) != null)
        {
            _phrases.get(index).Explanation = value;
        }
        return this;
    }

    public int GetSynonymSum(){
        if(_synonyms != null){
            return _synonyms.size();
        }
        return 0;
    }
    /**
     * Order of insertion is kept. Duplicates are detected with String.equals, so values that
     * differ only in case are both kept.
     */
    public IWordInfo AddSynonym(String value){
        if(value == null || value.isEmpty()){
            return this;
        }
        if(_synonyms == null){
            _synonyms = new ArrayList<String>();
        }
        if(_synonyms.contains(value)){
            return this;
        }
        _synonyms.add(value);
        return this;
    }
    /**
     * The scan only confirms the value is present; remove(Object) then deletes the first equal
     * element. Because AddSynonym deduplicates, that element is the only match. A null value
     * removes nothing.
     */
    public IWordInfo RemoveSynonym(String value) {
        if (_synonyms == null) {
            return this;
        }
        int sum = GetSynonymSum();
        for (int i = 0; i < sum; i++) {
            if (value != null && value.equals(_synonyms.get(i))) {
                _synonyms.remove(value);
                return this;
            }
        }
        return this;
    }
    /**
     * Overload that removes by position: an int argument selects this one and a String selects
     * removal by value.
     */
    public IWordInfo RemoveSynonym(int index){
        if(_synonyms!=null && index>=0 && index<GetSynonymSum()){
            _synonyms.remove(index);
        }
        return this;
    }
    /**
     * Returns null for a missing list or a bad index; calling toString on a String returns the
     * same text.
     */
    public String GetSynonym(int index){
        if(_synonyms!=null && index>=0 && index<GetSynonymSum()){
            return _synonyms.get(index).toString();
        }
        return null;
    }
    /**
     * Returns the live list, not a copy, or null when none exists; anything added through it skips
     * the empty and duplicate checks in AddSynonym.
     */
    public List<String> GetSynonyms(){
        return _synonyms;
    }
    public IWordInfo ClearSynonyms() {
        _synonyms = null;
        return this;
    }

    public int GetAntonymSum(){
        if(_antonyms != null){
            return _antonyms.size();
        }
        return 0;
    }
    /**
     * Same rules as AddSynonym: null or empty values and duplicates are ignored.
     */
    public IWordInfo AddAntonym(String value) {
        if(value == null || value.isEmpty()){
            return this;
        }
        if(_antonyms == null){
            _antonyms = new ArrayList<String>();
        }
        if(_antonyms.contains(value)){
            return this;
        }
        _antonyms.add(value);
        return this;
    }
    /**
     * Removes the single equal element if one exists; a null value or a missing list changes
     * nothing.
     */
    public IWordInfo RemoveAntonym(String value) {
        if (_antonyms == null) {
            return this;
        }
        int sum = GetAntonymSum();
        for (int i = 0; i < sum; i++) {
            if (value != null && value.equals(_antonyms.get(i))) {
                _antonyms.remove(value);
                return this;
            }
        }return this;
    }
    public IWordInfo RemoveAntonym(int index){
        if(_antonyms !=null && index>=0 && index< GetAntonymSum()){
            _antonyms.remove(index);
        }
        return this;
    }
    public String GetAntonym(int index){
        if(_antonyms != null && index>=0 && index< GetAntonymSum()){
            return _antonyms.get(index);
        }
        return null;
    }
    /**
     * Live list or null, like GetSynonyms.
     */
    public List<String> GetAntonyms(){
        return _antonyms;
    }
    public IWordInfo ClearAntonyms() {
        _antonyms = null;
        return this;
    }

    public int GetSimiliarSpellingSum(){
        if(_similiarSpellings != null){
            return _similiarSpellings.size();
        }
        return 0;
    }
    public String GetSimiliarSpelling(int index){
        if(_similiarSpellings!= null && index >=0 && index<GetSimiliarSpellingSum()){
            return _similiarSpellings.get(index);
        }
        return null;
    }
    public List<String> GetSimiliarSpellings(){
        return _similiarSpellings;
    }
    /**
     * Same add rules as the other word lists: no empty values, no duplicates.
     */
    public IWordInfo AddSimiliarSpelling(String value){
        if(value == null || value.isEmpty()){
            return this;
        }
        if(_similiarSpellings == null){
            _similiarSpellings = new ArrayList<String>();
        }
        if(_similiarSpellings.contains(value)){
            return this;
        }
        _similiarSpellings.add(value);
        return this;
    }
    /**
     * Works like RemoveSynonym(String): it confirms presence, then removes the first equal
     * element.
     */
    public IWordInfo RemoveSimiliarSpelling(String value) {
        if (_similiarSpellings != null) {
            int sum = GetSimiliarSpellingSum();
            for (int i = 0; i < sum; i++) {
                if (value != null && value.equals(_similiarSpellings.get(i))) {
                    _similiarSpellings.remove(value);
                    return this;
                }
            }
        }
        return this;
    }
    public IWordInfo RemoveSimiliarSpelling(int index){
        if(_similiarSpellings != null && index>=0 && index< GetSimiliarSpellingSum()){
            _similiarSpellings.remove(index);
        }
        return this;
    }
    public IWordInfo ClearSimiliarSpellings() {
        _similiarSpellings = null;
        return this;
    }

    /**
     * Returns the live TestPropertys object, so changes made through it apply to this word.
     */
    public TestPropertys GetTestGroup(){
        if(_testProperty !=null ){
            return _testProperty;
        }
        return null;
    }
    /**
     * Sets or clears one test property through TestPropertys.
     */
    public IWordInfo SetTestGroup(TestPropertysEnum property,Boolean value){
        if(_testProperty !=null ){
            _testProperty.SetTestPropertyValue(property,value);
        }
        return this;
    }
    /**
     * Passes the whole int straight to TestPropertys.SetTestPropertyValue(int).
     */
    public IWordInfo SetTestGroup(int value){
        if(_testProperty !=null ){
            _testProperty.SetTestPropertyValue(value);
        }
        return this;
    }


    /**
     * May return null; the list is live, like GetSynonyms.
     */
    public List<String> GetOtherSpellings(){
        return _otherSpellings;
    }
    /**
     * The condition is true exactly when value is null or empty, so such values are ignored, as
     * are duplicates.
     */
    public IWordInfo AddOtherSpelling(String value) {
        if((value != null && !value.isEmpty())==false){
            return this;
        }
        if(_otherSpellings == null){
            _otherSpellings = new ArrayList<String>();
        }
        if(_otherSpellings.contains(value)){
            return this;
        }
        _otherSpellings.add(value);
        return this;
    }
    /**
     * Removes the value only when it is non-empty and present; otherwise nothing changes.
     */
    public IWordInfo RemoveOtherSpelling(String value) {
        if((value != null && !value.isEmpty()) &&(_otherSpellings != null && _otherSpellings.contains(value))){
            _otherSpellings.remove(value);
        }
        return this;
    }
    public IWordInfo ClearOtherSpelling() {
        _otherSpellings = null;
        return this;
    }



    public String GetOtherSpellingInfo()
    {
        return _otherSpellingInfo;
    }

    public IWordInfo SetOtherSpellingInfo(String value)
    {
        _otherSpellingInfo = value;
        return this;
    }


    public String GetRelatedMeaningGroupName(){
        return _relatedMeaningGroupName;
    }
    public IWordInfo SetRelatedMeaningGroupName(String value){
        _relatedMeaningGroupName = value;
        return this;
    }


    /**
     * Returns null until a value is set, because the field starts null.
     */
    public String GetUnregularTranslate(){
        return _unregularTranslate;
    }
    public IWordInfo SetUnregularTranslate(String value){
        _unregularTranslate = value;
        return this;
    }

    public String GetWordTip(){
        return _wordTip;
    }
    public IWordInfo SetWordTip(String value){
        _wordTip = value;
        return this;
    }

    public String GetUserNotes(){
        return _userNotes;
    }
    public IWordInfo SetUserNotes(String value){
        _userNotes = value;
        return this;
    }

    public String GetLinkUrl(){
        return _linkUrl;
    }
    public IWordInfo SetLinkUrl(String value){
        _linkUrl = value;
        return this;
    }


    /**
     * Raw bit set. SetLearnStatusValue replaces every flag at once, overwriting any set through
     * the SetIsXxx methods.
     */
    public int GetLearnStatusValue(){
        return _learnStatus;
    }
    public IWordInfo SetLearnStatusValue(int value){
        _learnStatus= value;
        return this;
    }

    public int GetMemorizedTimes(){
        return _memorizedTimes;
    }
    public IWordInfo SetMemorizedTimes(int value){
        // Values outside 0..Integer.MAX_VALUE-1 are ignored and the old count is kept; for
        // example, -1 or Integer.MAX_VALUE leaves it unchanged.
        if(value >=0 && value<Integer.MAX_VALUE){
            _memorizedTimes = value;
        }
        return this;
    }


    public long GetLastMemorizeTime(){
        return _lastMemorizeTime;
    }
    public IWordInfo SetLastMemorizeTime(long value){
        _lastMemorizeTime = value;
        return this;
    }

    public long GetNextMemorizeTime(){
        return _nextMemorizeTime;
    }
    public IWordInfo SetNextMemorizeTime(long value){
        _nextMemorizeTime = value;
        return this;
    }

    /**
     * True only when all bits of the IsLearned mask are set in _learnStatus.
     */
    public Boolean IsLearned(){
        return (_learnStatus & LearnStatusAttributeEnum.IsLearned.GetValue())
                ==(LearnStatusAttributeEnum.IsLearned.GetValue());
    }
    /**
     * The argument must be non-null, since the if unboxes it. Setting ORs the mask in; clearing
     * ANDs with its complement, so other flags stay as they were. For example, with IsLearned and
     * IsImportant both set, SetIsLearned(false) leaves IsImportant set.
     */
    public IWordInfo SetIsLearned(Boolean value){
        if(value){
            _learnStatus |=(LearnStatusAttributeEnum.IsLearned.GetValue());
            return this;
        }
        else {
            _learnStatus &= (~LearnStatusAttributeEnum.IsLearned.GetValue());
            return this;
        }
    }

    /**
     * Same mask test as IsLearned, applied to the IsRemembered flag.
     */
    public Boolean IsRemembered(){
        return (_learnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue())
                ==(LearnStatusAttributeEnum.IsRemembered.GetValue());
    }
    public IWordInfo SetIsRemembered(Boolean value){
        if(value){
            _learnStatus |=(LearnStatusAttributeEnum.IsRemembered.GetValue());
            return this;
        }
        else {
            _learnStatus &= (~LearnStatusAttributeEnum.IsRemembered.GetValue());
            return this;
        }
    }

    /**
     * Same mask test, applied to the IsImportant flag.
     */
    public Boolean IsImportant(){
        return (_learnStatus & LearnStatusAttributeEnum.IsImportant.GetValue())
                ==(LearnStatusAttributeEnum.IsImportant.GetValue());
    }
    public IWordInfo SetIsImportant(Boolean value){
        if(value){
            _learnStatus |=(LearnStatusAttributeEnum.IsImportant.GetValue());
            return this;
        }
        else {
            _learnStatus &= (~LearnStatusAttributeEnum.IsImportant.GetValue());
            return this;
        }
    }


    /**
     * Reads the IsHardToLearn mask; SetIsHardToRemember changes the same mask.
     */
    public Boolean IsHardToRemember(){
        return (_learnStatus & LearnStatusAttributeEnum.IsHardToLearn.GetValue())
                ==(LearnStatusAttributeEnum.IsHardToLearn.GetValue());
    }
    public IWordInfo SetIsHardToRemember(Boolean value){
        if(value){
            _learnStatus |=(LearnStatusAttributeEnum.IsHardToLearn.GetValue());
            return this;

        }
        else {
            _learnStatus &= (~LearnStatusAttributeEnum.IsHardToLearn.GetValue());
            return this;
        }
    }

    /**
     * Reads the IsMasted mask; SetIsMasted sets or clears it the same way as the other flags.
     */
    public Boolean IsMasted(){
        return (_learnStatus & LearnStatusAttributeEnum.IsMasted.GetValue())
                ==(LearnStatusAttributeEnum.IsMasted.GetValue());
    }
    public IWordInfo SetIsMasted(Boolean value){
        if(value){
            _learnStatus |=(LearnStatusAttributeEnum.IsMasted.GetValue());
            return this;
        }
        else {
            _learnStatus &= (~LearnStatusAttributeEnum.IsMasted.GetValue());
            return this;
        }
    }


    /**
     * Appends a MemorizeWay with its constructor defaults; its index is GetMemorizeMetholdSum()-1.
     */
    public IWordInfo AddMemorizeMethold(){
        if(_memorizeWays == null){
            _memorizeWays = new ArrayList<MemorizeWay>();
        }
        _memorizeWays.add(new MemorizeWay());
        return this;
    }
    /**
     * The loop stops at i equal to index, so it just removes that position; later entries shift
     * down by one.
     */
    public IWordInfo RemoveMemorizeMethold(int index){
        if(_memorizeWays == null || index<0 || index >=_memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(i ==index){
                _memorizeWays.remove(i);
                break;
            }
        }
        return this;
    }

    public IWordInfo ClearMemorizeMetholds(){
        _memorizeWays = null;
        return this;
    }

    public int GetMemorizeMetholdSum(){
        if(_memorizeWays == null){
            return 0;
        }
        return _memorizeWays.size();

    }

    /**
     * Counts only non-null entries whose Type equals type; returns 0 when there is no list.
     */
    public int GetMemorizeMetholdSum(MemorizeWaysEnum type){
        if(_memorizeWays == null){
            return 0;
        }
        int sum = 0;
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(_memorizeWays.get(i).Type==type){
                ++sum;
            }
        }
        return sum;
    }

    /**
     * An out-of-range index, a missing list or a null element all return an empty string.
     */
    public String GetMemorizeMetholdDescription(int index){
        if(_memorizeWays == null){
            return new String();
        }
        if(index<0 || index>=_memorizeWays.size()){
            return new String();
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                return _memorizeWays.get(i).Description;
            }
        }
        return new String();
    }
    /**
     * Does nothing and returns this when the list is missing, the index is out of range or the
     * element is null. The other MemorizeWay setters follow the same rule.
     */
    public IWordInfo SetMemorizeMetholdDescription(int index,String description) {
        if(_memorizeWays == null || index<0 || index >= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                _memorizeWays.get(i).Description = description;
                break;
            }
        }
        return this;
    }


    /**
     * The Association fallback for a missing entry looks the same as an entry whose Type really is
     * Association.
     */
    public MemorizeWaysEnum GetMemorizeMetholdEnum(int index)  {
        if(_memorizeWays == null){
            return MemorizeWaysEnum.Association;
        }
        if(index<0 || index>=_memorizeWays.size()){
            return MemorizeWaysEnum.Association;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                return _memorizeWays.get(i).Type;
            }
        }
        return MemorizeWaysEnum.Association;
    }
    public IWordInfo SetMemorizeMetholdEnum(int index,MemorizeWaysEnum value) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                _memorizeWays.get(i).Type = value;
                break;
            }
        }
        return this;
    }

    /**
     * Returns 0 for a missing entry, the same value an entry can hold as its real priority.
     */
    public int GetMemorizeMetholdPriority(int index){
        if(_memorizeWays == null){
            return 0;
        }
        if(index<0 || index>=_memorizeWays.size()){
            return 0;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                return _memorizeWays.get(i).Priority;
            }
        }
        return 0;
    }
    public IWordInfo SetMemorizeMetholdPriority(int index,int priority) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                _memorizeWays.get(i).Priority  = priority;
                break;
            }
        }
        return this;
    }

    /**
     * Returns None for a missing entry or a null element.
     */
    public MemorizeInfoAttributeEnum GetMemorizeMetholdAttributes(int index){
        if(_memorizeWays == null){
            return MemorizeInfoAttributeEnum.None;
        }
        if(index<0 || index>=_memorizeWays.size()){
            return MemorizeInfoAttributeEnum.None;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                return _memorizeWays.get(i).MetholdAttributes ;
            }
        }
        return MemorizeInfoAttributeEnum.None;
    }
    public IWordInfo SetMemorizeMetholdAttributes(int index,MemorizeInfoAttributeEnum value) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                _memorizeWays.get(i).MetholdAttributes = value;
                break;
            }
        }
        return this;
    }

    /**
     * Returns an empty string when the entry has no PicInfo yet.
     */
    public String GetMemorizeMetholdPictureName(int index){
        if(_memorizeWays == null){
            return new String();
        }
        if(index<0 || index>=_memorizeWays.size()){
            return new String();
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index && _memorizeWays.get(i) != null && _memorizeWays.get(i).Pic !=null){
                return _memorizeWays.get(i).Pic.PicName;
            }
        }
        return new String();
    }
    /**
     * Writes only when the entry already has a PicInfo; this setter never creates one. Only
     * SetMemorizeMetholdPicutreAttribute does, so call it first for the name to stick.
     */
    public IWordInfo SetMemorizeMetholdPicutreName(int index,String name) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                if(_memorizeWays.get(i) != null && _memorizeWays.get(i).Pic !=null) {
                    _memorizeWays.get(i).Pic.PicName = name;
                }
                break;
            }
        }
        return this;
    }

    /**
     * Returns the thumbnail name, or an empty string when the entry or its PicInfo is missing.
     */
    public String GetMemorizeMetholdPictureThumbName(int index){
        if(_memorizeWays == null){
            return new String();
        }
        if(index<0 || index>=_memorizeWays.size()){
            return new String();
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index && _memorizeWays.get(i) != null &&
                    _memorizeWays.get(i).Pic !=null && _memorizeWays.get(i).Pic !=null){
                return _memorizeWays.get(i).Pic.PicThumbName;
            }
        }
        return new String();
    }
    /**
     * Like the picture-name setter, this writes nothing when the entry has no PicInfo.
     */
    public IWordInfo SetMemorizeMetholdPicutreThumbName(int index,String name) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                if(_memorizeWays.get(i).Pic !=null && _memorizeWays.get(i).Pic !=null) {
                    _memorizeWays.get(i).Pic.PicThumbName = name;
                }
                break;
            }
        }
        return this;
    }

    public PicAttributeEnum GetMemorizeMetholdPicutreAttribute(int index){
        if(_memorizeWays == null){
            return PicAttributeEnum.None;
        }
        if(index<0 || index>=_memorizeWays.size()){
            return PicAttributeEnum.None;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index && _memorizeWays.get(i) !=null && _memorizeWays.get(i).Pic !=null){
                return _memorizeWays.get(i).Pic.PicAttribute;
            }
        }
        return PicAttributeEnum.None;
    }
    /**
     * The only MemorizeWay setter that creates a missing PicInfo, so it must run before the
     * picture-name and thumbnail-name setters.
     */
    public IWordInfo SetMemorizeMetholdPicutreAttribute(int index,PicAttributeEnum attribute) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                if(_memorizeWays.get(i).Pic ==null) {
                    _memorizeWays.get(i).Pic =new PicInfo();
                }
                _memorizeWays.get(i).Pic.PicAttribute = attribute;
                break;
            }
        }
        return this;
    }

    /**
     * Returns the entry's AudioName field, or an empty string when the entry is missing.
     */
    public String GetMemorizeMetholdAudioName(int index){
        if(_memorizeWays == null){
            return new String();
        }
        if(index<0 || index>=_memorizeWays.size()){
            return new String();
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                return _memorizeWays.get(i).AudioName;
            }
        }
        return new String();
    }
    public IWordInfo  SetMemorizeMetholdAudioName(int index, String audioName){
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                _memorizeWays.get(i).AudioName = audioName;
                break;
            }
        }
        return this;
    }

    /**
     * The video name is stored in the entry's FlashName field.
     */
    public String GetMemorizeMetholdVideoName(int index){
        if(_memorizeWays == null){
            return new String();
        }
        if(index<0 || index>=_memorizeWays.size()){
            return new String();
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                return _memorizeWays.get(i).FlashName;
            }
        }
        return new String();
    }
    public IWordInfo SetMemorizeMetholdVideoName(int index,String videoName) {
        if(_memorizeWays == null || index<0|| index>= _memorizeWays.size()){
            return this;
        }
        for(int i=0;i<_memorizeWays.size();i++){
            if(_memorizeWays.get(i)==null){
                continue;
            }
            if(i==index){
                _memorizeWays.get(i).FlashName = videoName;
                break;
            }
        }
        return this;
    }


    public int GetJokeSum(){
        if(_jokes != null){
            return _jokes.size();
        }
        return 0;
    }

    /**
     * Appends an empty placeholder; fill it with SetJokeSentence(GetJokeSum()-1, text).
     */
    public IWordInfo AddJoke(){
        if(_jokes == null){
            _jokes = new ArrayList<String>();
        }
        _jokes.add(new String());
        return this;
    }

    public IWordInfo RemoveJoke(int index){
        if(_jokes!=null  && index>=0 && index<_jokes.size()){
            _jokes.remove(index);
        }
        return this;
    }

    public IWordInfo ClearJokes(){
        _jokes = null;
        return this;
    }

    /**
     * Returns null on a missing list, a bad index or a null element.
     */
    public String GetJokeSentence(int index){
        if(_jokes!=null  && index>=0 && index<_jokes.size() && _jokes.get(index) !=null){
            return _jokes.get(index);
        }
        return null;
    }

    /**
     * Replaces the element in place; null is accepted, and GetJokeSentence then returns null for
     * that index.
     */
    public IWordInfo SetJokeSentence(int index,String value){
        if(_jokes!=null  && index>=0 && index<_jokes.size()){
            _jokes.set(index,value);
        }
        return this;
    }

    public int GetSamePronunciationWordSum(){
        if(_samePronunciationWords != null){
            return _samePronunciationWords.size();
        }
        return 0;
    }
    public String GetSamePronunciationWord(int index){
        if(_samePronunciationWords!= null && index >=0 && index<GetSamePronunciationWordSum()){
            return _samePronunciationWords.get(index);
        }
        return null;
    }
    public List<String> GetSamePronunciationWords(){
        return _samePronunciationWords;
    }
    /**
     * Same rules as the other word lists: null or empty values and duplicates are ignored.
     */
    public IWordInfo AddSamePronunciationWord(String value) {
        if(value == null || value.isEmpty()){
            return this;
        }
        if(_samePronunciationWords == null){
            _samePronunciationWords = new ArrayList<String>();
        }
        if(_samePronunciationWords.contains(value)){
            return this;
        }
        _samePronunciationWords.add(value);
        return this;
    }

    /**
     * Removes the single equal element if present; a null value changes nothing.
     */
    public IWordInfo RemoveSamePronunciationWord(String value){
        if(_samePronunciationWords != null){
            int sum = GetSamePronunciationWordSum();
            for(int i=0;i<sum;i++){
                if(value != null && value.equals(_samePronunciationWords.get(i))){
                    _samePronunciationWords.remove(value);
                    return this;
                }
            }
        }
        return this;
    }
    public IWordInfo RemoveSamePronunciationWord(int index){
        if(_samePronunciationWords != null && index >=0 && index<GetSamePronunciationWordSum()){
            _samePronunciationWords.remove(index);
        }
        return this;
    }
    public IWordInfo ClearSamePronunciationWords(){
        _samePronunciationWords = null;
        return this;
    }




    public int GetSameRootWordSum(){
        if(_sameRootWords != null){
            return _sameRootWords.size();
        }
        return 0;
    }
    public String GetSameRootWord(int index){
        if(_sameRootWords!= null && index >=0 && index<GetSameRootWordSum()){
            return _sameRootWords.get(index);
        }
        return null;
    }
    public List<String> GetSameRootWords(){
        return _sameRootWords;
    }
    /**
     * Same add rules: no empty values, no duplicates.
     */
    public IWordInfo AddSameRootWord(String value){
        if(value == null || value.isEmpty()){
            return this;
        }
        if(_sameRootWords == null){
            _sameRootWords = new ArrayList<String>();
        }
        if(_sameRootWords.contains(value)){
            return this;
        }
        _sameRootWords.add(value);
        return this;
    }

    /**
     * Confirms the value is present, then removes its only occurrence.
     */
    public IWordInfo RemoveSameRootWord(String value){
        if(_sameRootWords != null){
            int sum = GetSameRootWordSum();
            for(int i=0;i<sum;i++){
                if(value != null && value.equals(_sameRootWords.get(i))){
                    _sameRootWords.remove(value);
                    return this;
                }
            }
        }
        return this;
    }
    public IWordInfo RemoveSameRootWord(int index){
        if(_sameRootWords != null && index >=0 && index<GetSameRootWordSum()){
            _sameRootWords.remove(index);
        }
        return this;
    }
    public IWordInfo ClearSameRootWords(){
        _sameRootWords = null;
        return this;
    }

    public int GetRelatedWordSum(){
        if(_relatedWords != null){
            return _relatedWords.size();
        }
        return 0;
    }
    public String GetRelatedWord(int index){
        if(_relatedWords!= null && index >=0 && index<GetRelatedWordSum()){
            return _relatedWords.get(index);
        }
        return null;
    }
    public List<String> GetRelatedWords(){
        return _relatedWords;
    }
    /**
     * Same add rules as the other related-word lists.
     */
    public IWordInfo AddRelatedWord(String value){
        if(value == null || value.isEmpty()){
            return this;
        }
        if(_relatedWords == null){
            _relatedWords = new ArrayList<String>();
        }
        if(_relatedWords.contains(value)){
            return this;
        }
        _relatedWords.add(value);
        return this;
    }

    /**
     * Removal by value works as it does for the other lists.
     */
    public IWordInfo RemoveRelatedWord(String value){
        if(_relatedWords != null){
            int sum = GetRelatedWordSum();
            for(int i=0;i<sum;i++){
                if(value != null && value.equals(_relatedWords.get(i))){
                    _relatedWords.remove(value);
                    return this;
                }
            }
        }
        return this;
    }
    public IWordInfo RemoveRelatedWord(int index){
        if(_relatedWords != null && index >=0 && index<GetRelatedWordSum()){
            _relatedWords.remove(index);
        }
        return this;
    }
    public IWordInfo ClearRelatedWords(){
        _relatedWords = null;
        return this;
    }

    public Boolean IsDirty(){
        return _isDirty;
    }
    /**
     * Only this call changes the flag; no other setter in this class does.
     */
    public IWordInfo SetIsDirty(Boolean value){
        _isDirty = value;
        return this;
    }





    /**
     * Fills a new Word from a dictionary index node and returns null when the node is null. Each
     * list the node provides gets at most one entry, at index 0.
     */
    public static Word BuildFrom(OneIndexNode node)
    {
        if(node == null)
        {
            return null;
        }
        Word oneWord =new Word();


        // SetWord ignores a null or empty node.Word, which leaves the default empty word.
        oneWord.SetWord(node.Word);
        // The thumbnail name adds the current time in milliseconds, so two builds of the same node
        // in different milliseconds get different names.
        oneWord.SetIconName(node.Word + "_icon" + System.currentTimeMillis() );
        // Uses the node's picture name when present; otherwise it derives one from the word
        // through Paths.TransWordNameToSaveName.
        if(Tools.IsNullOrEmpty(node.PicName) == false)
        {
            oneWord.SetIconPictureName(node.PicName);
        }
        else
        {
            oneWord.SetIconPictureName(Paths.TransWordNameToSaveName(node.Word));
        }
        oneWord.SetPronunciation(node.Pronunciation);
        oneWord.SetBriefExplanation(node.BriefExplanation);
        oneWord.SetWordSyllable(node.Syllable);


        // At most one sentence is added, to the list that matches node.SentenceType. Empty or any
        // other type adds none. Index 0 is the entry the preceding Add creates when the list
        // started empty.
        if(node.SentenceType == SentenceTypeEnum.OricalSentence){
            oneWord.AddOricalSentence();
            oneWord.SetOricalSentence(0,node.EnglishSentence);
            oneWord.SetOricalSentenceExplanation(0,node.SentenceExplanation);
        }
        else if(node.SentenceType == SentenceTypeEnum.UsefulSentence){
            oneWord.AddUsefulSentence();
            oneWord.SetUsefulSentence(0,node.EnglishSentence);
            oneWord.SetUsefulSentenceExplanation(0,node.SentenceExplanation);
        }
        else if(node.SentenceType == SentenceTypeEnum.GrammarSentence){
            // For a grammar sentence, only the example sentence and its explanation are set; the
            // entry's grammar-point text is left unset.
            oneWord.AddGrammarPoint();
            oneWord.SetGrammarSentence(0,node.EnglishSentence);
            oneWord.SetGrammarSentenceExplanation(0,node.SentenceExplanation);
        }

        // A memory aid is added only when its description is non-empty; its type is copied from
        // the node as given.
        if(Tools.IsNullOrEmpty(node.MemorizeWayDescription) == false) {
            oneWord.AddMemorizeMethold();
            oneWord.SetMemorizeMetholdEnum(0, node.MemorizeWayType);
            oneWord.SetMemorizeMetholdDescription(0, node.MemorizeWayDescription);
        }

        // The part-of-speech code is copied as given, with no check.
        oneWord.SetGengerType(node.GengerTypes);

        // The node's joke text goes into the user notes, not into the jokes list.
        if(Tools.IsNullOrEmpty(node.Joke)==false){
            oneWord.SetUserNotes(node.Joke);
        }

        // The user ids are copied whatever other node fields are filled.
        oneWord.UserIdForJoke = node.UserIdForJoke;
        oneWord.UserIdForPic = node.UserIdForPic;
        oneWord.UserIdForMemoryWay = node.UserIdForMemoryWay;
        oneWord.UserIdForSentence = node.UserIdForSentence;
        oneWord.UserIdForExplanation = node.UserIdForExplanation;
        return oneWord;
    }

}
