/*
 * Static helpers for bitmaps. decodeStream and decodeFile pick a power-of-two sample size, then
 * scale so the longer side is at most 500 pixels; rotateByExif turns a bitmap by the EXIF
 * orientation of a file; copyBitmap returns a faded mutable copy. getImagePath maps a content Uri
 * to a file path through MediaStore, saveFile writes bytes into a directory it creates when
 * needed, and toBytes compresses a bitmap.
 */
package com.welsalio.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
	//투명하지 않은 픽셀의 alpha값을 100만큼 낮춰 비트맵을 흐리게 함.
    public static Bitmap copyBitmap(Bitmap source) {
		// copy gives a mutable bitmap, which setPixels below needs, and the source is left as it
		// was.
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = result.getWidth(); int h = result.getHeight();
 		int[] pixels = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);
		int i = 0;
	    
	    while (i < h) {
	    	int j = 0;
	    	while (j < w) {
	    		int alpha = pixels[(i * w + j)] >>> 24;
	    		if (alpha != 0) {
	    			// Only non-transparent pixels change: alpha 200 becomes 100, and alpha 60
	    			// clamps to 0.
	    			alpha -= 100;
	    			if (alpha < 0) {
	    				alpha = 0;
	    			}
	    		} 
	    		int alphaBits = alpha << 24;
	    		// Shifts bind tighter than ^, so << 8 >>> 8 clears the old alpha byte and the XOR
	    		// puts in the new one: 0xC8112233 becomes 0x64112233.
	    		pixels[(i * w + j)] = alphaBits ^ pixels[(i * w + j)] << 8 >>> 8;
	    		++j;
	    	}
	    	++i;
	    }
	    result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

    /*사진의 방향에 맞게 회전?하기 위한 간단한 로직..
    Exif정보를 이용해서 View의 방향을 결정하고, 그에 따라
    Matrix class를 이용하여 이미지를 회전시킴
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String path) {
		float rotate = 0.0F;
        try {
            ExifInterface exif = null;
            if(path != null) {
                File exifFile = new File(path);
                if(exifFile != null && exifFile.exists()) {
                    exif = new ExifInterface(path);
                } else {
                    exif = null;
                }
            }
            if(exif != null) {
                // Every value but the three rotation cases, including -1 for a missing tag and the
                // mirrored orientations, leaves rotate at 0 and returns the input bitmap.
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                switch(exifOrientation) {
                    case ExifInterface.ORIENTATION_NORMAL :
                        rotate = 0.0F;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90.0F;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180 :
                        rotate = 180.0F;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270.0F;
                        break;
                }
            }else {
                rotate = 0.0F;
            }
        } catch (IOException e) {
            e.printStackTrace();
            rotate = 0.0F;
        }
        if(rotate != 0.0F) {
            Matrix mat = new Matrix();
            mat.postRotate(rotate);
            // The rotated bitmap is new, and the input is not recycled.
            bitmap = Bitmap.createBitmap(bitmap ,0 ,0 ,bitmap.getWidth() ,bitmap.getHeight(), mat ,true);
        }
        return bitmap;
    }

	public static Bitmap decodeStream(InputStream input) throws IOException {
		int i = 16;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inSampleSize = i;
	    // The whole stream is buffered so the same bytes can be decoded several times.
	    BufferedInputStream bufferedInput = new BufferedInputStream(input);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    byte[] chunk = new byte[4096];
	    int n = 0;

	    while ((n = bufferedInput.read(chunk)) > 0) {
	    	buffer.write(chunk, 0, n);
	    }
	    BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size(), options);
	    
	    // Halves the sample size until a sampled side reaches 500, stopping at 1 without another
	    // probe. E.g. 4000x3200 gives 250x200 at 16, then 500x400 at 8, where it stops.
	    while ((options.outWidth < 500) && (options.outHeight < 500)) {
	    	i /= 2;
	    	options.inSampleSize = i;
	    	if (i == 1) {
	    		break;
	    	}
	    	BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size(), options);
	    }
	    
	    options.inJustDecodeBounds = false;

	    float scale = 500.0F;
	    Matrix matrix = null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size(), options);
		if (bitmap == null) {
			bitmap = null;
		} else {
			// When a side is still over 500, both sides scale by 500 over the longer one, so
			// 1200x800, decoded at sample 2 to 600x400, ends near 500x333.
			if ((bitmap.getWidth() > scale) || (bitmap.getHeight() > scale)) {
				matrix = new Matrix();
				if (bitmap.getWidth() > bitmap.getHeight()) {
					scale /= bitmap.getWidth();
				}
				else
					scale /= bitmap.getHeight();

				matrix.postScale(scale, scale);
				Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				bitmap = result;
			}

			// The caller's stream is closed along with the wrappers.
			input.close();
			bufferedInput.close();
			buffer.close();
		}
	    return bitmap;
	}

	public static Bitmap decodeFile(String imgPath) throws IOException
	{
		float scale = 500.0F;
		Matrix matrix = null;
		
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imgPath, options);
	    int i = 16;
	    // The full size is kept, since each bounds decode below reports the sampled size.
	    int width = options.outWidth, height = options.outHeight;
	    
	    // Same halving, but on the full size: 1200x900 gives 75 wide at 16, then 150, 300 and 600
	    // at 8, 4 and 2, where it stops.
	    while ((width / i < scale) && (height / i < scale)) {
	    	i /= 2;
	    	options.inSampleSize = i;
	    	if (i == 1) {
	    		break;
	    	}
	    	BitmapFactory.decodeFile(imgPath, options);
	    }
	    
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
  		// Same cap as decodeStream: the longer side is scaled down to 500. A file that does not
  		// decode gives null.
  		if (bitmap != null && ((bitmap.getWidth() > scale) || (bitmap.getHeight() > scale))) {
  			matrix = new Matrix();
  			if (bitmap.getWidth() > bitmap.getHeight()) {
  				scale /= bitmap.getWidth();
  			}
  			else
  				scale /= bitmap.getHeight();

  			matrix.postScale(scale, scale);
  			Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  			bitmap.recycle();
  			bitmap = result;
  		}

		return bitmap;
	}

	//content Uri에 해당하는 이미지 파일의 경로를 구함..
	public static String getImagePath(Activity act, Uri path) {
		String imagePath = "";
	    String[] projection = { MediaStore.Images.Media.DATA ,MediaStore.Images.Media.ORIENTATION };
	    // managedQuery leaves the cursor's lifecycle to the Activity, so it is not closed here.
	    // The method returns "" when the query yields no cursor or no row.
	    Cursor cur = act.managedQuery(path, projection, null, null, null);

		if (cur != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException without a DATA column, and
			// only the first row is read.
			int colIdx = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cur.moveToFirst()) {
				imagePath = cur.getString(colIdx);
			}
		}
	    return imagePath;
	}

	//byte 배열을 지정한 폴더의 파일로 저장해주는 method
	public static void saveFile(byte[] imageBytes, String directory, String fileName) throws IOException
	{
		FileOutputStream  out = null;
		File dir = new File(directory);
		try {
            // Missing parent directories are created, and an existing file of that name is
            // overwritten.
            if(!dir.exists()) {
                dir.mkdirs();
            }
            String path = dir.getPath() + "/" + fileName;
            out = new FileOutputStream(path);
            out.write(imageBytes);
            out.close();
            } catch(Exception e) {
            if(out != null) {
                out.close();
            }
            // The try body throws only IOException or unchecked exceptions, so precise rethrow
            // lets this pass under the throws IOException clause once the stream is closed.
            throw e;
        }
	}

    public static byte[] toBytes(Bitmap image, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest; lossless formats such as PNG ignore it.
        image.compress(format, 100, baos);

        return baos.toByteArray();
    }
}
