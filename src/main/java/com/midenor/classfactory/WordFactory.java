/*
 * Builds a Word for the name that the IPath gives. It turns the application's index node into a
 * Word, adds user data, then loads the media chosen by the bits of a WordInfoBuildParam. Pictures
 * are read as bytes through mediaDataAccess and passed through PicDecrypt. Audio and video are
 * passed by path to AVEncrypt.Decrypt before being loaded. Each result goes into the matching Word
 * slot by index. LoadPicture, LoadAudio and LoadVideo fetch one file on demand into a Word built
 * earlier. Dics and both data-access fields are static, so each constructor call replaces the data
 * access for every instance.
 */
package com.midenor.classfactory;

import com.midenor.config.DataLayoutConfiguration;
import com.midenor.crypter.AVEncrypt;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.IDataAccess;
import com.midenor.main.MideNorApplication;
import com.midenor.media.DefaultAudio;
import com.midenor.media.DefaultImage;
import com.midenor.media.DefaultVideo;
import com.midenor.media.IAudio;
import com.midenor.media.IImage;
import com.midenor.media.IVideo;
import com.midenor.modular.AsyncDataLoader.ResUtility;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;

public class WordFactory  implements IClassFactory{
// the field shadows the Paths class, so the class is referenced by its full name
public IPath Paths;
public static Dictionaries Dics;
public static IDataAccess mediaDataAccess;
public static IDataAccess textDataAccess;

public MideNorApplication _app = null;

public WordFactory(IPath path, Dictionaries dics, IDataAccess DataAccessForMedia, IDataAccess DataAccessForText, MideNorApplication app )
{
	Paths = path;
	Dics = dics;
	mediaDataAccess = DataAccessForMedia;
	textDataAccess = DataAccessForText;
	_app = app;
}

/**
 * Same as the first constructor, but it leaves the static Dics at whatever value an earlier
 * instance stored.
 */
public WordFactory(IPath path,  IDataAccess DataAccessForMedia, IDataAccess DataAccessForText, MideNorApplication app )
{
	Paths = path;
	mediaDataAccess = DataAccessForMedia;
	textDataAccess = DataAccessForText;
	_app = app;
}

/**
 * obj must be null or a WordInfoBuildParam, otherwise the cast throws. With null, the Word comes
 * back with user data and no media. Null is returned when Paths, either data access, or the Word
 * lookup is missing.
 */
@Override
public Object Build(Object obj) {
	if(Paths == null )
		return null;
	
	if(mediaDataAccess == null || textDataAccess==null)
		return null;
	
	String WordName = Paths.GetWordName();
	
	Word _word = null;
	
	// _app must be set because it supplies the index node for WordName. WordInfo.BuildFrom
	// returning null ends the build.
	_word = WordInfo.BuildFrom(_app.GetOneIndexNode(WordName));
	
	if(_word == null)
		return null;
	
	// User data is attached before any media, so the flag handling below works on the object that
	// is finally returned.
	_word = (Word) ResUtility.SetUserDataToWord(_word, _app);
	
	if(obj!=null)
	{
		WordInfoBuildParam buildParam = (WordInfoBuildParam) obj;
		
		// Any of the four picture flags needs the icon bytes. Example: BuildFlag = LoadOnlyIcon |
		// LoadAudio = 2 | 32 = 34 enters here, sets only the 128x128 icon, skips memorize
		// pictures, then loads audio.
		if((buildParam.BuildFlag & WordInfoBuildFlag.LoadOnlyIcon) == WordInfoBuildFlag.LoadOnlyIcon ||
		   (buildParam.BuildFlag & WordInfoBuildFlag.LoadIconPicture) == WordInfoBuildFlag.LoadIconPicture ||
		   (buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPicThumbs) == WordInfoBuildFlag.LoadAllPicThumbs ||
		   (buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPictures) == WordInfoBuildFlag.LoadAllPictures
			)
		{
			String picName = _word.GetIconPictureName();
			
			if(picName!=null && !picName.isEmpty())
			{
				String userDefinedDir =  DataLayoutConfiguration.DefaultIconPictureDirectoryPath();
				String systemDefinedDir = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath();
				
				String picPath =  userDefinedDir + com.midenor.classfactory.Paths.DirectorySeparatorChar + picName;
				
				String picPath_SystemDefined = systemDefinedDir + com.midenor.classfactory.Paths.DirectorySeparatorChar + picName;
				
				if(mediaDataAccess!=null)
				{
					byte[] bIconPic = null;
					
					// The user icon directory is tried first. The shared directory is read only
					// when that read returns null.
					bIconPic = (byte[]) mediaDataAccess.GetData(picPath);
					
					if(bIconPic == null)
					{
						bIconPic = (byte[]) mediaDataAccess.GetData(picPath_SystemDefined);
					}
					
					if(bIconPic!=null)
					{
						byte[] bUnencryptedImg = StaticEncryptAlgorithms.PicDecrypt(bIconPic);
						
						if(bUnencryptedImg!=null)
						{
							// Thumbnail flags scale the decrypted bytes to 128 by 128 for SetIcon,
							// while the picture flags below keep full size. Both branches can run
							// in one build.
							if((buildParam.BuildFlag & WordInfoBuildFlag.LoadOnlyIcon) == WordInfoBuildFlag.LoadOnlyIcon ||
							   (buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPicThumbs) == WordInfoBuildFlag.LoadAllPicThumbs)
							{
								android.graphics.Bitmap bUnencry_MiniImg = DefaultImage.TransImageFormat(bUnencryptedImg,128, 128, true);
								IImage tPng128_128 = new DefaultImage(bUnencry_MiniImg, _word.GetWord());

								_word.SetIcon(tPng128_128);
							}
							
							if((buildParam.BuildFlag & WordInfoBuildFlag.LoadIconPicture) == WordInfoBuildFlag.LoadIconPicture ||
							   (buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPictures) == WordInfoBuildFlag.LoadAllPictures)
							{
								IImage tPng = new DefaultImage(bUnencryptedImg, _word.GetWord());
								
								_word.SetIconPicture(tPng);
							}
						}
					}
				}
			}
		}
		
		// Memorize-method pictures come from Paths.GetPicDirectory, not the configured icon
		// directories. Slots with an empty name or unreadable bytes stay unset.
		if((buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPicThumbs) == WordInfoBuildFlag.LoadAllPicThumbs  ||
		   (buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPictures) == WordInfoBuildFlag.LoadAllPictures
		)
		{
			for(int n=0; n<_word.GetMemorizeMetholdSum(); n++)
			{
				String tmpPicName = _word.GetMemorizeMetholdPictureName(n);
				
				if(tmpPicName!=null && !tmpPicName.isEmpty() )
				{
					String picPath = Paths.GetPicDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar +tmpPicName;
					
					byte[] bPic = (byte[]) mediaDataAccess.GetData(picPath);
					
					if(bPic!=null)
					{
						byte[] bUnencryptedImg = StaticEncryptAlgorithms.PicDecrypt(bPic);
						
						if(bUnencryptedImg!=null)
						{
							if((buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPicThumbs) == WordInfoBuildFlag.LoadAllPicThumbs  )
							{
								android.graphics.Bitmap bUnencry_MiniImg = DefaultImage.TransImageFormat(bUnencryptedImg,128, 128, true);
								IImage tPng128_128 = new DefaultImage(bUnencry_MiniImg, _word.GetWord());

								_word.SetMemorizeMetholdPictureThumbNail(n, tPng128_128);
							}
							
							if((buildParam.BuildFlag & WordInfoBuildFlag.LoadAllPictures) == WordInfoBuildFlag.LoadAllPictures)
							{
								IImage tPng = new DefaultImage(bUnencryptedImg, _word.GetWord());
								_word.SetMemorizeMetholdPicture(n, tPng);
							}
						}
					}
				}
			}
		}
		
		// Orical sentence audio loads first, then memorize-method audio. Each file goes to the
		// same index its name was read from.
		AVEncrypt avDec = new AVEncrypt(null);
		
		if((buildParam.BuildFlag & WordInfoBuildFlag.LoadAudio) == WordInfoBuildFlag.LoadAudio )
		{
			for(int n=0; n<_word.GetOricalSentenceSum(); n++)
			{
				String tmpName = _word.GetOricalSentenceAudioName(n);
				
				if(tmpName!=null && !tmpName.isEmpty() )
				{
					String AudioPath = Paths.GetAudioDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + tmpName;
					
					// Decrypt runs on the path before DefaultAudio reads it. A false Load leaves
					// the slot empty.
					avDec.Decrypt(AudioPath);
					
					DefaultAudio _audio = new DefaultAudio();
					boolean bp = _audio.Load(AudioPath);
					if(bp)
					{
						_word.SetOricalSentenceAudio(n, _audio);
					}
				}
			}
			
			for(int n=0; n<_word.GetMemorizeMetholdSum(); n++)			
			{
				String tmpName = _word.GetMemorizeMetholdAudioName(n);
				
				if(tmpName!=null && !tmpName.isEmpty() )
				{
					String AudioPath = Paths.GetAudioDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + tmpName;
					
					avDec.Decrypt(AudioPath);
					
					DefaultAudio _audio = new DefaultAudio();
					boolean bp = _audio.Load(AudioPath);
					if(bp)
					{
						_word.SetMemorizeMetholdAudio(n, _audio);
					}
				}
			}
		}
		
		AVEncrypt videoDec = new AVEncrypt(null);
		
		if((buildParam.BuildFlag & WordInfoBuildFlag.LoadVideo) == WordInfoBuildFlag.LoadVideo )
		{
			for(int n=0; n<_word.GetMemorizeMetholdSum(); n++)			
			{
				String tmpName = _word.GetMemorizeMetholdVideoName(n);
				
				if(tmpName!=null && !tmpName.isEmpty() )
				{
					String VideoPath = Paths.GetVideoDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + tmpName;
					
					videoDec.Decrypt(VideoPath);
					
					// LoadFromFile returning null leaves this video slot unset.
					DefaultVideo _video = DefaultVideo.LoadFromFile(VideoPath);
					
					if(_video!=null)
					{
						_word.SetMemorizeMetholdVideo(n, _video);
					}
				}
			}
		}
		
	}
	
	return _word;
}

/**
 * Nothing is saved here; false is returned for every input.
 */
@Override
public Boolean Save(Object mapper, Object obj) {
	return false;
}

/**
 * The file is picName: in the icon directory for the icon name, otherwise in
 * Paths.GetPicDirectory. A failed read stores null in that slot.
 */
public IImage LoadPicture(Word _word, String picName)
{
	IImage _img = null;
	
	if(_word == null || picName == null ||picName.isEmpty())
		return _img;
	
	// Unlike Build, the icon path comes from Paths.GetIconPicDirectory, and the image is stored at
	// full size rather than as a thumbnail.
	String picPath =  picName.equals(_word.GetIconPictureName())
		? Paths.GetIconPicDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + picName
		: Paths.GetPicDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + picName;
	
	byte[] bIconPic = (byte[]) mediaDataAccess.GetData(picPath);
	
	if(bIconPic!=null)
	{
		byte[] bUnencryptedImg = StaticEncryptAlgorithms.PicDecrypt(bIconPic);
		
		if(bUnencryptedImg!=null)
		{
			IImage tPng = new DefaultImage(bUnencryptedImg, _word.GetWord());
			_img = tPng;
		}
		else
			_img = null;
	}
	else
		_img = null;
	
	// An icon name match takes priority. Otherwise the first memorize slot with this picture name
	// receives the image, and a name matching no slot returns null.
	if(picName.equals(_word.GetIconPictureName()) )
	{
		_word.SetIconPicture(_img);
		
		return _word.GetIconPicture();
	}
	
	for(int n=0; n<_word.GetMemorizeMetholdSum();n++)
	{
		if(picName.equals(_word.GetMemorizeMetholdPictureName(n)))
		{
			_word.SetMemorizeMetholdPicture(n, _img);
			
			return _word.GetMemorizeMetholdPicture(n);
		}
	}
	
	
	return null;
}

/**
 * Loads the named audio file and assigns it to the first orical sentence slot with that name, or
 * else the first memorize-method slot. Returns null when no slot names the file, even though it
 * was loaded.
 */
public IAudio LoadAudio(Word _word, String audioFileName)
{
	IAudio _audio = null;
	if(_word == null || audioFileName == null ||audioFileName.isEmpty())
		return _audio;
	
	AVEncrypt avDec = new AVEncrypt(null);
	
	String AudioPath = Paths.GetAudioDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + audioFileName;
	
	avDec.Decrypt(AudioPath);
	
	DefaultAudio _audio1 = new DefaultAudio();
	_audio1.Load(AudioPath);
	_audio = _audio1;
	
	for(int n=0; n<_word.GetOricalSentenceSum(); n++)
	{
		String tmpName = _word.GetOricalSentenceAudioName(n);
		
		if(audioFileName.equals(tmpName) )
		{
			_word.SetOricalSentenceAudio(n, _audio1);
			
			return _audio;
		}
	}
	
	for(int n=0; n<_word.GetMemorizeMetholdSum(); n++)			
	{
		String tmpName = _word.GetMemorizeMetholdAudioName(n);
		
		if(audioFileName.equals(tmpName) )
		{
			_word.SetMemorizeMetholdAudio(n, _audio1);
			
			return _audio;
		}
	}
	
	return null;	
}


/**
 * Loads the named video and stores it in the first memorize-method slot with that name. Returns
 * null when no slot matches.
 */
public IVideo LoadVideo(Word _word, String videoFileName)
{
	IVideo _video = null;
	if(_word == null || videoFileName == null ||videoFileName.isEmpty())
		return _video;
	
	AVEncrypt avDec = new AVEncrypt(null);
	
	String VideoPath = Paths.GetVideoDirectory() + com.midenor.classfactory.Paths.DirectorySeparatorChar + videoFileName;
	
	avDec.Decrypt(VideoPath);
	
	DefaultVideo _loadedVideo = DefaultVideo.LoadFromFile(VideoPath);
	_video = _loadedVideo;
	
	for(int n=0; n<_word.GetMemorizeMetholdSum(); n++)			
	{
		String tmpName = _word.GetMemorizeMetholdVideoName(n);
		
		if(videoFileName.equals(tmpName) )
		{
			_word.SetMemorizeMetholdVideo(n, _loadedVideo);
			
			return _video;
		}
	}
	
	return null;	
}

}
