package com.midenor.main;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import com.midenor.config.BookProfile;
import com.midenor.config.ConstValue;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.ResourceProfile;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserData;
import com.midenor.config.UserInformation;
import com.midenor.config.WordOrderEnum;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.NetTools;
import com.midenor.tools.StudyTimeCounter;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class MideNorApplication extends Application {	
	
	 public static ResourceProfile mWordBookProfile;
	 private boolean isCheckedWxInstalled = false;
	 private boolean isWxInstalled = false;
	 private boolean isCheckedQQInstalled = false;
	 private boolean isQQInstalled = false;
	 private boolean isCheckedQQLiteInstalled = false;
	 private boolean isQQLiteInstalled = false;
	 private String deviceStr = "";
	 public IndexDictionary BookIndexDic = null;
	 public IndexDictionary StudyIndexDic = null;
	 public PatternDictionary UsingPatternDic = null;
	 public UserInformation UserInfo = null;
	 public SysConfiguration SysConfig = null;
	 public BytesDataAccess privateDataAccess = null;
	 public StudyTimeCounter studyTimeCounter = new StudyTimeCounter();
	 public IWXAPI api = null;
	 private Bitmap defaultUserImg = null;
	 private Bitmap defaultPicImg = null;
	 
	   public void checkStopStudytime()
	   {
		   if(MainActivity.app == null || MainActivity.app.SysConfig.LastLoginUserID <= 0)
		   {
			   return;
		   }
		   
		   // A limit of zero or less means no daily limit, and nothing is stopped.
		   int maxMinutes = this.getDayMaxStudyMinutes();
		   if(maxMinutes<=0)
		   {
			   return;
		   }
		   
		   // refresh today's study minutes from the server before checking the limit
		   if(MainActivity.app.TempVar.TodayStudyMinutes < maxMinutes)
		   {
			   StudyTimeCounter counter = this.studyTimeCounter;
			   if(counter!=null)
			   {
				   // The local counter is pushed before the server total is fetched, so the
				   // fetched TodayStudyMinutes is meant to include the time just spent rather than
				   // lag behind it.
				   counter.manualPushUseTime();
			   }
			   
			   try {
				   
				   String geturl = SysConfiguration.AppInterfaceUrl+"?op=get_today_study_time"
						   + "&uid="+URLEncoder.encode(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID))
						   ;
				   
				   byte[] bytes=MainActivity.SendHttpRequest(geturl);
				   
				   if(bytes!=null)
				   {
					   String msg=Tools.ByteArrayToString(bytes);
					   if(!Tools.IsNullOrEmpty(msg))
					   {
						   JSONObject jobj = new JSONObject(msg);
						   
						   // Any failed request or reply without ret "success" leaves
						   // TodayStudyMinutes at its previous value; exceptions are swallowed, so
						   // the limit check below still runs on the local figure.
						   if("success".equals(jobj.optString("ret")))
						   {
							   MainActivity.app.TempVar.TodayStudyMinutes = jobj.optInt("TodayStudyMinutes");		 
						   }
					   }
				   }
			   }
			   catch (Exception e)
			   {
				   
			   }
		   }
		   
		   if(shouldStopStudy()) 
		   {
			   studyTimeCounter.setIsStudying(false);
			   
			   // stop the content player
			   if(MyService.contentPlayer!=null)
			   {
				   MyService.contentPlayer.SendCommand(new SysMessage(1073741825,null));
			   }  
			   
			   MainActivity.ClearOuterFunctionFragment();
			   
			   // show the stop-study dialog
			   if(MainActivity.app.viewHandler!=null)
			   {
				   MainActivity.app.viewHandler.obtainMessage(110,null).sendToTarget();
			   }
		   }
	   }
	    
	 
	 /**
	  * Falls back to 100 words when there is no user data or the attribute is zero or less.
	  */
	 public int getOneDayMaxReviewWordSum()
	 {
		 UserInformation info = this.UserInfo;
		 
		 int sum=0;
		 
		 if(info!=null&&info.CurrentUserData!=null)
		 {
			 sum = new UserAttribute(info.CurrentUserData.UserAtrributes).GetDayAntiForgetMaxWordSum();
		 }
		 
		 
		 if(sum<=0)
		 {
			 sum = 100;
		 }
		 
		 
		 return sum;
	 }
	 
    /**
     * True only when every letter has a learn record marked remembered or mastered; an empty or
     * null list, or any missing record, gives false.
     */
    public boolean IsAllLettersRemembered(List<String> letters)
    {
    	
    	if(letters==null||letters.size()==0)
    	{
    		return false;
    	}
    	
    	UserInformation info = this.UserInfo;
    	if(info==null)
    	{
    		return false;
    	}
    	
    	if(info.CurrentUserData==null)
    	{
    		return false;
    	}
    	
    	if(MainActivity.app.UserInfo.CurrentUserData.AZLetterInfos==null)
    	{
    		return false;
    	}
     	
    	List<LearnInfoWordItem> AZLetterinfos = MainActivity.app.UserInfo.CurrentUserData.AZLetterInfos;
    	
	    if(AZLetterinfos==null)
	    {
	    	return false;
	    }
	    
	    for(int i=0;i<letters.size();i++)
	    {
	    	LearnInfoWordItem oneInfo = Tools.FindLearnInfoByWordName(AZLetterinfos, letters.get(i));
	    	
	    	if(oneInfo==null)
	    	{
	    		return false;
	    	}
	    	else
	    	{
	    		boolean IsRemembered_Study= ((oneInfo.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue())> 0);
			      
		        
		        boolean IsMasted_Study=((oneInfo.LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) > 0);
		        
		        if(!IsRemembered_Study&&!IsMasted_Study)
		        {
		        	return false;
		        }
	    	}
	    }
    	  
    	return true;
    }
    
    
    public Bitmap GetDefaultUserImg()
    {
    	if(defaultUserImg==null)
    	{
    	defaultUserImg = Tools.DrawableToBitmap(getResources().getDrawable(R.mipmap.default_user_icon));
    	}
    	
    	return defaultUserImg;
    }
    public Bitmap GetDefaultPicImg()
    {
    	if(defaultPicImg==null)
    	{
    		defaultPicImg = Tools.DrawableToBitmap(getResources().getDrawable(R.mipmap.default_image));
    	}
    	
    	return defaultPicImg;
    }
    
	public String getDeviceUniqueId()
	   {
	    
		   // The id is built once and cached; an empty result is retried on the next call. Model
		   // "AB 12", SDK 34 and id "xyz" give "AB12API34IDxyz".
		   if(Tools.IsNullOrEmpty(deviceStr))
		   {
			    try {
			    	  String androidID = Settings.System.getString(getContentResolver(),
			                  Settings.System.ANDROID_ID);
			    	  
			    	  if(!Tools.IsNullOrEmpty(androidID))
			    	  {
			    		  this.deviceStr = Build.MODEL.replace(" ", "")+"API"+Build.VERSION.SDK_INT+"ID"+androidID;
			    	  }
			    }
			    catch(SecurityException ex)
			    {
			    	this.deviceStr = "";
			    }
		   }
	       
	      return deviceStr;
	    }
	
	
	public boolean isAppInStalled(Context context, String package_name) {
        
        if(context==null||Tools.IsNullOrEmpty(package_name))
        {
            return false;
        }
        
        // Any lookup failure, not only an unknown package, is reported as not installed.
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(package_name,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
   
    /**
     * Both positive and negative results are cached for the life of the process, so an app
     * installed afterwards is not seen until restart.
     */
    public boolean isWxAppInstalled()
    {
    	if(isCheckedWxInstalled)
    	{
    		return isWxInstalled;
    	}
    	
    	// The SDK check is tried first; the package lookup is only the fallback when it reports
    	// false or api is not set.
    	boolean isClouds= api!=null?api.isWXAppInstalled():false;
   	
    	if(isClouds)
    	{
    		isCheckedWxInstalled=true;
    		isWxInstalled=true;
    		return true;
    	}
    	
    	
    	
    	boolean is = isAppInStalled(this.getApplicationContext(),ConstValue.WX_PACKAGE_Name);
    	isCheckedWxInstalled=true;
    	if(is)
    	{
    		isWxInstalled=true;
    		return true;
    	}
    	else
    	{
    	  return false;
    	}
    	
    }
    
    public boolean isQQInstalled() 
    {
    	if(isCheckedQQInstalled||isCheckedQQLiteInstalled)
    	{
    		return (isQQInstalled||isQQLiteInstalled);
    	}
    	
    	
   	    boolean is = isAppInStalled(this.getApplicationContext(),ConstValue.QQ_PACKAGE_Name);
	    isCheckedQQInstalled=true;
     	if(is)
    	{
     		isQQInstalled=true;
    		return true;
    	}
     	
     	boolean is2 = isAppInStalled(this.getApplicationContext(),ConstValue.QQ_LITE_PACKAGE_NAME);
	    isCheckedQQLiteInstalled=true;
     	if(is2)
    	{
     		isQQLiteInstalled=false;
    		return false;
    	}
     	else
     	{
     		return false;
     	}
    	  
    }
    
    public boolean isZfbInstalled()
    {
    	boolean bool = false;
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		// True only when some activity can handle the alipays scheme URI.
		ComponentName componentName = intent.resolveActivity(this.getPackageManager());
 	    if (componentName != null) 
 	    {
 	    	bool= true;
 	    } else 
   	    {
 	    	bool=false;
 	    }
    	
    	return bool;
    }
    
    public boolean LoadSysConfig()
    {
    	// SysConfig is reset to defaults first, so a failed load still leaves a usable config and
    	// returns false.
    	SysConfig = new SysConfiguration();
    	
    	SysConfiguration	config =(SysConfiguration)SysConfiguration.Build(privateDataAccess, DataLayoutConfiguration.DefaultSysconfigFileName);
    	
    	if(config!=null)
    	 {
    		 // Night mode is switched off on every load, whatever was saved.
    		 config.IsNightMode=false;
    		 SysConfig =config;
    		 return true;
    	 }
    	
    	return false;
    	
    }
    public boolean SaveSysConfig()
    {
    	if(SysConfig!=null)
    	{
   		 SysConfig.Save(DataLayoutConfiguration.DefaultSysconfigFileName, privateDataAccess);
    	}
    	
    	// Returns true whether or not anything was written.
    	return true;
    }
    
    public int getStatusBarHeight()
    {
        int result = 0;
        // Returns the height in pixels, or 0 when the platform has no status_bar_height dimension.
        int resourceId = getBaseContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = (int) getBaseContext().getResources().getDimension(resourceId);
        }
        return result;
     }
    
    /**
     * The layout must already have LayoutParams. Its height becomes status bar height plus
     * title_height_subtraction, in pixels.
     */
    public void SetTitleHeight(LinearLayout layout)
    {
    	if(layout==null)
    	{
    		return;
    	}
    	
        ViewGroup.LayoutParams para = layout.getLayoutParams();
        int realheight =   getStatusBarHeight()+(int) getBaseContext().getResources().getDimension(R.dimen.title_height_subtraction);
        para.height = realheight;
        layout.setLayoutParams(para);
    }
    
    public void SetTitleHeight(RelativeLayout layout)
    {
    	if(layout==null)
    	{
    		return;
    	}
    	
        ViewGroup.LayoutParams para = layout.getLayoutParams();
        int realheight =   getStatusBarHeight()+(int) getBaseContext().getResources().getDimension(R.dimen.title_height_subtraction);
        para.height = realheight;
        layout.setLayoutParams(para);
    }
    
    public void SetProgressBarHeight(ProgressBar bar)
    {
    	if(bar==null)
    	{
    		return;
    	}
    	
        ViewGroup.LayoutParams para = bar.getLayoutParams();
        int realheight =   getStatusBarHeight()+(int) getBaseContext().getResources().getDimension(R.dimen.title_height_subtraction);
        para.height = realheight;
        bar.setLayoutParams(para);
    }
    
    public boolean hasRightToUseCamera() 
    {
    	 return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }
    public boolean hasRightToReadImageAlbum() 
    {
    	// From SDK 34 partial access to chosen photos counts as access; SDK 33 needs
    	// READ_MEDIA_IMAGES.
    	if (Build.VERSION.SDK_INT >= 34) {
	         
	         boolean grantedImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
	                 == PackageManager.PERMISSION_GRANTED;

	         boolean grantedVisualSelected = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
	                 == PackageManager.PERMISSION_GRANTED;
	         
	         return grantedImages || grantedVisualSelected;
		}
	     else if (Build.VERSION.SDK_INT >= 33) {
		     
	    	return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
	                    == PackageManager.PERMISSION_GRANTED);
		    
	     } 
	    	PackageManager pm = getPackageManager();
        
	        // Below SDK 33 both read and write storage permissions are required.
	        boolean permission_read_external_storage = (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.midenor.main") == PackageManager.PERMISSION_GRANTED) ;
	        boolean permission_write_external_storage = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.midenor.main") == PackageManager.PERMISSION_GRANTED);
	        
	      
	       return permission_read_external_storage&permission_write_external_storage;
    	   }
    
    public boolean hasRightToUseRecord() 
    {
    	boolean rightPermission=ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    	
     	
    	boolean devices=getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);  
    	
    	// The && order keeps the costly recorder probe last, so it runs only when the permission
    	// is granted and the device has a microphone.
    	return rightPermission&&devices&&testMicrophoneAvailability();
    	
    }
    
    public boolean hasRightToUsePhone() 
    {
    	 return (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                 == PackageManager.PERMISSION_GRANTED);
    }
    
    public String MyGetExternalFilesDirPath()
    {
    	try
    	{
    		 // Returns "" when external storage is unavailable or throws.
    		 if(getExternalFilesDir(null)==null)
    		 {
    			 return "";
    		 }
            
             return  getExternalFilesDir(null).getPath();
    	}
    	catch(Exception ex){ return "";}
    	
    }
    
   
     /**
      * Opens a real AudioRecord just to see whether the microphone can be initialised, then always
      * releases it in finally. Only SecurityException is turned into false; other exceptions from
      * the constructor propagate to the caller.
      */
     private boolean testMicrophoneAvailability() 
    {
        AudioRecord audioRecord = null;
        try {
            // 配置音频格式
            int sampleRate = 44100;
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // getMinBufferSize reports an unsupported format through these negative codes rather
            // than an exception.
            if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                return false;
            }

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, audioFormat, bufferSize);

            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
        } catch (SecurityException e) {
            return false;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return true;
    }
     
     
     public int GetCurrentBookTotalGroupSum()
     {
    	 
    	 if(BookIndexDic==null)
    	 {
    		 return 0;
    	 }
    	 
    	 List<String> keys = BookIndexDic.GetKeys();
    	 
    	 int capterid=-1;
    	 
    	 List<String> tempids= new ArrayList<String>();
    	 
    	 for(int i=0;i<keys.size();i++)
    	 {
    		 OneIndexNode onenode=(OneIndexNode)BookIndexDic.GetValue(keys.get(i));
    		 
    		 if(onenode==null)
    		 {
    			 continue;
    		 }
    		 
    		 // Counts distinct CapterId values; the previous-id test only skips the list lookup
    		 // for runs of the same chapter. Ids 1,1,2,1 give 2.
    		 if(onenode.CapterId!=capterid&&!tempids.contains(String.valueOf(onenode.CapterId)))
    		 {
    			 tempids.add(String.valueOf(onenode.CapterId));
    		 }
    		 
    		 capterid=onenode.CapterId;
    	 }
    	 
    	 return tempids.size();
    	 
    	 
     }
     
     
      public int GetCurrentUnitIndex(int wordindex)
      {
    	  return GetCurrentUnitIndex(wordindex,BookIndexDic);
      }
      
      /**
       * Returns the CapterId of the word at wordindex, or -1 when the dictionary, index, key or
       * node is missing.
       */
      public int GetCurrentUnitIndex(int wordindex,IndexDictionary dic)
      {
    	  
    	  if(dic==null)
          {
        	  return -1;
          }
    	  
    	  if(wordindex<0||wordindex>=dic.GetItemSum())
    	  {
    		  return -1;
    	  }
    	  
         
    	  String key = dic.GetKey(wordindex);
    	  
    	  if(Tools.IsNullOrEmpty(key))
    	  {
    		  return -1;
    	  }
    	  
    	  
    	  OneIndexNode node = (OneIndexNode)dic.GetValue(key);
    	  
    	  if(node==null)
    	  {
    		  return -1;
    	  }
    	  else
    	  {
    		  return node.CapterId;
    	  }
    	  
      }
      
      
      public int GetPreUnitWordSum(int unitindex)
      {
    	  return GetPreUnitWordSum(unitindex,BookIndexDic);
      }
      
      public int GetPreUnitWordSum(int unitindex,IndexDictionary dic)
      {
    	  
    	  if(dic==null)
          {
        	  return 0;
          }
    	  
    	  if(unitindex<0||unitindex>=dic.GetItemSum())
    	  {
    		  return 0;
    	  }
    	  
    	  int sum=0;
    	  
     	for(int i=0;i<dic.GetItemSum();i++)
    	{
     	  OneIndexNode node = (OneIndexNode)dic.GetValue(i);
     	
     	  if(node==null)
     	  {
     		 continue;
     	  }
     	  
     	  // Counts every word whose CapterId is at or below unitindex, so the unit itself is
     	  // included: ids 0,0,1,2 with unitindex 1 give 3.
     	  if(node.CapterId<=unitindex)
     	  {
     		  sum=sum+1;
     	  }
    	}
     	
     	return sum;
      }
      
      public boolean IsCurrentBookSmallKidMode()
      {
    	  if(UserInfo==null)
          {
        	  return false;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
          
          // Kid mode applies only when the user attribute is set and the current book's stage is
          // primary school.
          return (new UserAttribute(UserInfo.CurrentUserData.UserAtrributes).IsSmallKidMode()&&(this.GetStudyStageByBookName().GetValue()==StudyStageEnum.PrimarySchool.GetValue()));
    	  
      }
      
      
      public boolean IsStarterMode()
      {
    	  if(UserInfo==null)
          {
        	  return false;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
          
          return (new UserAttribute(UserInfo.CurrentUserData.UserAtrributes).IsStarterMode());
    	  
      }
      
      public boolean IsQuickStudyMode()
      {
    	  if(MainActivity.app.UserInfo ==null)
          {
        	  return false;
          }
          
          if(MainActivity.app.UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
          
          return (new UserAttribute(MainActivity.app.UserInfo.CurrentUserData.UserAtrributes).ShowQuickStudy());
      }
      
      public boolean IsEmailAccount()
      {
     	 return (this.SysConfig.LastLoginAccountType==0);
      }
      
      public int GetCurrentWordIndex()
      {
    	  if(StudyIndexDic==null)
          {
        	  return -1;
          }
          
           if(StudyIndexDic.GetKeys()==null)
           {
        	   return -1;
           }
           
        
           if(StudyIndexDic.GetKeys().size()==0)
           {
        	   return -1;
           }
          
          if(UserInfo==null)
          {
        	  return -1;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return -1;
          }
    	  String word=UserInfo.CurrentUserData.Config.CurrentWordName;
    	  
    	 
    	  // A stored word no longer in the study list falls back to the first word (0); -1 means
    	  // there is no list or no user data.
    	  int index=StudyIndexDic.GetKeys().indexOf(word);
    	  
    	  if(index<0)
    	  {
    		 index=0;
    	  }
    	  
    	  return index;
      }
      
      public String GetCurrentWord()
      {
    	  if(StudyIndexDic==null)
          {
        	  return "";
          }
          
           if(StudyIndexDic.GetKeys()==null)
           {
        	   return "";
           }
           
        
           if(StudyIndexDic.GetKeys().size()==0)
           {
        	   return "";
           }
           
          
          String word=UserInfo.CurrentUserData.Config.CurrentWordName;
    	  
    	  
    	  
    	  // Falls back to the first key when the stored word is not in the list.
    	  if(StudyIndexDic.GetKeys().contains(word))
    	  {
    		  return word;
    	  }
    	  else
    	  {
    		  return (String)StudyIndexDic.GetKeys().get(0);
    	  }
      }
      
      
      
      public int GetCurrentPatternTitleIndex()
      {
    	  if(UsingPatternDic==null)
          {
        	  return -1;
          }
          
           if(UsingPatternDic.GetKeys()==null)
           {
        	   return -1;
           }
           
        
           if(UsingPatternDic.GetKeys().size()==0)
           {
        	   return -1;
           }
          
          if(UserInfo==null)
          {
        	  return -1;
          }
          
          if(UserInfo.CurrentUserData==null)
          {
        	  return -1;
          }
    	  String patterntitle=UserInfo.CurrentUserData.Config.CurrentPatternTitle;
    	  
    	 
    	  // Same fallback as the word index: an unknown title maps to 0, -1 means no pattern list
    	  // or no user data.
    	  int index=UsingPatternDic.GetKeys().indexOf(patterntitle);
    	  
    	  if(index<0)
    	  {
    		 index=0;
    	  }
    	  
    	  return index;
      }
      
      
      public int GetTestSpellTime()
      {
    	  UserAttribute att = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
    	  
    	  int time=att.GetTestSpellTime();
    	  // Falls back to 20 when the attribute is zero or less.
    	  if(time<=0)
    	  {
    		  time=20;
    	  }
    	  
    	  return time;
      }
      
      
      public boolean IsOpenLetterStudyEarn()
      {
    	  if(MainActivity.app.UserInfo ==null)
          {
        	  return false;
          }
          
          if(MainActivity.app.UserInfo.CurrentUserData==null)
          {
        	  return false;
          }
    	  
          return (new UserAttribute(MainActivity.app.UserInfo.CurrentUserData.UserAtrributes).OpenOpenLetterStudyEarnMoney());
    	  
      }
      
      public boolean IsWifiStatus()
      {
    	  return ( NetTools.isNetworkAvailable(this.getApplicationContext())&&NetTools.isWifiConnected(this.getApplicationContext()));
      }
      
      
      
      public boolean LoadLocalUserData(long uid)
      {
    	   // uid 0 passes this check; only negative ids are rejected. UserInfo must already exist,
    	   // since it is written without a null check.
    	   if(uid<0)
    	   {
    		   return false;
    	   }
    	    
    		  byte [] re =(byte [])privateDataAccess.GetData(String.valueOf(uid));
	    		 
    		  if(re!=null)
    		  {
    			  byte [] userdata_bytes = StaticEncryptAlgorithms.UserDataDecrypt(re, String.valueOf(uid));
    			  
    			  Object obj = UserData.Build(userdata_bytes);
    	        	 
    	        	 if(obj!=null)
    	        	 {
    	        		 UserData localdata =(UserData) obj;
    	        		 
    	        		 // The record is read and decrypted under the uid string, yet it is
    	        		 // accepted only when the UserId inside matches, so a file holding another
    	        		 // user's data is never loaded.
    	        		 if(localdata.UserId==uid)
    	        		 {
    	        			  this.UserInfo.CurrentUserData=localdata;
    	        			  
    	        			  this.CheckAccount();
    	    					
    		    			  this.CheckWordBookAndBookMark();
    	        			  
    	        			  return true;
    	        		 }
    	        	 }
    		  }
    	
    	return false;
      }
     
    public boolean SaveLocalUserData()
    {
    	try 
    	{
			// Saving happens only for a logged-in user whose loaded data belongs to that same id;
			// the id is both the storage key and the encryption key, matching LoadLocalUserData.
			if((this.SysConfig.LastLoginUserID>0)&&(this.UserInfo.CurrentUserData.UserId==SysConfig.LastLoginUserID))
			  {
					  Calendar ca =Calendar.getInstance();
				      ca.setTime(new Date());
				      
				      SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				      // The timestamp is refreshed on every save, in local time, as e.g.
				      // "2024-03-05 14:07:09" for a save at that moment.
				      this.UserInfo.CurrentUserData.Config.TimeStamp=format.format(ca.getTime());
				      System.gc();
				      
				   byte [] needtosave=StaticEncryptAlgorithms.UserDataEncrypt(this.UserInfo.CurrentUserData.ToBytes(), String.valueOf(SysConfig.LastLoginUserID));
				   
					   privateDataAccess.SaveData(String.valueOf(SysConfig.LastLoginUserID), needtosave);
					   return true;
			   }
		} catch (Exception e) {
		
		}
    	 
    	 
 		  return false;
    	
    }
    
    public void EarseLocalUserData(String fileName)
    {
    	try 
    	{
    		
    		if(fileName==null||fileName.isEmpty())
    		{
    			return;
    		}
			
    		// Only files directly in the internal files directory whose name matches exactly are
    		// deleted; errors and the delete result are ignored.
    		File inFile=this.getFilesDir();
			
            if(inFile.exists()&&inFile.isDirectory())
            {
	       	  File [] fileList =inFile.listFiles();
	       	  
	       	  if(fileList==null||fileList.length==0)
	         	  {
	       		   return;
	         	  }
	       	  else
	       	  {
	       		  
	       		for(File fs:fileList)
	       		{
	       			if(fs.getName().equals(fileName))
	       			{
	       			 fs.delete();
	       			}
	       		}
	       		  
	       	  }
            }
          }
		 catch (Exception e) 
		 {
          }
    }
    
    public boolean IsUnitSortTypeAvailable(String bookid)
    {
    	if(!Tools.IsNullOrEmpty(bookid))
		 {
    		
    		BookProfile profile = mWordBookProfile.GetBookProfile(bookid);
			 
			 // Unit sorting makes sense only for a book with more than one chapter;
			 // mWordBookProfile must be loaded before this is called.
			 if(profile!=null&&profile.CapterSum>1)
			 {
				 return true;
			 }
		 }
    	
  	    
    	return false;
    }
    public WordOrderEnum AdjustUnitSortType(String bookid,WordOrderEnum curtSort)
    {
    	 if(curtSort==null)
    	 {
    		 curtSort=WordOrderEnum.ChapterOrder;
    	 }
    	 else
    	 {
    		 curtSort=WordOrderEnum.ChapterOrder;
    	 }
    	 
    	 this.UserInfo.CurrentUserData.Config.CurrentWordListChapters="";
    	 
    	 return curtSort;
    }
    
    public boolean IsFinishBookStudy(String BookId)
    {
    	if(Tools.IsNullOrEmpty(BookId))
    	{
    		return false;
    	}
    	  
   	    boolean finished=false;
    	   
   	  if(this.UserInfo==null||this.UserInfo.CurrentUserData==null)
   	  {
   		 return false;
   	  }
    	
   	  
   	  if(this.UserInfo.CurrentUserData.BookMarks==null)
   	  {
   		 return false;
   	  }
   	  else
   	  {
   		  int i=0;
   		  
   		  // Takes the first bookmark whose BookName equals BookId; no match means not finished.
   		  for(i=0;i<this.UserInfo.CurrentUserData.BookMarks.size();i++)
   		  {
   			  if(BookId.equals(this.UserInfo.CurrentUserData.BookMarks.get(i).BookName))
   			  {
   				  break;
   			  }
   		  }
   		  
   		  if(i>=this.UserInfo.CurrentUserData.BookMarks.size())
   		  {
   			  return false;
   		  }
   		  
   		  finished=this.UserInfo.CurrentUserData.BookMarks.get(i).IsStudyFinished_Delete;
   	  }
   	  
   	  return finished;
    	
    }
    
    public boolean IsFinishBookStudy()
    {
        if(this.UserInfo==null) return false;
    	  
       	if(this.UserInfo.CurrentUserData==null) 
       	{
       		return false;
       	}
       	
       	if( this.UserInfo.CurrentUserData.Config==null)
       	{
       		return false;
       	}
       	
       	// Checks the book currently selected in the user's config.
       	return this.IsFinishBookStudy(this.UserInfo.CurrentUserData.Config.CurrentWordList);
    }
        
}
