/*
 * Static helpers for Android views and bitmaps: converting between density-independent and pixel
 * units, setting text or images while optionally hiding the view when the value is empty, styling
 * compound buttons from resource ids, rendering a view into a bitmap, and shrinking images. The
 * public compression overloads delegate to private ones that read the source bounds first, pick a
 * sample size from the longer side and decode again in RGB_565. Each compression method that
 * returns a bitmap or bytes catches exceptions and returns null instead.
 */
package com.midenor.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.main.MainActivity;
import com.midenor.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UITools {

	/**
	 * Multiplies by the display density and adds 0.5 so the int cast rounds to nearest; at density
	 * 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same round-half-up step; at density 2.0, 7 px gives 3.5 + 0.5 = 4
	 * dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Text is always set on a non-null view. Visibility changes only when isVisiable is true: GONE
	 * for null or empty text, VISIBLE otherwise. When it is false, the current visibility is left
	 * as it was.
	 */
	public static void CoreSetText(TextView mView, String str, boolean isVisiable) {
		if (mView != null) {
			mView.setText(str);
			if (isVisiable) {
				if (Tools.IsNullOrEmpty(str)) {
					mView.setVisibility(View.GONE);
				} else {
					mView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Returns an empty string, not null, when the view is missing.
	 */
	public static String CoreGetText(TextView mView) {
		if (mView != null)
			return mView.getText().toString();
		else
			return "";
	}

	/**
	 * Returns the view's drawing cache bitmap, or null when the view itself is null.
	 */
	public static Bitmap CoreGetImage(ImageView mView) {
		if (mView != null) {
			return mView.getDrawingCache();
		} else {
			return null;
		}
	}

	/**
	 * An invalid bitmap clears the image. With isVisiable true the view is GONE for an invalid
	 * bitmap and VISIBLE otherwise; with it false the view is forced VISIBLE, unlike CoreSetText,
	 * which leaves visibility alone.
	 */
	public static void CoreSetImage(ImageView mView, Bitmap bit,
			boolean isVisiable) {
		if (mView != null) {
			if (!Tools.IsBitmapValid(bit)) {
				mView.setImageBitmap(null);
			} else {
				mView.setImageBitmap(bit);
			}
			if (isVisiable) {
				if (!Tools.IsBitmapValid(bit)) {
					mView.setVisibility(View.GONE);
				} else {
					mView.setVisibility(View.VISIBLE);
				}
			} else {
				mView.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void CompressImage(ImageView mView, Bitmap bit,
			boolean isVisiable) {

	}

	/**
	 * 
	 * 压缩并显示一张图片，自定义宽高
	 * 
	 * @param cr
	 * @param uri
	 * @param width
	 *            指定输出图片宽度
	 * @param height
	 *            指定输出图片高度
	 * @return 返回显示图片的BITMAP
	 */
	public static Bitmap CompressImage(ContentResolver cr, Uri uri, int width,
			int height) {
		try {
			InputStream input = cr.openInputStream(uri);
			if (input == null)
				return null;
			if (width <= 0 || height <= 0)
				return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
			// returned bitmap is null here.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			input.close();

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = false;
			o.outWidth = options.outWidth;
			o.outHeight = options.outHeight;

			int i = 0;
			int j = 0;

			// The longer side sets the sample size against its target: a 3200x2400 source with
			// width 800 gives inSampleSize 4 and a scaled height of 2400*800/3200 = 600. A square
			// image takes the height branch.
			if (o.outWidth > o.outHeight) {
				o.inSampleSize = o.outWidth / width;
				j = (o.outHeight * width) / o.outWidth;
				o.outWidth = width;
				o.outHeight = j;
			} else {
				o.inSampleSize = o.outHeight / height;
				i = (o.outWidth * height) / o.outHeight;
				o.outHeight = height;
				o.outWidth = i;
			}
			// A source smaller than the target gives a quotient of 0, which is raised to 1 so the
			// image decodes at full size.
			if (o.inSampleSize < 1)
				o.inSampleSize = 1;
			// RGB_565 stores two bytes per pixel and has no alpha, half the memory of ARGB_8888.
			o.inPreferredConfig = Bitmap.Config.RGB_565;

			// The bounds pass consumed the first stream, so a fresh one is opened for the real
			// decode.
			input = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input, null, o);
			input.close();
			return bitmap;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 压缩图片宽高
	 * 
	 * @param ori
	 *            原图bitmap
	 * @param svw
	 *            指定压缩后的宽度
	 * @param svh
	 *            指定压缩后的高度
	 * @return
	 */
	private static Bitmap CompressImage(Bitmap ori, int svw, int svh) {
		try {
			if (!Tools.IsBitmapValid(ori))
				return null;
			if (svw <= 0 || svh <= 0)
				return null;

			// The bitmap is re-encoded as JPEG at quality 100 to get bytes that BitmapFactory can
			// measure and subsample; transparency is lost in this step.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ori.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();
			// Resetting the stream leaves bytes intact, because toByteArray returned a copy.
			baos.reset();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = null;

			int i = 0;
			int j = 0;

			// Same longer-side rule as the uri overload, with svw and svh as the targets.
			if (options.outWidth > options.outHeight) {
				options.inSampleSize = options.outWidth / svw;
				j = (options.outHeight * svw) / options.outWidth;
				options.outWidth = svw;
				options.outHeight = j;
			} else {
				options.inSampleSize = options.outHeight / svh;
				i = (options.outWidth * svh) / options.outHeight;
				options.outHeight = svh;
				options.outWidth = i;
			}
			if (options.inSampleSize < 1)
				options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					options);
			return bitmap;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 压缩图片宽高
	 * 
	 * @param file
	 *            原图文件路径
	 * @param svw
	 *            指定压缩后的宽度
	 * @param svh
	 *            指定压缩后的高度
	 * @return
	 */
	private static Bitmap CompressImage(String file, int svw, int svh) {
		try {
			if (Tools.IsNullOrEmpty(file))
				return null;
			if (svw <= 0 || svh <= 0)
				return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Bounds-only pass over the file; the second decodeFile below reads it again with the
			// chosen sample size.
			BitmapFactory.decodeFile(file, options);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = null;

			int i = 0;
			int j = 0;

			if (options.outWidth > options.outHeight) {
				options.inSampleSize = options.outWidth / svw;
				j = (options.outHeight * svw) / options.outWidth;
				options.outWidth = svw;
				options.outHeight = j;
			} else {
				options.inSampleSize = options.outHeight / svh;
				i = (options.outWidth * svh) / options.outHeight;
				options.outHeight = svh;
				options.outWidth = i;
			}
			if (options.inSampleSize < 1)
				options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(file, options);
			return bitmap;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将图片压缩到800x800以内
	 * 
	 * @param ori
	 *            原图BITMAP
	 * @param quality
	 *            须大于0，否则返回null
	 * @return
	 */
	public static Bitmap CompressImage(Bitmap ori, int quality) {
		try {
			if (!Tools.IsBitmapValid(ori))
				return null;
			if (quality <= 0)
				return null;
			// Both targets are 800, so the longer side is sampled down toward 800 whatever the
			// orientation.
			Bitmap thumb = CompressImage(ori, 800, 800);
			if (thumb == null)
				return null;
			return thumb;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将图片文件压缩到800x800以内
	 * 
	 * @param file
	 *            原图文件路径
	 * @param quality
	 *            须大于0，否则返回null
	 * @return
	 */
	public static Bitmap CompressImage(String file, int quality) {
		try {
			if (Tools.IsNullOrEmpty(file))
				return null;
			if (quality <= 0)
				return null;
			// Decodes straight from the file, without the JPEG round trip that the bitmap overload
			// needs.
			Bitmap bitmap = CompressImage(file, 800, 800);
			if (bitmap == null)
				return null;
			return bitmap;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将图片压缩到800x800以内，并返回JPEG格式的BYTE数组
	 * 
	 * @param ori
	 *            原图BITMAP
	 * @param quality
	 *            须大于0，否则返回null
	 * @return
	 */
	public static byte[] CompressImageToBytes(Bitmap ori, int quality) {
		try {
			if (!Tools.IsBitmapValid(ori))
				return null;
			if (quality <= 0)
				return null;

			Bitmap thumb = CompressImage(ori, 800, 800);
			if (thumb == null)
				return null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality above 100 is clamped to 100, the top of the JPEG quality range; zero and
			// negative values were already rejected above.
			thumb.compress(Bitmap.CompressFormat.JPEG, Math.min(quality, 100), baos);
			byte[] bytes = baos.toByteArray();
			return bytes;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Null or empty input returns null without calling the decoder; bytes the decoder cannot read
	 * also give null.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		try {
			if (b != null && b.length > 0) {
				return BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Resources come from the static MainActivity.app, so it must be set before this runs. Bounds
	 * are set from each drawable's minimum size because setCompoundDrawables draws them with the
	 * bounds as given.
	 */
	public static void SetCompounedBtnUI(CompoundButton mCompoundButton,
			int leftdrawableid, int rightdrawableid, int textcolorid) {
		Drawable drawable = MainActivity.app.getResources().getDrawable(
				leftdrawableid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		Drawable drawable2 = MainActivity.app.getResources().getDrawable(
				rightdrawableid);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		mCompoundButton.setCompoundDrawables(drawable, null, drawable2, null); // 设置左右图标
		mCompoundButton.setTextColor(MainActivity.app.getResources().getColor(
				textcolorid));
	}

	/**
	 * Places one drawable above the text, then applies the text color and the background resource;
	 * MainActivity.app must already be set.
	 */
	public static void SetControlBtnUI(CompoundButton mCompoundButton,
			int topdrawableid, int backgroundid, int textcolorid) {
		Drawable drawable2 = MainActivity.app.getResources().getDrawable(
				topdrawableid);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		mCompoundButton.setCompoundDrawables(null, drawable2, null, null); // 设置上图标
		mCompoundButton.setTextColor(MainActivity.app.getResources().getColor(
				textcolorid));
		mCompoundButton.setBackgroundResource(backgroundid);
	}

	/**
	 * Get the view as bitmap.
	 * 
	 * @param Config
	 *            config of the created bitmap
	 */
	public static Bitmap getBitmapFromView(View view, Bitmap.Config Config) {

		if (view == null) {
			return null;
		}
		// UNSPECIFIED specs let the view measure to its own preferred size with no parent limit.
		// Layout at the origin makes getWidth and getHeight equal that size. A view that measures
		// to zero width or height makes createBitmap throw.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int desiredHeight = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(desiredWidth, desiredHeight);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Config);
		Canvas canvas = new Canvas(bitmap);
		// Offsetting by the scroll position draws the scrolled-to content at the bitmap's origin.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Get the view as bitmap.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Defaults to ARGB_8888, which keeps alpha.
		return getBitmapFromView(view, Bitmap.Config.ARGB_8888);
	}

}
