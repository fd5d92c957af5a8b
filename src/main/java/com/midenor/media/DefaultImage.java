/*
 * Holds one image, either as encoded bytes or as a decoded Bitmap, with a string tag, and offers
 * static helpers for decoding, resizing and JPEG encoding. Byte-backed instances decode lazily in
 * GetImage, which builds downsampling options with GetOptions, caches the Bitmap and drops the
 * bytes, so later calls return that same Bitmap whatever size they ask for. The static
 * TransImageFormat overloads decode from various sources and pass the result to CoreTrans for a
 * final exact-size thumbnail. Dispose recycles the Bitmap and clears the bytes and tag.
 */
package com.midenor.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;

public class DefaultImage implements IImage {
	
	private String stringTag = "";
	private Bitmap _image = null;
	/**
	 * Encoded image bytes; set to null once GetImage has decoded them.
	 */
	private byte[] _byteArray = null;

	public DefaultImage(InputStream localImgSteam, String tag) {
		if (localImgSteam == null)
			return;

		// Reads the whole stream into memory in 4 KB chunks; the stream is not closed here.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int readLen;
			while ((readLen = localImgSteam.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, readLen);
			}			
			// Bytes and tag are stored only after the read completes, so a failed read leaves
			// _byteArray null and the tag empty.
			_byteArray = bos.toByteArray();

			stringTag = tag;

		} catch (Exception e) {
			_image = null;
			stringTag = "";
		}

	}

	public DefaultImage(byte[] imageByteArray, String tag) {
		_byteArray = imageByteArray;
		stringTag = tag;
	}

	public DefaultImage(Bitmap img, String tag) {
		_image = img;
		stringTag = tag;
	}

	public byte[] GetRawBytes() {
		return _byteArray;
	}

	public int GetRawByteLength() {
		if (_byteArray == null)
			return 0;
		return _byteArray.length;
	}

    /**
     * Turns the initial estimate into a sample size: up to 8 it is rounded up to a power of two,
     * above 8 up to a multiple of 8. For example 3 gives 4, 5 gives 8, and 12 gives (12 + 7) / 8 *
     * 8 = 16.
     */
    public static int computeSampleSize(final BitmapFactory.Options options, final int width, final int height) {
        final int tmp = computeInitialSampleSize(options, width, height);
        if (tmp <= 8) {
            // smallest power of two not below tmp
            int power = 1;
            while (power < tmp) {
                power <<= 1;
            }
            return power;
        }
        return (tmp + 7) / 8 * 8;
    }

    /**
     * The width argument is a minimum side length and the height argument a maximum pixel count,
     * with -1 meaning no limit. lowerBound is the smallest factor keeping w*h within the pixel
     * cap, upperBound the largest keeping both sides at least width. For a 4000 by 3000 source
     * with width 1000 and no pixel cap, lowerBound is 1 and upperBound is min(4, 3) = 3, so 3 is
     * returned.
     */
    private static int computeInitialSampleSize(final BitmapFactory.Options options, final int width, final int height) {
        final double w = options.outWidth;
        final double h = options.outHeight;
        final int lowerBound = (height == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / height));
        final int upperBound = (width == -1) ? 128 : (int) Math.min(Math.floor(w / width), Math.floor(h / width));

        // When the bounds cross, the pixel-count bound wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((height == -1) && (width == -1)) {
            return 1;
        } else if (width == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public Object GetImage(int width, int height) {
    	return GetImage(width, height, true);
	}

    //默认 需要高画质
	public Object GetImage(int width, int height, boolean needQuality) {	
		
        // Non-positive sizes return null before any decoding.
        if(width <= 0 || height <= 0)
        	return null;

		// Decoding happens only on the first call. If it throws, the bytes are kept for another
		// try; if it returns null, the bytes are dropped and later calls return null.
		if (_image == null) {
			try {
				if (_byteArray != null) {
					BitmapFactory.Options options = GetOptions(_byteArray, width, height);
					
					//如果要求速度优先，则inPreferredConfig修改为RGB_565、inSampleSize为1
					if(!needQuality){
						// GetOptions has already chosen RGB_565, so this path differs only in
						// decoding at full resolution instead of the downsampled size.
						options.inSampleSize = 1;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					}

					_image = BitmapFactory.decodeStream(new ByteArrayInputStream(_byteArray, 0,
							_byteArray.length), null, options);
					_byteArray = null;
				}
			} catch (Exception e) {
				_image = null;
			}
		}
		return _image;
	}

	public String GetStringTag() {
		return stringTag;
	}

	public void Dispose() {
		if (_image != null) {
			if(!_image.isRecycled()){
				_image.recycle();
			}			
			_image = null;
		}

		if (_byteArray != null) {
			_byteArray = null;
		}

		stringTag = "";
	}

	private static BitmapFactory.Options GetOptions(byte[] imageByteArray, int aimWidth, int aimHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the dimensions into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, options);
		
		// The longer side sets the sample size by integer division against its target. A 3000 by
		// 2000 image aimed at 800 by 800 gets 3000 / 800 = 3, and the computed 800 by 533 is
		// written to the out fields, which the real decode overwrites.
		if(options.outWidth > options.outHeight){
			options.inSampleSize = options.outWidth / aimWidth;
			int getHeight = (options.outHeight * aimWidth) / options.outWidth;
			options.outWidth = aimWidth;
			options.outHeight = getHeight;
		}
		else {
			options.inSampleSize = options.outHeight / aimHeight;
			int getWidth = (options.outWidth * aimHeight) / options.outHeight;
			options.outHeight = aimHeight;
			options.outWidth = getWidth;
		}	
		
		// A result of 0 or 1 is raised to 2, so decoding with these options gives at most half the
		// width and height; a 1000 by 500 image aimed at 800 gives 1 and is raised to 2.
		if (options.inSampleSize < 2) //压缩比例不能小于2
			options.inSampleSize = 2;
		
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	
		options.inPurgeable = true;
		options.inInputShareable = false;
		// Cleared so the caller's decode produces pixels instead of only bounds.
		options.inJustDecodeBounds = false;		
		
		return options;
	}

	public static Bitmap LoadImage(String sTempImage) {
		if (sTempImage == null)
			return null;
		if (sTempImage.isEmpty())
			return null;
		try {
			return BitmapFactory.decodeFile(sTempImage);
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static Bitmap LoadImage(byte[] arrayTempImage) {
		return LoadImage(arrayTempImage, true);
	}

	public static Bitmap LoadImage(byte[] arrayTempImage, boolean needQuality) {
		// Defaults the target to 800 by 800.
		return LoadImage(arrayTempImage, 800, 800, needQuality);
	}

	public static Bitmap LoadImage(byte[] imageByteArray, int aimWidth, int aimHeight, boolean needQuality) {
		if (imageByteArray == null)
			return null;
		if (aimWidth <= 0 || aimHeight <= 0)
			return null;

		try {
			BitmapFactory.Options options = GetOptions(imageByteArray, aimWidth, aimHeight);
			
			//如果要求速度优先，则inPreferredConfig修改为RGB_565、inSampleSize为1
			if(!needQuality){
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			}
				
			return BitmapFactory.decodeStream(new ByteArrayInputStream(imageByteArray, 0,
					imageByteArray.length), null, options);
		} catch (Exception ex) {
			return null;
		}
	}

	public static Bitmap LoadImage(InputStream arrayTempImage) {
		if (arrayTempImage == null)
			return null;
		try {
			return BitmapFactory.decodeStream(arrayTempImage);
		} catch (Exception ex) {
			return null;
		}
	}

	public static Bitmap LoadImage(FileDescriptor arrayTempImage) {
		if (arrayTempImage == null)
			return null;
		try {
			return BitmapFactory.decodeFileDescriptor(arrayTempImage);
		} catch (Exception ex) {
			return null;
		}
	}

	public static Bitmap LoadImage(Resources res, int id) {
		if (res == null)
			return null;
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * With isSameFormat, the side matching the source's longer side keeps its target and the other
	 * is scaled to preserve the aspect ratio, so a 1600 by 900 source aimed at 400 by 400 becomes
	 * 400 by 225. extractThumbnail then scales and center-crops to the final size.
	 */
	public static Bitmap CoreTrans(Bitmap srcImage, int aimWidth, int aimHeight, Boolean isSameFormat) {
		if (srcImage == null)
			return null;
		if (aimWidth <= 0 || aimHeight <= 0)
			return null;

		if (isSameFormat) {
			if (srcImage.getWidth() > srcImage.getHeight()) {
				aimHeight = (int) (srcImage.getHeight() * ((float) aimWidth / srcImage.getWidth()));
			} else {
				aimWidth = (int) (srcImage.getWidth() * ((float) aimHeight / srcImage.getHeight()));
			}
		}

		// Rechecked because the scaled side can round down to 0: a 1000 by 2 source aimed at width
		// 100 gives a height of 0.
		if (aimWidth <= 0 || aimHeight <= 0)
			return null;

		return ThumbnailUtils.extractThumbnail(srcImage, aimWidth, aimHeight);
	}

	public static Bitmap TransImageFormat(byte[] bHorizontalInput, int aimWidth, int aimHeight,
			Boolean isSameFormat) {
		if (bHorizontalInput == null)
			return null;
		Bitmap localBitmap = null;
		try {
			// Only this overload downsamples while decoding, through GetOptions; the others decode
			// at full size before CoreTrans.
			BitmapFactory.Options options = GetOptions(bHorizontalInput, aimWidth, aimHeight);
			localBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bHorizontalInput, 0,
					bHorizontalInput.length), null, options);
		} catch (Exception ex) {
			return null;
		}
		
		
		return CoreTrans(localBitmap, aimWidth, aimHeight, isSameFormat);
	}

	public static Bitmap TransImageFormat(InputStream bHorizontalInput, int aimWidth, int aimHeight,
			Boolean isSameFormat) {
		if (bHorizontalInput == null)
			return null;
		Bitmap localBitmap = null;
		try {
			localBitmap = BitmapFactory.decodeStream(bHorizontalInput);
		} catch (Exception ex) {
			return null;
		}
		return CoreTrans(localBitmap, aimWidth, aimHeight, isSameFormat);
	}

	public static Bitmap TransImageFormat(FileDescriptor bHorizontalInput, int aimWidth,
			int aimHeight, Boolean isSameFormat) {
		if (bHorizontalInput == null)
			return null;
		Bitmap localBitmap = null;
		try {
			localBitmap = BitmapFactory.decodeFileDescriptor(bHorizontalInput);
		} catch (Exception ex) {
			return null;
		}
		return CoreTrans(localBitmap, aimWidth, aimHeight, isSameFormat);
	}

	public static Bitmap TransImageFormat(Resources res, int id, int aimWidth,
			int aimHeight, Boolean isSameFormat) {
		if (res == null)
			return null;
		Bitmap localBitmap = null;
		try {
			localBitmap = BitmapFactory.decodeResource(res, id);
		} catch (Exception ex) {
			return null;
		}
		return CoreTrans(localBitmap, aimWidth, aimHeight, isSameFormat);
	}

	public static Bitmap TransImageFormat(String bHorizontalInput, int aimWidth,
			int aimHeight, Boolean isSameFormat) {
		Bitmap localBitmap = null;
		try {
			localBitmap = BitmapFactory.decodeFile(bHorizontalInput);
		} catch (Exception ex) {
			return null;
		}
		return CoreTrans(localBitmap, aimWidth, aimHeight, isSameFormat);
	}
	
	public static byte[] BitmapToBytes(Bitmap bitmap){
		if(bitmap == null)
			return null;
		
		try{
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
    		// JPEG at quality 100; any alpha channel is lost in the encoding.
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);   
    		byte[] data = baos.toByteArray();  
    		
    		return data;
    	}catch(Exception e){
    	}
		
		return null;
	}
}
