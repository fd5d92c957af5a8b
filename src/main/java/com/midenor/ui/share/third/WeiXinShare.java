/*
 * Sends content to WeChat through its OpenSDK. Each share method puts one media object (text,
 * file, image, web page or mini program) into a WXMediaMessage, wraps that in a
 * SendMessageToWX.Req tagged by MideNorApplication.buildTransaction, and passes it to
 * MainActivity.app.api. The class keeps no state, but every send depends on that shared api; when
 * it is null the request is built and then dropped silently. The flag argument goes unchanged into
 * req.scene. The path-based shareImg only loads a Bitmap before handing it to the Bitmap overload,
 * which scales and encodes it.
 */
package com.midenor.ui.share.third;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.tools.Tools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 微信第三方分享
 *
 */
public class WeiXinShare{
    /**
     * 分享文本
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param content 分享的文本
     * @param description
     */
    public void shareText(int flag,String content,String description) {
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        //发送文本类型的消息时，title字段不起作用
        msg.description =description;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = MideNorApplication.buildTransaction("textshare");
        req.message = msg;
        req.scene  = flag;
        //调用api接口发送数据到微信
        if(MainActivity.app.api!=null){
        	// The boolean from sendReq is only logged; callers get no result back.
        	boolean success=MainActivity.app.api.sendReq(req);
        	Log.d("shareText", "weixin------"+success);
        }
    }
    
    
    /**
     * 分享文件
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param byts 文件流数据
     */
    public void shareFile(int flag,byte[] byts,String title) {
        //初始化一个WXFileObject对象
        WXFileObject textObj = new WXFileObject();
        // The whole file travels in memory in fileData, with no path.
        textObj.fileData=byts;
        textObj.filePath="";
        //用WXFileObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // Every file share uses the same bundled txt icon as its thumbnail, whatever the file
        // type.
        msg.setThumbImage(Tools.ResourceToBitmap(MainActivity.app.getResources(), R.mipmap.txt));
        msg.title=title;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = MideNorApplication.buildTransaction("fileshare");
        req.message = msg;
        req.scene  = flag;
        //调用api接口发送数据到微信
        if(MainActivity.app.api!=null){
           boolean success= MainActivity.app.api.sendReq(req);
           Log.d("fileshare", "weixin------"+success);
        }
    }
    

    /**
     * 分享图片
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param path 图片路径
     * @param description 分享描述
     */
    public void shareImg(int flag,String path,String description) {
    	Bitmap bmp = null;
        try{
            File file = new File(path);
            long file_size=file.length();
            // The whole file is read into one int-sized buffer, so files of Integer.MAX_VALUE
            // bytes or more are skipped and nothing is shared. A missing file reports length 0,
            // which gives an empty buffer that decodes to null and also ends in the early return.
            if(file_size<Integer.MAX_VALUE){
	            FileInputStream str = new FileInputStream(file);
	            byte buffer[] = new byte[(int)file_size];
	            int offset = 0;
				int read = 0;
	            // read can return fewer bytes than requested, so the loop continues until the
	            // buffer is full or read returns -1 at end of stream.
	            while(offset < buffer.length && (read=str.read(buffer, offset, buffer.length-offset)) >= 0){
	                offset += read;
	            }
	            str.close();
	            // Decoding happens only if every expected byte arrived; a file that shrank during
	            // the read leaves offset short and bmp null.
	            if(offset == buffer.length){
	                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer,0,buffer.length));
	            }
            }
        }catch(Exception e){
            // Any read or decode exception is logged and treated as no image.
            Log.e("shareImg", "read image failed: "+path, e);
        }
        if(bmp==null){
            Log.w("shareImg", "no image decoded from "+path);
            return;
        }
        shareImg(flag,bmp,description);
    }
    

    /**
     * 分享图片
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param bmp 图片
     * @param description 分享描述
     */
    public void shareImg(int flag,Bitmap bmp,String description) {
    	byte[] bytes=null;
    	if(bmp!=null){
			int m=600;
			// Scales to a fixed width of 600 and keeps the aspect ratio with integer division. A
			// 1200x900 bitmap becomes 600x450, 1000x333 becomes 600x199 because 333*600/1000 is
			// 199.8 truncated, and 300x200 is enlarged to 600x400.
			bmp=Bitmap.createScaledBitmap(bmp, m, bmp.getHeight()*m/bmp.getWidth(), true);
			bytes=DefaultImage.BitmapToBytes(bmp);
    	}
    	WXImageObject imgObj = new WXImageObject();
        imgObj.imageData=bytes;
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = description;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = MideNorApplication.buildTransaction("imgshare");
        req.message = msg;
        req.scene = flag;

        //调用api接口发送数据到微信
        if(MainActivity.app.api!=null){
        	boolean success=MainActivity.app.api.sendReq(req);
        	 Log.d("shareImg", "weixin------"+success);
        }
    }
    

    /**
     * 分享网页
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param title 网页标题
     * @param description 网页描述
     * @param icon 网页图标
     * @param url 网页链接
     */
    public void shareWebPage(int flag,String title,String description,Bitmap icon,String url){
    	WXWebpageObject web = new WXWebpageObject();
    	web.webpageUrl=url;

        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title=title;
        msg.description=description;
        msg.setThumbImage(icon);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = MideNorApplication.buildTransaction("webpageshare");
        req.message = msg;
        req.scene = flag;
        
        if(MainActivity.app.api!=null){
           boolean success=MainActivity.app.api.sendReq(req);
           Log.d("shareWebPage", "weixin------"+success);
        }
     }
   
     /**
     * 分享小程序
     * @param title 标题
     * @param description 描述
     * @param GoToWx_Id 小程序的原始id
     * @param GoToWx_Path 小程序的页面路径
     * @param icon 图标
     */
    public void shareMiniGrogram(String title,String description,String GoToWx_Id,String GoToWx_Path,Bitmap icon){
    	 WXMiniProgramObject programObject = new WXMiniProgramObject();
         programObject.webpageUrl="http://www.qq.com";
         // The release type points the card at the published mini program rather than a
         // development or preview build.
         programObject.miniprogramType=WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
         programObject.userName=GoToWx_Id;
         programObject.path=GoToWx_Path;
         
         WXMediaMessage msg = new WXMediaMessage(programObject);
         msg.title=title;
         msg.description=description;
         msg.setThumbImage(icon);

         SendMessageToWX.Req req = new SendMessageToWX.Req();
         req.transaction = MideNorApplication.buildTransaction("minigrogramwebpage");
         req.message = msg;
         // The scene is fixed to a chat session, so mini programs go only to friends and never to
         // the timeline.
         req.scene = SendMessageToWX.Req.WXSceneSession;

         if(MainActivity.app.api!=null){
            // Here the result of sendReq is discarded without logging.
            MainActivity.app.api.sendReq(req);
         }
    	
    }


    /**
     * 将bitmap对象转换成为字节数组的方法
     */
    public static byte[] bmpToByteArray(Bitmap bmp,boolean needRecycler){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes only after compress has written the encoded bytes to the stream, so the
        // result stays valid; pass true only when the caller no longer needs bmp.
        if (needRecycler)
        {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, so this catch is not expected to run.
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

}
