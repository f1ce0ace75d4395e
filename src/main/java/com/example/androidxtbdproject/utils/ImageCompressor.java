/*
 * Shrinks an image file by decoding it at a power-of-two reduced size and writing it to destPath
 * as JPEG at quality 80. compressImage first reads only the image bounds, passes them to
 * calculateInSampleSize, then decodes the real bitmap with that sample size.
 */
package com.example.androidxtbdproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
     public static File compressImage(File originalFile, String destPath) {
          // 压缩逻辑，如压缩质量到80%
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
          // and outHeight, which calculateInSampleSize reads.
          BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);

          int reqWidth = 800;  // 目标宽度
          int reqHeight = 800; // 目标高度
          options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
          options.inJustDecodeBounds = false;

          Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);
          if (bitmap == null) {
               return null;
          }
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
          byte[] byteArray = stream.toByteArray();
          File compressedFile = new File(destPath);
          try (FileOutputStream fos = new FileOutputStream(compressedFile)) {
               fos.write(byteArray);
               fos.flush();
          } catch (IOException e) {
               // A write error is printed and null is returned.
               e.printStackTrace();
               return null;
          }

          return compressedFile;
     }


     public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
          // 图片原始尺寸
          final int height = options.outHeight;
          final int width = options.outWidth;
          int inSampleSize = 1;

          // Example: a 4000x3000 image with an 800x800 target gives halves of 2000x1500. At 1 both
          // halves reach 800, so the size doubles to 2; at 2 they are 1000 and 750, and 750 < 800
          // stops the loop, so the image decodes at 2000x1500. An 800x800 image is not larger than
          // the target and keeps 1.
          if (height > reqHeight || width > reqWidth) {
               int halfHeight = height / 2;
               int halfWidth = width / 2;

               // 逐步放大inSampleSize直到图片满足要求
               while ((halfHeight / inSampleSize) >= reqHeight &&
                       (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
               }
          }

          return inSampleSize;
     }
}
