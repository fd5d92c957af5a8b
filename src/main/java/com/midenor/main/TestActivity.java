/*
 * Sets up on-screen controls for MP3 playback, a TCP client socket with heartbeat and
 * auto-reconnect, and text-to-speech, then loads the current user's word list on a background
 * thread. The static helpers share the application object held in `app` and form one loading path.
 * LoadWordListProcess() refreshes the book profile and loads the index dictionary: a fresh
 * download first, then the decrypted external copy, then the bundled asset. It then builds the
 * book's dictionary in chapter order, cuts it down to the words up to the user's bookmark, filters
 * and sorts that subset, and publishes both on the application. Socket callbacks reach the views
 * only through numbered messages to mHandler. `app` must be assigned by onCreate before any static
 * helper runs.
 */
package com.midenor.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midenor.classfactory.Dictionaries;
import com.midenor.classfactory.IndexDictionaryFactory;
import com.midenor.classfactory.MeaningDictionaryFactory;
import com.midenor.classfactory.Paths;
import com.midenor.classfactory.RootDictionaryFactory;
import com.midenor.classfactory.UnregularTransDirectionaryFactory;
import com.midenor.classfactory.WordBookFactory;
import com.midenor.classfactory.WordBookFactoryParam;
import com.midenor.classfactory.WordFactory;
import com.midenor.classfactory.WordGroupDictionaryFactory;
import com.midenor.classfactory.WordInfoBuildParam;
import com.midenor.classfactory.WordListFactory;
import com.midenor.config.BookProfile;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserData;
import com.midenor.config.WordFilterEnum;
import com.midenor.config.WordOrderEnum;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.BytesDataAccess;
import com.midenor.data.DataSourceEnum;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.MeaningDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.RootDictionary;
import com.midenor.dictionary.Sorter.AtoZListSorter;
import com.midenor.dictionary.UnregularTransDirectionary;
import com.midenor.dictionary.WordBook;
import com.midenor.dictionary.WordGroupDictionary;
import com.midenor.dictionary.WordList;
import com.midenor.media.DefaultAudio;
import com.midenor.modular.AudioModular.Mp3Audio;
import com.midenor.net.AsynTCPClientSocket;
import com.midenor.net.ConnectStateChangedEventListener;
import com.midenor.net.DataEventArg;
import com.midenor.net.DataEventListener;
import com.midenor.net.StartSendHeartBeatEventListener;
import com.midenor.net.message.HeartBeatRequestMsg;
import com.midenor.net.message.HeartBeatResponseMsg;
import com.midenor.net.message.NetMessagePacker;
import com.midenor.tools.Tools;
import com.midenor.words.Word;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

public class TestActivity extends Activity implements TextToSpeech.OnInitListener {
	
	/**
	 * Assigned in onCreate and read by every static helper below, so those helpers cannot run
	 * before an instance of this activity has been created.
	 */
	static MideNorApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Stored before Test() and the loader thread start, because both of them read application
    	// state through it.
    	app = (MideNorApplication)getApplication();   	
    	
    	// Android requires window features to be requested before any content is set, so this must
    	// come before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        // The theme is applied before super.onCreate and before inflation, so the inflated layout
        // picks it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);              
        setContentView(R.layout.activity_test);

        // Wires the MP3, socket and TTS controls synchronously on the UI thread before the
        // word-list load begins.
        Test();
        
        // The load may download over HTTP, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The boolean result is ignored here; the outcome shows up in the application's
                // BookIndexDic and StudyIndexDic fields.
                LoadWordListProcess();
            }
        }).start();
    }       

    /**
     * Stays null until TestMp3Play passes its storage check, and the button listeners that use it
     * are attached only after it is assigned.
     */
    private Mp3Audio mp3Player=null;
    String songPath="";
    private void TestMp3Play(){
    	// getExternalFilesDir returns null when shared storage is unavailable; in that case no MP3
    	// button gets a listener.
    	if (this.getExternalFilesDir(null) == null){
    		return;
    	}
    	
    	// The file is only read when the load button is pressed, so a missing file shows up as the
    	// failure toast rather than here.
    	songPath = this.getExternalFilesDir(null).getPath() + 
    			Paths.DirectorySeparatorChar + "/Data/Audios/insurance_3.mp3";
    	mp3Player = new Mp3Audio();
    	
    	final Button b1=(Button)findViewById(R.id.mp3_loadBtn);
    	final Button b2=(Button)findViewById(R.id.mp3_playBtn);
    	final Button b3=(Button)findViewById(R.id.mp3_stopBtn);
    	final Button b4=(Button)findViewById(R.id.mp3_pauseBtn);
    	final Button b5=(Button)findViewById(R.id.mp3_browseBtn);
    	final TextView statusView=(TextView)findViewById(R.id.mp3_status_view);
    	
    	b1.setOnClickListener(new OnClickListener() 
    	{ 
    		public void onClick(View v) 
    		{ 
    			// Load reports whether the file could be opened, and the toast shows that outcome.
    			// Play, Stop and Pause below call the player without checking for this first.
    			boolean result=mp3Player.Load(songPath); 
    			if (result)
    				Toast.makeText(getBaseContext(), "mp3加载成功", Toast.LENGTH_SHORT).show();
    			else
    				Toast.makeText(getBaseContext(), "mp3加载失败", Toast.LENGTH_SHORT).show();
    		} 
    		}); 
    		b2.setOnClickListener(new OnClickListener() { 
    		public void onClick(View v) 
    		{ 
    			mp3Player.Play(); 
    		} 
    		}); 
    		b3.setOnClickListener(new OnClickListener() { 
    		public void onClick(View v) 
    		{ 
    			mp3Player.Stop(); 
    		} 
    		}); 
    			
    		b4.setOnClickListener(new OnClickListener() { 
    		public void onClick(View v) 
    		{ 
    			mp3Player.Pause(); 
    		} 
    		}); 
    		
    		b5.setOnClickListener(new OnClickListener() { 
        		public void onClick(View v) 
        		{  
        			// Shows duration and current position as the raw numbers Mp3Audio returns, in
        			// whatever unit it uses.
        			statusView.setText("总长:"+String.valueOf(mp3Player.GetDuration())+"现在位置:"+String.valueOf(mp3Player.GetPosition()));
        		} 
        		});     		
    		        
    }
       
    
    /**
     * Serializes one request and one response with ToBytes and parses each byte array back with
     * the matching FromBytes.
     */
    private void TestHeartBeatRequestMsg(){
    	HeartBeatRequestMsg t=new HeartBeatRequestMsg();
    	byte[] data=t.ToBytes();
    	HeartBeatRequestMsg.FromBytes(data);
    	
    	HeartBeatResponseMsg t1=new HeartBeatResponseMsg();
    	byte[] data1=t1.ToBytes();
    	HeartBeatResponseMsg.FromBytes(data1);
    }
    /**
     * The encoded buffer's limit is the number of encoded bytes, so dst is sized to hold exactly
     * the encoding of the string.
     */
    private void TestByteBuffer(){
    	int n=32;
    	ByteBuffer byteBuffer = ByteBuffer.allocate(n);
    	ByteBuffer data=Tools.GetDefaultCharset().encode("hah");
    	byte[] dst=new byte[data.limit()];
    	data.get(dst);
    }
    /**
     * Packs the same ten-byte payload through the instance ToBytes and the static Package, then
     * with each of the three flags set alone, then all three set, unpacking every result. The
     * meaning of the flags lives in NetMessagePacker.
     */
    private void NetMessagePAckerTest(){
    	NetMessagePacker nmp=new NetMessagePacker();    	
    	nmp.Message=new byte[]{0,1,2,3,4,5,6,7,8,9};
    	byte[] data=nmp.ToBytes();
    	NetMessagePacker.UnPackage(data);
    	
    	byte[] data1=NetMessagePacker.Package(new byte[]{0,1,2,3,4,5,6,7,8,9});
    	NetMessagePacker.UnPackage(data1);
    	
    	byte[] data2=NetMessagePacker.Package(new byte[]{0,1,2,3,4,5,6,7,8,9},true,false,false);
    	NetMessagePacker.UnPackage(data2);
    	
    	byte[] data3=NetMessagePacker.Package(new byte[]{0,1,2,3,4,5,6,7,8,9},false,true,false);
    	NetMessagePacker.UnPackage(data3);
    	
    	byte[] data4=NetMessagePacker.Package(new byte[]{0,1,2,3,4,5,6,7,8,9},false,false,true);
    	NetMessagePacker.UnPackage(data4);
    	
    	byte[] data5=NetMessagePacker.Package(new byte[]{0,1,2,3,4,5,6,7,8,9},true,true,true);
    	NetMessagePacker.UnPackage(data5);
    }
    
    /**
     * Length of the next payload sent. It starts at 1 and is incremented before use, so presses
     * send 2, 3, … 10 bytes, and the press that would make it 11 resets it to 2. Being static, it
     * keeps its value across activity instances.
     */
    private static int count = 1;
    private EditText mSocketInfo=null;
    /**
     * Created at the end of AsynTCPClientSocketTest, after all its event listeners have been
     * registered.
     */
    private AsynTCPClientSocket clientSocket=null;
    /**
     * Button listeners are attached before the socket exists. This works because clicks are
     * delivered on the UI thread only after this method has returned and clientSocket has been
     * assigned.
     */
    private void AsynTCPClientSocketTest() {
    	mSocketInfo=(EditText)findViewById(R.id.socketState);   	
    	
    	Button connectBtn=(Button)findViewById(R.id.connectBtn);
    	connectBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Auto-reconnect is switched on again with every connect press, using the host and
				// port from ConstValue.
				clientSocket.UseAutoReconnect=true;
				clientSocket.Connect(com.midenor.config.ConstValue.TcpHost, com.midenor.config.ConstValue.TcpPort, 0);
				
			}
		});
    	
    	Button stopBtn=(Button)findViewById(R.id.stopBtn);
    	stopBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				clientSocket.Stop();
			}
		});
    	
     	Button sendBtn=(Button)findViewById(R.id.sendBtn);
    	sendBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				count++;
				if (count>10)
					count=2;
				byte[] data=new byte[count];
				// The payload bytes count up from 1; for example, count 3 gives {1,2,3}.
				for(int i=0;i<count;i++)
					data[i]=(byte)(i+1);    				
				clientSocket.Send(data);
			}
		});
    	
    	CheckBox checkbox=(CheckBox) findViewById(R.id.heartbeatCheckBox);    	
    	View.OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checkbox state is copied directly into UseAutoHeartBeat, so the next
				// heartbeat decision follows the box.
				boolean result=((CheckBox) arg0).isChecked(); 
				if (result){
					if (clientSocket!=null)
						clientSocket.UseAutoHeartBeat=true;
				}else{
					if (clientSocket!=null)
						clientSocket.UseAutoHeartBeat=false;
				}
			}
		};    	
    	checkbox.setOnClickListener(listener);
    	
    	clientSocket=new AsynTCPClientSocket();
    	// Connection changes are not applied to views here. Instead they are posted as codes 1
    	// (connected) and 2 (disconnected) to mHandler, which is created with the activity on the
    	// UI thread and updates the view there.
    	clientSocket.OnConnectStateChanged.addListeners(new ConnectStateChangedEventListener(){
  			@Override
  			public void onConnected(EventObject arg0) {
  				
  				Message msg = mHandler.obtainMessage(1,null);
  				msg.sendToTarget();  				
  			}
  			
  			@Override
  			public void onDisConnected(EventObject arg0) {
  				
  				Message msg = mHandler.obtainMessage(2,null);
  				msg.sendToTarget(); 
  				
  			}
     	 });
    	 
      	 // Received bytes are only queued here; the socket later hands them back through
      	 // OnNetDataProc, so receiving data is kept separate from handling it.
      	 clientSocket.OnNetDataArrive.addListeners(new DataEventListener() {			
   			@Override
   			public String getName() {
   				return null;
   			}
   			@Override
   			public void procEvent(DataEventArg e) {	
   				clientSocket.PutDataToProcQueue((byte[])e.GetData());
   			}
   		     	 });
    	 
    	 clientSocket.OnNetDataProc.addListeners(new DataEventListener() {		
   			@Override
   			public String getName() {
   				return null;
   			}
   			@Override
   			public void procEvent(DataEventArg e) {	
   	    	 	
   	    		byte[] data=(byte[])e.GetData();   	    		
   	    		
   	    		// a single byte is a heartbeat reply
   	    		if (data.length==1){  	    		
   	    			Message msg = mHandler.obtainMessage(4,e.GetData());
   	   	    		msg.sendToTarget();   
   	   	    		return; 
   	    		}
   	    		Message msg = mHandler.obtainMessage(3,e.GetData());
   	    		msg.sendToTarget();   
   	    		
   			}
   		     	 });
    	 
    	 // Called each time the socket is about to send a heartbeat. It supplies a one-byte
    	 // payload and counts the send for the code 4 display.
    	 clientSocket.OnStartSendHeartBeat.addListeners(new StartSendHeartBeatEventListener() {

			@Override
			public byte[] getHeartBeatData(EventObject arg0) {
				heartBeatCounter++;
				return new byte[]{5};
			}
		});
    	 
    	 
    	 
    	 // Set after every listener is attached, so the values are already in place before the
    	 // first connect press.
    	 clientSocket.UseAutoReconnect=true;
    	 clientSocket.ReconnectInterval=5000;
    	 clientSocket.HeartbeatInterval=3000;
	}
    
    /**
     * A byte counter, so it wraps: it starts at 0 and reaches 127 after 127 heartbeats, and the
     * 128th heartbeat makes it -128.
     */
    static private byte heartBeatCounter=0;
    /**
     * Created during field initialization on the UI thread, so handleMessage runs there and can
     * touch views. Codes: 1 connected, 2 disconnected, 3 data, 4 heartbeat reply.
     */
    Handler mHandler=new Handler(){			
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:	
				mSocketInfo.setText("连接上服务器了");
				break;
			case 2:	
				mSocketInfo.setText("和服务器断开连接了");
				break;
			case 3:
				byte[] data=(byte[])msg.obj;
		   		// Byte values are joined without separators, so {1,2,3} is shown as "123", and
		   		// {1,23} and {12,3} look the same.
		   		StringBuffer sbf=new StringBuffer();
		   		for (int i=0;i<data.length;i++){
		   			sbf.append(String.valueOf(data[i]));  	    			
		   		}
		   		mSocketInfo.setText("接收到数据:" + sbf.toString());
				break;
			case 4:
				mSocketInfo.setText("收到心跳包数据" + heartBeatCounter);
				break;
			}
		}    	 
	};
	
	private EditText inputText = null;	
    private Button speakBtn = null;
    private void TestTTS(){   	
    	// The engine starts asynchronously and reports back through onInit. The speak button is
    	// enabled immediately, before initialization has completed.
    	mTts =new TextToSpeech(this, this);
        inputText = (EditText)this.findViewById(R.id.inputText);                    
        speakBtn = (Button)this.findViewById(R.id.speakBtn);
    	speakBtn.setEnabled(true);

    	this.inputText.setText("这是一句汉语测试，如果能听到，就说明成功了，哈哈哈哈，呵呵呵呵!");
    	
    	speakBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// QUEUE_ADD adds the text after any utterance still pending instead of cutting it
				// off.
				mTts.speak(inputText.getText().toString(), TextToSpeech.QUEUE_ADD, null);
			}
		});
    	
    	
    	Button languageSetBtn = (Button)this.findViewById(R.id.languageSetBtn);        
    	languageSetBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button's own label holds the current state. When the label equals the first
				// literal, the engine switches to simplified Chinese, the label flips and the
				// Chinese sample text is loaded; otherwise it switches to US English with the
				// English sample.
				Button ret=((Button)arg0);
				if (ret.getText().equals("英语")){
					if (mTts != null){
						mTts.setLanguage(Locale.SIMPLIFIED_CHINESE);
					}
					ret.setText("汉语");	
					
					TestActivity.this.inputText.setText("这是一句汉语测试，如果能听到，就说明成功了，哈哈哈哈，呵呵呵呵!");
				}else{
					if (mTts != null){
						mTts.setLanguage(Locale.US);
					}
					ret.setText("英语");	

					TestActivity.this.inputText.setText("This is an example of speech synthesis.can you hear it?");
				}
					
			}
		});
    }  
    
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static final int REQ_TTS_STATUS_CHECK = 0;        
    private static final String TAG = "TTS Demo";   

 	
    private TextToSpeech mTts;

	
	/**
	 * Handles the result of a TTS voice-data check. A pass creates a new engine, bad or missing
	 * data or volume opens the engine's data installer, and a failure or any other code does
	 * nothing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQ_TTS_STATUS_CHECK)            
        {            
            switch (resultCode)             
            {                
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:   
                	
                    // this means the TTS engine can be used now                 
                {                     
                    // onInit runs again for this new instance, once it has finished initializing.
                    mTts = new TextToSpeech(this, this);
                }
                    break;                
                    
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:         
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:                
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:                
                {  
                	// need to download the data                
                    Intent dataIntent = new Intent();                 
                    dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);               
                    this.startActivity(dataIntent);        
                    
                }
                    break;               
                    
                case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:                
                    default:                
            }        
            
        }       
        }
    
	
	@Override
	public void onInit(int status) {    
		
		// On success, asks for the China locale. If the language data is missing or unsupported,
		// only the button is enabled; otherwise the current input text is spoken at once. Any
		// non-success status leaves the button unchanged.
		if (status == TextToSpeech.SUCCESS) {   

			  int result = mTts.setLanguage(Locale.CHINA);  

			  if((result==TextToSpeech.LANG_MISSING_DATA)  

			    ||(result==TextToSpeech.LANG_NOT_SUPPORTED)){  

			    speakBtn.setEnabled(true);  

			   } else {  

			    // The TTS engine has been successfully initialized       

			    // Allow the user to press the button for the app to speak again        
			  
			    mTts.speak(inputText.getText().toString(), TextToSpeech.QUEUE_ADD, null);
			    
			    speakBtn.setEnabled(true);  
			    
			   }  

			  }
		 }

	
	
	private void MeaningDictionaryTest() 
	{
		// Configures an asset-backed reader: DataSource selects assets, and the resources and
		// context let it open files. Every asset loader below sets one up the same way.
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		// The factory parses the named XML asset and returns a generic object, which is cast to
		// the expected dictionary type.
		MeaningDictionaryFactory factory = new MeaningDictionaryFactory(dataAccess);
		String fileName = "Data/Dictionaries/" + "MeaningDictionary.xml";		
		MeaningDictionary dic = (MeaningDictionary)factory.Build(fileName); 
	}
	
	private void RootDictionaryFactoryTest()
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		RootDictionaryFactory rootfactory = new RootDictionaryFactory(dataAccess);
		String fileName = "Data/Dictionaries/" + "RootDictionary.xml";		
		RootDictionary rootdic = (RootDictionary)rootfactory.Build(fileName); 
	}
	
	private void UnRegularDicFactoryTest() 
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		UnregularTransDirectionaryFactory factory = new UnregularTransDirectionaryFactory(dataAccess);
		
		String fileName = "Data/Dictionaries/" + "UnregularTransDictionary.xml";
		UnregularTransDirectionary dic = (UnregularTransDirectionary)factory.Build(fileName);	
	}
	
	private void GroupDicFactoryTest()
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;

		WordGroupDictionaryFactory factory = new WordGroupDictionaryFactory(dataAccess);
		
		String fileName = "Data/Dictionaries/" + "MultiSpellingDictionary.xml";
		WordGroupDictionary dic = (WordGroupDictionary)factory.Build(fileName);	
	}
	
	
	private void IndexDictionaryFactoryTest() 
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		// Unlike the other factories, this one is constructed without arguments, and its data
		// access is assigned to a field before Build is called.
		IndexDictionaryFactory factory = new IndexDictionaryFactory();
		factory.MyBytesDataAccess = dataAccess;
		
		String fileName = "Data/Dictionaries/" + "IndexDictionary.xml";
		IndexDictionary dic= (IndexDictionary)  factory.Build(fileName);
	}
	
	private void WordListFactoryTest()
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		// Builds a word list from an XML file in the word-list folder instead of the dictionary
		// folder.
		WordListFactory factory = new WordListFactory(dataAccess);
		String fileName = "Data/WordLists/" + "testWordList.xml";
		WordList wordList = (WordList)factory.Build(fileName);
	}
	
	StringBuffer sbf=new StringBuffer();  
	
	/**
	 * Appends to the shared sbf field without clearing it, so each call prints every earlier
	 * report plus the new one.
	 */
	private void displayAvailMemory(){
		ActivityManager myManager=(ActivityManager)this.getSystemService(ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo outInfo=new ActivityManager.MemoryInfo();  
    
        myManager.getMemoryInfo(outInfo);  
        sbf.append("/n================剩余内存:---->"+outInfo.availMem+"B");  
        System.out.println(sbf.toString());	
	}

	/**
	 * Scales each axis separately to fit w by h without keeping the aspect ratio; for example,
	 * 200×100 to 100×100 gives factors 0.5 and 1.0. The final createBitmap argument turns on
	 * filtering.
	 */
	public static Bitmap resizeImage(Bitmap bitmap,int w, int h) 
	{
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    Matrix matrix = new Matrix();
	    float scaleWidht = ((float)w / width);
	    float scaleHeight = ((float)h / height);
	    matrix.postScale(scaleWidht, scaleHeight);
	    Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    return newbmp;
	}
		
	private void ImageTest()
	{
		try 
		{
			BytesDataAccess dataAccess = new BytesDataAccess();
			dataAccess.DataSource = DataSourceEnum.Asserts;
			dataAccess.MyResources = this.getResources();
			dataAccess.MyContextWrapper = this;
			String file = "Data/Icons/abandon";
			
			// Any failure, such as a missing asset or a null result, throws inside the try block
			// and is caught below, where it is only turned into a string.
			byte[] imgData = (byte[])dataAccess.GetData(file);  			
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
					
		} catch (Exception e) 
		{
			String str = e.toString();
		}		
	}
	
	private void DefaultImageTest()
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		String file = "Data/Icons/abandon";
		
		byte[] imgData = (byte[])dataAccess.GetData(file);  			
	}
		
	DefaultAudio da = null;
	private void DefaultAudioTest()
	{
		try {		    
			da = new DefaultAudio();
			// AssetManager.openFd works only on assets stored uncompressed in the APK; any other
			// asset throws, and the exception ends up in the catch block.
			AssetFileDescriptor  afd = this.getAssets().openFd("Data/Audios/" + "abandon" + ".mp3");		
			da.Load(afd);
		    
		    if (da != null) 
		    {
		    	da.Play();
		    }
		} catch (Exception e) 
		{
		    e.printStackTrace();
		}		
	}

	private void WordFactoryTest()
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		// The word factory needs the root dictionary, so it is built first and placed in the
		// Dictionaries holder.
		Dictionaries dics = new Dictionaries();
        RootDictionaryFactory rootfactory = new RootDictionaryFactory(dataAccess);
        String path = "Data/Dictionaries/" + "RootDictionary.xml";		
        dics.RootDic = (RootDictionary)rootfactory.Build(path); 
        
		Paths paths = new Paths("abandon" ,new String(), "Data/Images", new String() ,
				"Data/Words", "Data/Dictionaries", "Data/Icons", null);
		
        WordFactory factory = new WordFactory(paths,	dics, dataAccess, dataAccess, (MideNorApplication)this.getApplication());
		WordInfoBuildParam param = new WordInfoBuildParam();
		// Combines the bits 0x01, 0x02 and 0x10 into 0x13 (19); WordFactory decides what each bit
		// selects.
		param.BuildFlag = 0x01 + 0x02 + 0x10;
		Word result = (Word)factory.Build(param);
	}
	
	private void UserDataTest()
	{
		BytesDataAccess dataAccess = new BytesDataAccess();
		dataAccess.DataSource = DataSourceEnum.Asserts;
		dataAccess.MyResources = this.getResources();
		dataAccess.MyContextWrapper = this;
		
		String fileName = "Data/Dictionaries/" +  "user" + "@" + "mail.example" + ".xml";
		// User data comes from the static UserData.Build using the same asset reader as the
		// dictionaries.
		UserData user = (UserData)UserData.Build(dataAccess, fileName);
	}
	
	
	private void WordInfoFactoryTest()
	{
	}
	
  /**
   * Returns false only when the HTTP request returns nothing or an exception occurs; it returns
   * true both when nothing needed downloading and when a download was saved. A download happens
   * only when the profile has a non-empty version and the versioned file is missing from external
   * storage. With onlyInWifi set and no Wi-Fi, nothing is checked and the result is true.
   */
  public static boolean UpdateWordBook(String bookName,boolean onlyInWifi){
    	
		boolean download=false;    		
		String path="";
		String newFileName="";
		
		try 
		{
			// When onlyInWifi is false, the short-circuit skips the Wi-Fi check entirely.
			if ((onlyInWifi==false)||(app.IsWifiStatus()))
			{    	
				if (MideNorApplication.mWordBookProfile!=null)
				{
				    	BookProfile bp=MideNorApplication.mWordBookProfile.GetBookProfile(bookName);
				    	if (bp!=null){
				        	if ((bp.Version!=null)&&(Tools.IsNullOrEmpty(bp.Version)==false)){
				        		String externalPath=(String)app.MyGetExternalFilesDirPath();	 
				        		
				        		path=bp.InnerFileName;
				        		
			        			newFileName=app.GetNewBookNameWithRelativePath(bp.InnerFileName,bp.Version);
				    			File file=new File(externalPath+"/"+newFileName);
				    			if (file.exists()==false){
					    			download=true;	    					    			
				    			}	        			
					    	}else{
					    		path=bp.InnerFileName;    					    		   							    		
					    	}
				    	}
				 }
			}
		 		
	    	if (download){
	    		String urlString=app.GetBookDownloadUrl(path);   
	    		byte[] book=MainActivity.SendHttpRequest(urlString, 2000, 2000, 1);  
	    		if (book==null)
	    			return false;
	    		// The book is saved under the same versioned relative name that GetNewestWordBook
	    		// later looks for.
	    		app.externalDataAccess.SaveData(newFileName, book);
	    	}
	    	return true;
		}catch(Exception e){
			return false;
		}
    }	  
  
    
  /**
   * Prefers the versioned external copy and downloads it when missing, without any Wi-Fi
   * restriction. It falls back to the bundled asset under Data/WordLists/ when there is no
   * version, the download fails, or the external build returns null. It returns null only for an
   * empty name, a missing profile or an unknown book.
   */
  public static WordBook GetNewestWordBook(String bookName){
		WordBook newest=null;
		String newFileName="";
		
		if ((bookName==null)||(bookName.isEmpty()))
			return null;
		
		if (MideNorApplication.mWordBookProfile==null)
			return null;
		
		BookProfile bp=MideNorApplication.mWordBookProfile.GetBookProfile(bookName);   	
    	if (bp==null)
    		return null;
    		    		
		if ((bp.Version!=null)&&(Tools.IsNullOrEmpty(bp.Version)==false)){
			newFileName=app.GetNewBookNameWithRelativePath(bp.InnerFileName,bp.Version);
			String externalPath=(String)app.MyGetExternalFilesDirPath();
			File file=new File(externalPath+"/"+newFileName);
			if (file.exists()==false){
				UpdateWordBook(bookName,false);
			}
			// Checked again because UpdateWordBook's result is ignored; at this point the file
			// exists only if the download was saved.
			if (file.exists()){
	    		WordBookFactory factory = new WordBookFactory(app.externalDataAccess);
	    		newest=(WordBook)factory.Build(BookParam(newFileName));
			}
    	}   
		
		if (newest==null){
			WordBookFactory factory = new WordBookFactory(app.assertDataAccess);
			newest=(WordBook)factory.Build(BookParam("Data/WordLists/" +  bp.InnerFileName));
		}
		return newest;
	}
  
	//词书按每个学习单元的词数重新分组
	private static WordBookFactoryParam BookParam(String filePath){
		// Used for both the external and the bundled book, so the unit size always comes from the
		// current application setting.
		WordBookFactoryParam param=new WordBookFactoryParam();
		param.FilePath=filePath;
		param.ReUnit=true;
		param.WordPerUnit=app.GetWordsPerLearnUnit();
		return param;
	}

	/**
	 * Resolves the name to the newest available book first; a null from either step comes back as
	 * null.
	 */
	public static IndexDictionary LoadWordBook(String bookName){
	    
	    if ((bookName==null)||(bookName.isEmpty()))
			return null;
	    	    
	    WordBook book=GetNewestWordBook(bookName);
		if (book==null){
			return null;
		}
		return LoadWordBook(book);
	}
  
	/**
	 * Looks up every word of the book in one call to app.GetIndexDictionary, then rebuilds the
	 * entries in chapter order. Chapters follow GetAllCapterIndexList, words follow GetKeys(unit),
	 * and each copied entry carries its chapter index. Words missing from the lookup are left out.
	 */
	public static IndexDictionary LoadWordBook(WordBook book){    		
		    
		if (book==null)
			return null;
	    	
		List<String> keys=book.GetKeys();
      	if (keys==null)
      		return null;
	    	
      	
      	// The A-to-Z order is used only for this lookup; the order of the result comes from the
      	// chapter loop below.
      	Collections.sort(keys,new AtoZListSorter());
      	IndexDictionary updateDic=app.GetIndexDictionary(keys);
      	if (updateDic==null)
      		return null;
	      	
	    	List<Integer> units=book.GetAllCapterIndexList();	    	
	    
           	
	 	IndexDictionary result=new IndexDictionary();
		String  aKey="";
		OneIndexNode  aNode=null; 
		for(int i=0;i<units.size();i++){
			List<String> items=book.GetKeys(units.get(i));
			if (items!=null){								
				for(int m=0;m<items.size();m++){
					aKey=items.get(m);
					aNode=(OneIndexNode)updateDic.GetValue(aKey);
									
					// Every field of the looked-up node is copied one by one, and the chapter
					// index is appended as the last argument.
					if (aNode!=null)
						result.Add(aNode.Word,aNode.Pronunciation, aNode.BriefExplanation, 
								aNode.EnglishSentence,aNode.GengerTypes,
								aNode.LearnStatus, aNode.MemorizedTimes, 
								aNode.LastMemorizeTime, aNode.NextMemorizeTime, aNode.GroupId,
								aNode.Syllable, aNode.SentenceType, 
								aNode.SentenceExplanation, aNode.MemorizeWayType, 
								aNode.MemorizeWayDescription, aNode.UserIdForJoke, aNode.UserIdForPic, 
								aNode.UserIdForMemoryWay, aNode.UserIdForSentence, aNode.UserIdForExplanation, 
								aNode.Joke, aNode.PicName,units.get(i));
				}		
			}
		}	    		    		    	
	    return result;
	}
    
	/**
	 * Filters dic in place and returns it; ShowAll returns it untouched and null input gives an
	 * empty dictionary. Example with keys [a,b,c], remembered [a,b], mastered [b]: only-remembered
	 * gives [a], not-remembered gives [c], only-mastered gives [b], not-mastered gives [a,c].
	 */
	public static IndexDictionary FiltIndexDictionary(IndexDictionary dic,WordFilterEnum wordFilter){
		    
		if (dic==null)
			return new IndexDictionary();
	    	
	    if (wordFilter != WordFilterEnum.ShowAll)
	    {
	    	List<String> remembered = app.GetUserRememberedWordList(dic);
	    	List<String> mastered = app.GetUserMastedWordList(dic);
	    	
	    	if (remembered.size()>0)
				Collections.sort(remembered, new AtoZListSorter());
			if (mastered.size()>0)
				Collections.sort(mastered, new AtoZListSorter());
			
			//处理只显示已经记得的单词
			if (wordFilter ==WordFilterEnum.ShowOnlyRememorizedWords)
			{
				if (remembered.size() == 0)
				{
					dic.Clear();
				}
				else
				{
					// i advances only when an item is kept; after Remove(i), the next key moves
					// into position i and is checked on the next pass of the loop.
					int i = 0;
					while(i < dic.GetItemSum())
					{
						if (Tools.IsListContain(remembered,(String)dic.GetKeys().get(i)) && !Tools.IsListContain(mastered,(String)dic.GetKeys().get(i)))
						{
							i++;	
						}
						else
							dic.Remove(i);
					}
				}

			}
			else if (wordFilter==WordFilterEnum.ShowOnlyNotRememorizedWords)
			{
				if (remembered.size() > 0)
				{
					int i = 0;
					while(i < dic.GetItemSum())
					{					
						if (Tools.IsListContain(remembered,(String)dic.GetKeys().get(i)) || Tools.IsListContain(mastered,(String)dic.GetKeys().get(i)))
							dic.Remove(i);
						else
							i++;	
					}						
				}

				
			}
			else if (wordFilter==WordFilterEnum.ShowOnlyMastedWords)
			{
				if (mastered.size() == 0)
				{
					dic.Clear();
				}
				else
				{
					int i = 0;
					while(i < dic.GetItemSum())
					{
						if (!Tools.IsListContain(mastered,(String)dic.GetKeys().get(i)))
							dic.Remove(i);	
						else
							i++;
					}						
				}
			}
			else if (wordFilter==WordFilterEnum.ShowOnlyNotMastedWords)
			{
				if (mastered.size() > 0)
				{
					int i = 0;
					while(i < dic.GetItemSum())
					{
						if (Tools.IsListContain(mastered,(String)dic.GetKeys().get(i)))
							dic.Remove(i);
						else
							i++;
					}						
				}
			
			}
			
			// An empty result is replaced by a fresh empty dictionary.
			if ((dic==null)||(dic.GetItemSum()==0))
				return new IndexDictionary();
	    }   
	    return dic;
	    
	}

  /**
   * Rebuilds the book in chapter order from storage and never returns null.
   */
  public static IndexDictionary SotIndexDicByUnit(String bookName){
	  	
	  	IndexDictionary result=LoadWordBook(bookName);	  	
	  	if (result==null)
	  		return new IndexDictionary();
	  	return result;      	
	}
	
  /**
   * ChapterOrder ignores word_dic and reloads the book by name. RandomOrder shuffles in place, and
   * every other order sorts in place with the comparator from Tools. Null input gives an empty
   * dictionary.
   */
  public static IndexDictionary SortIndexDictionary(IndexDictionary word_dic,WordOrderEnum wordOrder,String bookName)
	{
		if (word_dic==null)
			return new IndexDictionary();
		
	    if (wordOrder == WordOrderEnum.ChapterOrder)
	    {
	    	return SotIndexDicByUnit(bookName);
	    }
	    else if (wordOrder == WordOrderEnum.RandomOrder)
	    {
	    	word_dic.Shuffle();
	    	return word_dic;
	    }
	    else
	    {
	    	word_dic.Sort(Tools.GetDicComparator(wordOrder));
	    }	  
	    
		return word_dic;
	}
	
  /**
   * Users who can manage or check shared info, or who are in fast-learn mode, get the whole
   * dictionary. Otherwise it returns the words of every chapter up to the one containing the
   * bookmark, in chapter order, keeping only keys present in dic. It returns null if any argument
   * is missing.
   */
  public static IndexDictionary GetStudyIndexDict(String bookName,WordBook book,IndexDictionary dic)
    {
		int bookMark=0;			
		       	
        if (Tools.IsNullOrEmpty(bookName)||(book==null)||(dic==null))
        	return null;
        
        UserAttribute ua=new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        
    	if ((ua.CanManageShareInfo())||(ua.CanCheckSahreInfo())||(ua.IsFastLearnMode())){
    		return dic;
    	}
        
        IndexDictionary studyDic = new IndexDictionary();	     
                       
        
        if (app.UserInfo!=null&&app.UserInfo.CurrentUserData!=null){
        	// Uses the first bookmark whose book name matches; with no user data or no match, the
        	// bookmark stays 0.
        	for (int i=0;i<app.UserInfo.CurrentUserData.BookMarks.size();i++){
        		if (bookName.equals(app.UserInfo.CurrentUserData.BookMarks.get(i).BookName)){
        			bookMark=app.UserInfo.CurrentUserData.BookMarks.get(i).CurrentWordIndex;
        			break;
        		}
        	}
        }
        if (bookMark < 0) bookMark = 0;
        
        List<String> items=new ArrayList<String>();
        // Chapters are added while the words counted so far are at most the bookmark. With chapter
        // sizes 10,10,10: bookmark 15 takes two chapters (start goes 0, then 10, then 20);
        // bookmark 20 takes all three; bookmark 0 takes only the first non-empty chapter.
        for(int i=0,start=0;i<book.Capters.size()&&start<=bookMark;i++){
        	List<String> _items=book.Capters.get(i).Items;
    		
    		// Empty or null chapters are skipped without advancing start, so they do not use up
    		// any of the bookmark count.
    		if ((_items==null)||(_items.size()<=0)) 
    			continue;
    	
    		start+=_items.size();
    		items.addAll(_items);
        }
        
        
        String key=null;
		OneIndexNode node=null;
        for(int i=0;i<items.size();i++){
	    	key=items.get(i);
	    	node=(OneIndexNode)dic.GetValue(key);
	    	if (node!=null)
	    		studyDic.Add(key, node);
	    }
    	return studyDic;
    		
    }
    
    /**
     * Both dictionaries start empty rather than null, success starts false, and the order defaults
     * to GroupedOrder.
     */
    public static class LoadWordListResult{
		  public IndexDictionary NewBookIndexDic=new IndexDictionary();
		  public IndexDictionary NewStudyIndexDic=new IndexDictionary();
		  public boolean  IsLoadSuccessful=false;
		  public  WordOrderEnum NewWordOrder=WordOrderEnum.GroupedOrder;	    
	}
    
    /**
     * Needs mWordBookProfile to be set; otherwise the call throws and is reported as unsuccessful.
     * Success means the book produced a non-empty dictionary and a study subset was derived from
     * it. Any null dictionary is replaced with an empty one before returning.
     */
    public static LoadWordListResult LoadLocalWordListProcessCore(String bookName){
    	LoadWordListResult result=new LoadWordListResult();
    	result.IsLoadSuccessful=false;

    try{
    	
    	BookProfile bp=MideNorApplication.mWordBookProfile.GetBookProfile(bookName);    		   		
      
       
    	if (bp!=null){
    		result.NewWordOrder=app.UserInfo.CurrentUserData.Config.CurrentWordOrder;
    		WordBook book=GetNewestWordBook(bookName);  
    		
    		result.NewBookIndexDic=LoadWordBook(book);
    		// ChapterOrder is skipped because LoadWordBook already returns chapter order, and
    		// sorting by chapter would only reload the same book.
    		if (result.NewWordOrder !=WordOrderEnum.ChapterOrder){		                		    		   
    			result.NewBookIndexDic = SortIndexDictionary(result.NewBookIndexDic, result.NewWordOrder,bookName);			       			
    		}		               			   		    	
           		    	     
           	
           	if ((result.NewBookIndexDic!=null)&&(result.NewBookIndexDic.GetItemSum() > 0))
           	{           		
           		// The study subset comes back in chapter order, so it is filtered first and then
           		// sorted again unless the order is grouped or chapter.
           		result.NewStudyIndexDic=GetStudyIndexDict(bookName,book,result.NewBookIndexDic);
           		result.NewStudyIndexDic=FiltIndexDictionary(result.NewStudyIndexDic,app.UserInfo.CurrentUserData.Config.CurrentWordFilter);
           		if (result.NewWordOrder!=WordOrderEnum.GroupedOrder&&result.NewWordOrder!=WordOrderEnum.ChapterOrder)
           			result.NewStudyIndexDic=SortIndexDictionary(result.NewStudyIndexDic,result.NewWordOrder,bookName);
           		result.IsLoadSuccessful=true;
           	}            		
         
    	}
    	}
		catch(Exception e)
		{
			result.IsLoadSuccessful=false;
		}
		if (result.NewBookIndexDic==null)
			result.NewBookIndexDic=new IndexDictionary();
		if (result.NewStudyIndexDic==null)
			result.NewStudyIndexDic=new IndexDictionary();
		return result;
    }
    
    /**
     * Returns true when no download is needed, or when a download unzipped successfully. After
     * that, app.IndexDic is filled from the first source that yields a non-empty dictionary: the
     * download, the DES-encrypted external copy, then the bundled asset. A missing profile or
     * version leaves the path empty and forces a download.
     */
    public static boolean LoadIndexDictionary(boolean download){
      boolean result=false;
	  try{
	    byte[] data=null;
	    boolean needDownload=true;
        String indexDicPath="";   
        if ((MideNorApplication.mWordBookProfile!=null)&&
        		(Tools.IsNullOrEmpty(MideNorApplication.mWordBookProfile.GetDictionaryVersion())==false)){
           	indexDicPath=DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/" + app.GetVersionedIndexDictionaryFileName(MideNorApplication.mWordBookProfile.GetDictionaryVersion());  
           	String externalPath=(String)app.MyGetExternalFilesDirPath();
			File file=new File(externalPath+"/"+indexDicPath);
			needDownload=(file.exists()==false);			
        }        
        // For example, with download false and the versioned file present, the result is true
        // without any network access, and the dictionary is read from that file below if
        // app.IndexDic is still null or empty.
        if ((download==false)&&(needDownload==false)){
        	result=true;
        }else{        		    		 
    		String urlString=app.GetBookDownloadUrl(DataLayoutConfiguration.DefaultIndexDictionaryFileName);
    		
    		data=MainActivity.SendHttpRequest(urlString, 6000, 30000, 1);		
    		
    		if (data != null)
    		{
    			// The downloaded payload is a zip archive holding a single file, which is
    			// extracted here.
    			data = Tools.UnzipSingleFile(data);
    		}

        	if (data!=null){
        		IndexDictionaryFactory indexFactory = new IndexDictionaryFactory(app.externalDataAccess);	        			
        		app.IndexDic=(IndexDictionary) indexFactory.BuildFromByteArray(data, null);	 
 	        	
 	        	if (app.IndexDic!=null){
 	        		try{
	 	        		// The plain bytes are encrypted before saving under the versioned path, so
	 	        		// a later start can rebuild from it with DESDecrypt. A failed save is
	 	        		// ignored and the dictionary in memory is still used.
	 	        		byte[] encryptData=StaticEncryptAlgorithms.DESEncrypt(data, StaticEncryptAlgorithms.IndexKey);
	    	        	app.externalDataAccess.SaveData(indexDicPath, encryptData);
 	        		}catch (Exception e){
 	        			
 	        		}
 	        	}
	        	result=true;
        	}
        	// Drops the large buffers before asking for garbage collection.
        	data=null;
        	System.gc();
        			    	
        }
    	
    	if ((app.IndexDic == null)||(app.IndexDic.GetItemSum()<=0)){
    		Object stored=app.externalDataAccess.GetData(indexDicPath);
    		byte[] decryptData=null;
    		try{
    			// If decryption fails, decryptData stays null and that null is passed on to the
    			// factory.
    			decryptData=StaticEncryptAlgorithms.DESDecrypt((byte[])stored, StaticEncryptAlgorithms.IndexKey);
    		}catch(Exception e){
    			
    		}        		
    		IndexDictionaryFactory indexFactory = new IndexDictionaryFactory(app.externalDataAccess);	        			
    		app.IndexDic=(IndexDictionary) indexFactory.BuildFromByteArray(decryptData, null); 
    		decryptData=null;
    		System.gc();
    	}
    	
    	if ((app.IndexDic == null)||(app.IndexDic.GetItemSum()<=0)){
    		// The bundled asset is the last resort and is parsed without decryption.
    		data=(byte[])app.assertDataAccess.GetData(DataLayoutConfiguration.DefaultIndexDictionaryFilePath());
    		if (data!=null){
    			IndexDictionaryFactory indexFactory = new IndexDictionaryFactory(app.externalDataAccess);	        			
        		app.IndexDic=(IndexDictionary) indexFactory.BuildFromByteArray(data, null); 
    		}
    	}
    	// Leaves callers a non-null dictionary even when every source failed.
    	if (app.IndexDic == null)
    		app.IndexDic=new IndexDictionary();
        }catch(Exception e){
        	
        }
        return result;
	}
    
    /**
     * Refreshes the book profile, loads the index dictionary without forcing a download, and runs
     * the core load only when the book appears in the profile; otherwise the default unsuccessful
     * result is returned.
     */
    public static LoadWordListResult LoadWordListProcess(String bookName){
    	LoadWordListResult result=new LoadWordListResult();
    	try{
    		
        MideNorApplication.mWordBookProfile=app.GetWordBookProfile(false);      
        
        LoadIndexDictionary(false);  
        
                  		
       	   
       	if (MideNorApplication.mWordBookProfile!=null){
           	BookProfile bp=MideNorApplication.mWordBookProfile.GetBookProfile(bookName);           						    		    	 	
           	                		             	      	
           	if (bp!=null)
           		result=LoadLocalWordListProcessCore(bookName);     	
                		
       	}
    	}catch (Exception e){
    		result.IsLoadSuccessful=false;
    	}
		if (result.NewBookIndexDic==null)
			result.NewBookIndexDic=new IndexDictionary();
		if (result.NewStudyIndexDic==null)
			result.NewStudyIndexDic=new IndexDictionary();
		return result;
    }     
    
    /**
     * Background entry point started from onCreate. On success it publishes both dictionaries and
     * the word order, then checks the learn configuration. On failure it publishes empty
     * dictionaries and sends the configuration back to the word-list choice step. It returns false
     * only when an exception escapes.
     */
    public static boolean LoadWordListProcess(){
    	try {
    		
    		app.CheckAccount();	
	    	 
    		LoadWordListResult loadWordListResult=LoadWordListProcess(app.UserInfo.CurrentUserData.Config.CurrentWordList);
        	if (loadWordListResult.IsLoadSuccessful){
        		
        		app.BookIndexDic=loadWordListResult.NewBookIndexDic;
        		app.StudyIndexDic=loadWordListResult.NewStudyIndexDic;
        		app.UserInfo.CurrentUserData.Config.CurrentWordOrder=loadWordListResult.NewWordOrder; 
	    	
	    		app.CheckUserLearnConfig();
	    	
        	}else{        		
        		
        		app.BookIndexDic=new IndexDictionary();
        		app.StudyIndexDic=new IndexDictionary();
        		
        		app.SetConfigToChooseWordListStep();
        	}
    	}catch (Exception e) {
    		return false;
    	}
    	return true;
    }
              
      
    
    /**
     * Wires the MP3 controls first, then the socket, then text-to-speech, all on the calling
     * thread.
     */
    public void Test()
    {
    	TestMp3Play();
    	AsynTCPClientSocketTest();
    	TestTTS();
    }
}
