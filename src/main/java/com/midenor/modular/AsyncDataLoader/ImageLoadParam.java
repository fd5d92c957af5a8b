/*
 * Describes one image download. A passed instance overrides the app's lookup by name, and an image
 * counts as encrypted unless IsPicEncrypted is cleared.
 */
package com.midenor.modular.AsyncDataLoader;

/**
 * 异步加载图片数据的参数
 */
public class ImageLoadParam {
	public String WordName;
	public String ImageDownloadUrl;
	public String ImageLocalSaveFullPath;
	public boolean IsPicEncrypted;
	public String Tag;
	
	public ImageLoadParam(){
		WordName="";
		ImageDownloadUrl="";
		ImageLocalSaveFullPath="";
		IsPicEncrypted=true;
		Tag="";
	}
}
