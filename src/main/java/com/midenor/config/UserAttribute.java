/*
 * Keeps a user's settings and flags in one comma-separated string of name=value pairs held in
 * AttriString, and exposes typed getters over it. Every getter goes through the private
 * GetAttribute lookup, which splits the string again on each call, while SetAttribute rebuilds the
 * whole string, replacing matching entries or appending a new one. Boolean flag getters are true
 * only for the exact value "1", except IsForceClose. Numeric getters fall back to 0 and text
 * getters to "" when a key is missing. The VIP lifecycle entry is either "-1" for unlimited or a
 * yyyy-MM-dd date turned into remaining days.
 */
package com.midenor.config;

import com.midenor.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户属性表
 *
 */
public class UserAttribute {
	// 分隔属性名和属性值的字符串
	public final static String ValueSeperator = "=";

	/**
	 * Holds the complete attribute set, for example "ip=1,nickname=abc,wpu=20", and is the only
	 * state the class keeps. When it is empty or null, every lookup returns "" and the next
	 * SetAttribute call starts a new string.
	 */
	public String AttriString = "";
	public UserAttribute() {
		AttriString = "";
	}
	public UserAttribute(String attriString) {
		AttriString = attriString;
	}

	/**
	 * Passed to String.split, so it acts as a regular expression; a comma has no special meaning
	 * there, but a value containing a comma would be cut into separate entries on the next read.
	 */
	public final static String AttributeSeperator = ","; // 属性与属性之间的分隔
	/**
	 * Pattern for the VIP lifecycle date read in GetUserAvailableVipDays; a value in this form is
	 * parsed as the start of that day in the JVM's default time zone.
	 */
	public final static String DateFormate = "yyyy-MM-dd";
	
	//-------------------属性字段定义------------------------//
	public final static String AccountControlTypeAttriuteName = "act"; // 账号控制类型	
	public final static String TotalPurchaseMinuteAttriuteName = "tpm"; // 累计购买分钟数
  public final static String ExpireTimeAttributeName = "expiretime"; // 到期时间
  public final static String IsSkipWordSpellAttriuteName = "isws"; // 是否跳过单词拼写测验
  public final static String SpellTestLevelAttriuteName = "stl"; // 测验显示的难度
  public final static String LevelTestPassScoreAttriuteName = "ltps"; // 定级测验通过分数
  public final static String LevelTestModeAttributeName = "ltm";// 定级测验模式
  public final static String ListenTimesAttributeName = "listt";// 单词/例句听读次数
  public final static String DayMaxRememberWordSumAttriuteName = "dmrws";// 每日记忆新词量
  public final static String IsEarnModeAttriuteName = "iem";// 是否是赚钱模式
  public final static String IsPromisedAttributeName = "ip";// 账号承诺
  public final static String NickNameAttributeName = "nickname";// 昵称
  public final static String IsSkipReadSentenceAttriuteName = "isrs";// 是否跳过大声读英文句子
  public final static String DayMaxStudyMinutesAttributeName = "dmsm";// 每日学习时长上限
  public final static String DayAntiForgetMaxWordSumAttributeName = "dafmws";// 每日反遗忘单词上限量
  public final static String ShowQuickStudyAttriuteName = "sqs";// 是否显示快速背词模式
  public final static String FilterWordsModeAttributeName = "fwm";// 筛选单词模式
  public final static String ReviewWordsModeAttributeName = "rwm";// 单词复习模式
  public final static String ExplanaCheckModeAttributeName = "ecm";// 释义检测模式

  public final static String BuyActivityExpireDateAttriuteName = "buyexpire";// 购买活动截止时间
  public final static String ForceBuyUnitAttriuteName = "fbu";// 强制购买的学习单元
  public final static String RegisterTimeStampAttributeName = "rtime";// 注册时间
  public final static String PurchasedStageAttributeName = "psage";// 购买的单词学习阶段
  public final static String PromotePhoneAttributeName = "pphone";// 推广手机号
  public final static String VIPLifeCircleAttributeName = "viplc";//VIP会员购买生命周期
  public final static String HideMemWayAttributeName = "hmw";//是否隐藏用户的记忆方法
  public final static String SevenNineNineModeAttributeName = "snnm";//799模式
  public final static String OpenLevelTestPocketMoneyAttributeName = "oltpm";//开启定级测验给学生激励
  public final static String OpenFilterPocketMoneyAttributeName = "ofpm";//开启单词筛选给学生激励
  public final static String OpenLetterStudyEarnMoneyAttributeName = "lsem";//开启字母学习给学生赚钱
  public final static String CloseChooseBookAttributeName = "ccb";//关闭选择书籍功能
  
  public final static String FreeUseRequestPhoneAttributeName = "furp";// 免费体验的申请人手机号码
  public final static String CellphoneAttributeName = "cellphone";// 手机号码
  public final static String IsWJDModeAttributeName = "wjdmode";// 是否是WJD模式
  public final static String IsFastLearnModeAttriuteName = "fastlearn";// 是否是快速学习模式
  public final static String WordsPerLearnUnitAttributeName = "wpu";// 单元学习的单词数
  public final static String CampCodeAttributeName = "rcoupon";// 渠道代码
  public final static String CampNameAttributeName = "campn";// 渠道名称
  public final static String IsStarterModeAttributeName = "stm";// 是否是入门学习模式
  public final static String IsSmallKidModeAttributeName = "skm";// 是否是小孩学习模式
  public final static String IsFreeExperienceAttributeName = "ife";// 是否是免费体验用户
  public final static String TestSpellTimeAttributeName = "tst";// 测拼周期
  public final static String ForceReviewAttributeName = "forcereview";// 是否强制复习
  public final static String HideTestAttriuteName = "hidetest";// 是否隐藏测验
  public final static String IsLowPriceModeAttriuteName = "lpm";// 是否是超低折扣模式
  public final static String ForceAntiForgetAttributeName = "faf";// 是否强制反遗忘
  public final static String IsDirectBuyAttriuteName = "directbuy";// 是否 不弹出支付页面直接购买
  public final static String IsAlipayBindedAttributeName = "alipaybind";// 支付宝是否已绑定
  public final static String IsWxpayBindedAttributeName = "wxpaybind";// 微信是否已绑定
  public final static String ShowPartnerEncourageTipAttributeName = "spet";// 是否显示代理商的激励标语
  public final static String FreeUseUnitAttributeName = "fuu";// 用户可免费看几个单元
  public final static String DirectShareAttributeName = "ds";// 用户的分享解锁不用判断
  public final static String CheckShareInfoAttributeName = "csi";// 该用户的分享信息需要检测
  public final static String CanMamageShareInfoAttributeName = "msi";// 是否可以管理后台的分享信息显示
  public final static String PartnerCodeAttributeName = "pc";// 代理商代码
  public final static String IsDeveloperAttributeName = "ide";// 是否开发人员
  public final static String ForceCloseAttributeName = "fc";// 该用户的账号被强制关闭
  public final static String SchoolInProvinceAttriuteName = "schoolp";// 该生就读学校所在省
  public final static String SchoolInCityAttriuteName = "schoolc";// 该生就读学校所在市
  public final static String SchoolInRegionAttriuteName = "schoolr";// 该生就读学校所在区
  public final static String SchoolNameAttriuteName = "schooln";// 该生就读学校名称
  public final static String SchoolGradeAttriuteName = "schoolg";// 该生就读学校年级
  public final static String SchoolClassAttriuteName = "schoolgc";// 该生就读班级

	//-------------------属性获取---------------------------//
	/**
	 * 获取属性的值
	 * @param name
	 * @return
	 */
    private String GetAttribute(String name)
    {
        // An empty name is rejected because the prefix test below would otherwise match any entry
        // beginning with "=".
        if (name == null || name.isEmpty())
            return "";
        if (AttriString == null || AttriString.isEmpty())
            return "";

        // The string is split afresh on every lookup; String.split also drops trailing empty
        // pieces, so a trailing comma is harmless.
        String[] attriArray = AttriString.split(AttributeSeperator);
        if (attriArray == null)
            return "";

        for (int i = 0; i < attriArray.length; i++)
        {
            // Empty pieces come from doubled commas such as "a=1,,b=2" and are skipped.
            if (attriArray[i] == null || attriArray[i].isEmpty())
                continue;

            // Trimming lets " ip=1" match and also strips trailing spaces from the value, but
            // spaces right after "=" remain part of the value.
            attriArray[i] = attriArray[i].trim();
            // Matching on the name plus "=" keeps a short key from matching a longer one, so
            // "schoolg" does not hit "schoolgc=3"; if a key appears twice, the first entry wins.
            if (attriArray[i].startsWith(name + ValueSeperator))
            {
                // The first "=" ends the key, so the value may itself contain "=": "nickname=a=b"
                // yields "a=b".
                int pos = attriArray[i].indexOf(ValueSeperator);
                String v = attriArray[i].substring(pos + 1);
                return v;
            }
        }
        // A missing key yields "" rather than null, so callers can safely call equals on it;
        // parseInt then throws and the numeric getters turn that into 0.
        return "";

    }

    /**
     * 设置属性的值
     * @param name
     * @param value 
     */
    public void SetAttribute(String name, String value)
    {
        // Without a name there is no key to write, so the call changes nothing.
        if (name == null || name.isEmpty())
            return;

        // An empty store simply becomes the single entry; value must not be null here or anywhere
        // below, since it is trimmed.
        if (AttriString == null || AttriString.isEmpty())
        {
            AttriString = name + ValueSeperator + value.trim();
            return;
        }

        // Entries are split, matched and edited in place, then joined back, so the whole string is
        // rewritten on every call.
        String[] attriArray = AttriString.split(AttributeSeperator);
        boolean found = false;
        if (attriArray != null)
        {
            for (int i = 0; i < attriArray.length; i++)
            {
                if (attriArray[i] == null || attriArray[i].isEmpty())
                    continue;

                // The trimmed form is written back into the array, so surrounding whitespace
                // disappears from every entry once any attribute is set.
                attriArray[i] = attriArray[i].trim();
                if (attriArray[i].startsWith(name + ValueSeperator))
                {
                    // The loop does not stop at the first hit, so every duplicate entry for the
                    // key receives the new value.
                    attriArray[i] = name + ValueSeperator + value.trim();
                    found = true;
                }
            }
        }

        // Rejoins all pieces in their original order; empty pieces from doubled commas are kept,
        // so "a=1,,b=2" keeps its empty slot.
        AttriString = "";
        for (int i = 0; i < attriArray.length; i++)
        {
            AttriString += attriArray[i];
            if (i < attriArray.length - 1)
                AttriString += AttributeSeperator;
        }
        
        // A new key is appended after a comma: setting "pc" to "x" on "ip=1,ds=0" gives
        // "ip=1,ds=0,pc=x", while setting "ds" to "1" instead gives "ip=1,ds=1".
        if (found == false)
        {
    		if (!Tools.IsNullOrEmpty(AttriString))
    			AttriString += AttributeSeperator;
        	AttriString += name + ValueSeperator + value.trim();
        }
    }

    /**
     * 用户是否是VIP会员
     * @return
     */
    public boolean IsVipUser()
    {
    	// Relies on the day count, so the "-1" lifecycle maps to Integer.MAX_VALUE and counts as
    	// VIP, while a missing, unparsable or past date gives 0 and false.
    	if(GetUserAvailableVipDays() > 0)
    		return true;
    	return false;
    }
    /**
     * 用户是否是永久VIP会员
     * @return
     */
    public boolean IsForeverVipUser()
    {
    	try
    	{
          String viplc = GetAttribute(VIPLifeCircleAttributeName);
        if (viplc == null || viplc.isEmpty())
            return false;
        // Only the literal "-1" means permanent; a dated lifecycle returns false however far ahead
        // it lies.
        if ("-1".equals(viplc))
            return true;
           
    	}
    	catch(Exception eff)
    	{
    		
    	}
    	return false;
    }
    /**
     * 用户可用的VIP会员天数
     * @return
     */
    public int GetUserAvailableVipDays()
    {
    	String viplc = GetAttribute(VIPLifeCircleAttributeName);
        if (viplc == null || viplc.isEmpty())
            return 0;
        // Permanent membership is reported as Integer.MAX_VALUE, which compares above any real day
        // count.
        if ("-1".equals(viplc))
            return Integer.MAX_VALUE;
        long remainDays = 0;
        try
        {
        	// A value that does not start with a yyyy-MM-dd date makes parse throw, which is
        	// caught below and yields 0; a new formatter is built on each call.
        	Date tdate = new SimpleDateFormat(DateFormate).parse(viplc);
        	// Despite the name, this holds the milliseconds between the start of the stored day
        	// and now, negative once that moment has passed.
        	remainDays = tdate.getTime() - System.currentTimeMillis();
        	if(remainDays > 0)
        	{
        		// Whole days are rounded up at 86,400,000 ms per day: 2 days and 1 hour left gives
        		// 2 plus a remainder, hence 3, and exactly 2 days gives 2. A date of tomorrow
        		// therefore counts as 1 day, and today's date, whose midnight has passed, as 0.
        		int tt =(int) (remainDays / (24 * 3600 * 1000));; 
            	// The remainder is below 86,400,000, so the cast to int cannot overflow.
            	int yu =(int) (remainDays % (24 * 3600 * 1000));
            	if(yu > 0)
            		tt++;
            	return tt;
        	}
        }
        catch(Exception eff)
        {
        	
        }
    	return 0;
    }
    
    public boolean IsForceClose()
    {
    	String flag = GetAttribute(UserAttribute.ForceCloseAttributeName);
    	// Unlike the other flags, the value is not compared with "1"; it is only checked with
    	// Tools.IsNullOrEmpty.
    	if(!Tools.IsNullOrEmpty(flag))
    		return true;
    	return false;
    }
    /**
     * 是否开发人员
     * @return
     */
    public boolean IsDeveloper()
    {
        if ("1".equals(GetAttribute(UserAttribute.IsDeveloperAttributeName)))
            return true;
        return false;
    }
    
    /**
     * 是否可以管理后台的分享信息显示
     * @return
     */
    public boolean CanManageShareInfo()
    {
        if ("1".equals(GetAttribute(UserAttribute.CanMamageShareInfoAttributeName)))
            return true;
        return false;
    }

    /**
     * 获取用户的代理商代码
     * @return
     */
    public String GetPartnerCode()
    {
		return GetAttribute(UserAttribute.PartnerCodeAttributeName);
    }
    
    /**
     * 该用户的分享解锁不用判断
     * @return
     */
    public boolean IsDirectShare()
    {
    	String ds = GetAttribute(UserAttribute.DirectShareAttributeName);
    	// Only the exact value "1" enables it; any other stored text reads as false.
    	if(!Tools.IsNullOrEmpty(ds) &&  "1".equals(ds))
    		return true;
    	return false;
    }
    
    /**
     * 该用户的分享信息需要检测
     * @return
     */
    public boolean CanCheckSahreInfo()
    {
    	String csi = GetAttribute(UserAttribute.CheckShareInfoAttributeName);
    	if(!Tools.IsNullOrEmpty(csi) &&  "1".equals(csi))
    		return true;
    	return false;
    }
    
    /**
     * 是否支付宝已经绑定
     * @return
     */
    public boolean IsAlipayBinded()
    {
        if ("1".equals(GetAttribute(UserAttribute.IsAlipayBindedAttributeName)))
            return true;
        return false;
    }
    /**
     * 是否微信已经绑定
     * @return
     */
    public boolean IsWxpayBinded()
    {
        if ("1".equals(GetAttribute(UserAttribute.IsWxpayBindedAttributeName)))
            return true;
        return false;
    }
    
    /**
     * 获取注册时间
     * @return
     */
    public String GetRegisterTime()
    {
    	return GetAttribute(UserAttribute.RegisterTimeStampAttributeName);
    }
    /**
     * 设置购买了几个单词学习阶段
     * @param psage
     */
    public void SetPurchasedStage(int psage)
    {
    	// Stored as decimal text, so GetPurchasedStage reads it back unchanged, negative values
    	// included.
    	SetAttribute(UserAttribute.PurchasedStageAttributeName,String.valueOf(psage));
    }
    /**
     * 获取购买了几个单词学习阶段
     * @return
     */
    public int GetPurchasedStage()
    {
    	String pschstr = GetAttribute(UserAttribute.PurchasedStageAttributeName);
    	try
    	{
    		// A missing stage gives "" and a parse failure, so the method reports 0.
    		int pschval = Integer.parseInt(pschstr);
    		return pschval;
    	}
    	catch(Exception eee)
    	{
    		return 0;
    	}
    }
    /**
     * 推广手机号
     * @return
     */
    public String GetPromotePhone()
    {
    	return GetAttribute(UserAttribute.PromotePhoneAttributeName);
    }
    /**
     * 是否是免费体验用户
     * @return
     */
    public boolean IsFreeExperienceUser()
    {
        if ("1".equals(GetAttribute(UserAttribute.IsFreeExperienceAttributeName)))
            return true;
        return false;
    }
    /**
     * 免费体验的申请人手机号码
     * @return
     */
    public String GetFreeUseRequestPhone()
    {
        return GetAttribute(UserAttribute.FreeUseRequestPhoneAttributeName);
    }
    //是否是小孩学习模式
    public boolean IsSmallKidMode()
    {
        try
        {
            String iskm = GetAttribute(UserAttribute.IsSmallKidModeAttributeName);
            if (iskm == null || iskm.isEmpty())
                return false;
            if ("1".equals(iskm))
                return true;
           
        }
        catch(Exception eff)
        {
        	
        }
        return false;
    }
    //是否是入门学习模式
    public boolean IsStarterMode()
    {
        try
        {
            String isstm = GetAttribute(UserAttribute.IsStarterModeAttributeName);
            if (isstm == null || isstm.isEmpty())
                return false;
            if ("1".equals(isstm))
                return true;
           
        }
        catch(Exception eff)
        {
        	
        }
        return false;
    }

    /**
     * 每学习一个单元想要看多少个单词
     * @return
     */
    public int GetWordsPerLearnUnit()
    {
        String wpu = GetAttribute(UserAttribute.WordsPerLearnUnitAttributeName);
        try
        {
        	// Values written by SetAttribute are trimmed, but a hand-edited "wpu= 5" reads as "
        	// 5", which parseInt rejects, so the result is 0.
        	int wpuval = Integer.parseInt(wpu);
        	return wpuval;
        }
        catch(Exception eee)
        {
        	return 0;
        }
    }
    
    /**
     * 测拼周期
     * @return
     */
    public int GetTestSpellTime()
    {
        String tst = GetAttribute(UserAttribute.TestSpellTimeAttributeName);
        try
        {
        	int tstval = Integer.parseInt(tst);
        	return tstval;
        }
        catch(Exception eee)
        {
        	return 0;
        }
    }
    
    /**
     * 用户的免费使用单元数
     * @return
     */
    public int GetFreeUseUnit()
    {
        String fuu = GetAttribute(UserAttribute.FreeUseUnitAttributeName);
        try
        {
        	int fuuval = Integer.parseInt(fuu);
        	return fuuval;
        }
        catch(Exception eee)
        {
        	return 0;
        }
    }
    
    /**
     * 学校所在省
     * @return
     */
    public String GetSchoolInProvince()
    {
        return GetAttribute(UserAttribute.SchoolInProvinceAttriuteName);
    }
    /**
     * 学校所在市
     * @return
     */
    public String GetSchoolInCity()
    {
        return GetAttribute(UserAttribute.SchoolInCityAttriuteName);
    }
    /**
     * 学校所在区
     * @return
     */
    public String GetSchoolInRegion()
    {
        return GetAttribute(UserAttribute.SchoolInRegionAttriuteName);
    }
    /**
     * 就读学校名称
     * @return
     */
    public String GetSchoolName()
    {
        return GetAttribute(UserAttribute.SchoolNameAttriuteName);
    }
    /**
     * 学生就读年级
     * @return
     */
    public String GetSchoolGrade()
    {
        return GetAttribute(UserAttribute.SchoolGradeAttriuteName);
    }
    /**
     * 学生就读班级
     * @return
     */
    public String GetSchoolClass()
    {
        return GetAttribute(UserAttribute.SchoolClassAttriuteName);
    }
    
    
    
    
    //是否是强制复习模式
    public boolean IsForceReviewMode()
    {
        try
        {
            String isfr = GetAttribute(UserAttribute.ForceReviewAttributeName);
            if (isfr == null || isfr.isEmpty())
                return false;
            if ("1".equals(isfr))
                return true;
           
        }
        catch(Exception eff)
        {
        	
        }
        return false;
    }
    
    //是否是必须直接购买不弹出页面
    public boolean IsDirectBuy()
    {
        try
        {
            String isdb = GetAttribute(UserAttribute.IsDirectBuyAttriuteName);
            if (isdb == null || isdb.isEmpty())
                return false;
            if ("1".equals(isdb))
                return true;
           
        }
        catch(Exception eff)
        {
        	
        }
        return false;
    }
    
    //是否是超低折扣模式
    public boolean IsLowPriceMode()
    {
        try
        {
            String islp = GetAttribute(UserAttribute.IsLowPriceModeAttriuteName);
            if (islp == null || islp.isEmpty())
                return false;
            if ("1".equals(islp))
                return true;
           
        }
        catch(Exception eff)
        {
        	
        }
        return false;
    }
    /**
     * Returns the text stored under "rcoupon", or "" when the user has none.
     */
    public String GetCampCode()
    {
        return GetAttribute(UserAttribute.CampCodeAttributeName);
    }
    public String GetCampName()
    {
        return GetAttribute(UserAttribute.CampNameAttributeName);
    }
    
    
    public boolean CanShowPartnerEncourageTip()
    {
    	// True only for "1"; an absent key gives "" and therefore false.
    	return "1".equals(GetAttribute(UserAttribute.ShowPartnerEncourageTipAttributeName));
    }
    
    public boolean IsFastLearnMode()
    {
    	return "1".equals(GetAttribute(UserAttribute.IsFastLearnModeAttriuteName));
    }
    
    public int GetForceBuyUnit()
    {
    	String fbu = GetAttribute(UserAttribute.ForceBuyUnitAttriuteName);
    	try
    	{
    		int fbuval = Integer.parseInt(fbu);
    		return fbuval;
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return 0;
    }
    
    public long GetBuyActivityExpireDate()
    {
    	String bade = GetAttribute(UserAttribute.BuyActivityExpireDateAttriuteName);
    	try
    	{
    		// Read as a plain long number, not as a yyyy-MM-dd date like the VIP lifecycle;
    		// missing or non-numeric text gives 0.
    		long badeval = Long.parseLong(bade);
    		return badeval;
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return 0;
    }
    
    public boolean IsPromised()
    {
    	return "1".equals(GetAttribute(UserAttribute.IsPromisedAttributeName));
    }
    
    
    public boolean IsWJDMode()
    {
    	return "1".equals(GetAttribute(UserAttribute.IsWJDModeAttributeName));
    }
    
    public boolean IsHideTest()
    {
    	return "1".equals(GetAttribute(UserAttribute.HideTestAttriuteName));
    }
    
    public String GetNickName()
    {
    	return GetAttribute(UserAttribute.NickNameAttributeName);
    }
    public String GetCellphone()
    {
    	return GetAttribute(UserAttribute.CellphoneAttributeName);
    }
    
    public boolean IsEarnMode()
    {
    	return "1".equals(GetAttribute(UserAttribute.IsEarnModeAttriuteName));
    }
    public int GetSpellTestLevel()
    {
    	String val = GetAttribute(UserAttribute.SpellTestLevelAttriuteName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    public int GetDayMaxRememberWordSum()
    {
    	String val = GetAttribute(UserAttribute.DayMaxRememberWordSumAttriuteName);
    	try
    	{
    		// A stored "0" and a missing key both return 0, so callers cannot tell an explicit
    		// zero from an unset limit.
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    public boolean IsSkipReadSentence()
    {
    	return "1".equals(GetAttribute(UserAttribute.IsSkipReadSentenceAttriuteName));
    }
    public int GetLevelTestPassScore()
    {
    	String val = GetAttribute(UserAttribute.LevelTestPassScoreAttriuteName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    
    public boolean IsSkipWordSpell()
    {
    	return "1".equals(GetAttribute(UserAttribute.IsSkipWordSpellAttriuteName));
    }
    
    public boolean ShowQuickStudy()
    {
    	return "1".equals(GetAttribute(UserAttribute.ShowQuickStudyAttriuteName));
    }
    //----------------------------------专属字段扩展-----------------------------------------------------
    //账号控制类型
    public int GetAccountControlType()
    {
    	String val = GetAttribute(UserAttribute.AccountControlTypeAttriuteName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //累计购买分钟数
    public long GetTotalPurchaseMinute()
    {
    	String val = GetAttribute(UserAttribute.TotalPurchaseMinuteAttriuteName);
    	try
    	{
    		// Parsed as a long, so totals above the int range are kept.
    		long v = Long.parseLong(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //用户的到期时间
    public String GetExpireTime()
    {
    	// Returned as raw text, without the date parsing or day counting applied to the VIP
    	// lifecycle.
    	return GetAttribute(UserAttribute.ExpireTimeAttributeName);
    }
    //强制反遗忘
    public boolean ForceAntiForget()
    {
    	return "1".equals(GetAttribute(UserAttribute.ForceAntiForgetAttributeName));
    }
    //听读次数
    public int GetListenTimes()
    {
    	String val = GetAttribute(UserAttribute.ListenTimesAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //定级测验模式
    public int GetLevelTestMode()
    {
    	String val = GetAttribute(UserAttribute.LevelTestModeAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //筛选单词模式
    public int GetFilterWordsMode()
    {
    	String val = GetAttribute(UserAttribute.FilterWordsModeAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //单词复习模式
    public int GetReviewWordsMode()
    {
    	String val = GetAttribute(UserAttribute.ReviewWordsModeAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    
    //释义检测模式
    public int GetExplanaCheckMode()
    {
    	String val = GetAttribute(UserAttribute.ExplanaCheckModeAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //是否隐藏用户的记忆方法
    public boolean HideMemWay()
    {
    	return "1".equals(GetAttribute(UserAttribute.HideMemWayAttributeName));
    }
    
    //开启定级测验给学生激励
    public boolean OpenLevelTestPocketMoney()
    {
    	return "1".equals(GetAttribute(UserAttribute.OpenLevelTestPocketMoneyAttributeName));
    }
    
    //开启单词筛选给学生激励
    public boolean OpenFilterPocketMoney()
    {
    	return "1".equals(GetAttribute(UserAttribute.OpenFilterPocketMoneyAttributeName));
    }
    
    //关闭选择书籍功能
    public boolean CloseChooseBook()
    {
    	return "1".equals(GetAttribute(UserAttribute.CloseChooseBookAttributeName));
    }
    //每天能学习的时间上限
    public int GetDayMaxStudyMinutes()
    {
    	String val = GetAttribute(UserAttribute.DayMaxStudyMinutesAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //开启字母学习给学生赚钱
    public boolean OpenOpenLetterStudyEarnMoney()
    {
    	return "1".equals(GetAttribute(UserAttribute.OpenLetterStudyEarnMoneyAttributeName));
    }
    //每天反遗忘上限数量
    public int GetDayAntiForgetMaxWordSum()
    {
    	String val = GetAttribute(UserAttribute.DayAntiForgetMaxWordSumAttributeName);
    	try
    	{
    		int v = Integer.parseInt(val);
    		return v;
    	}
    	catch(Exception e)
    	{
    		return 0;
    	}
    }
    //799模式
    public boolean IsSevenNineNineMide()
    {
    	// The 799 mode flag, stored under "snnm", is true only for the exact value "1".
    	return "1".equals(GetAttribute(UserAttribute.SevenNineNineModeAttributeName));
    }
    
}
