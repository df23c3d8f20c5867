/*
 * Reads and writes image bytes as private files in the app's internal storage. saveBitmap stores
 * raw downloaded bytes, and loadBitmap decodes a stored file back into a Bitmap.
 */
package com.alnolia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageStorage
{
    public static Bitmap loadBitmap(Context context, String filename)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context is null");
        }
        Bitmap bitmap = null;
        // A null filename, a missing file or undecodable data all yield null. Only a null context
        // throws.
        if (filename != null)
        {
            try
            {
                FileInputStream fileInputStream = context.openFileInput(filename);
                if (fileInputStream != null)
                {
                    bitmap = BitmapFactory.decodeStream(fileInputStream);
                }
            }
            catch (Exception e)
            {
                GameLog.logInfo("ImageHelper", "Failed to create image");
            }
        }
        return bitmap;
    }

    public static boolean saveBitmap(Context context, String fileName, byte[] imageData)
    {
        boolean writeStatus = false;
        if (fileName != null && imageData != null)
        {
            try
            {
                // MODE_PRIVATE replaces any existing file of the same name. The method returns
                // true only when the write and close succeed, and null arguments or any exception
                // give false.
                FileOutputStream fileOutPutStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fileOutPutStream.write(imageData);
                fileOutPutStream.flush();
                fileOutPutStream.close();
                writeStatus = true;
            }
            catch (Exception e)
            {
                GameLog.logInfo("ImageHelper", "Failed to save image : " + e.toString());
            }
        }
        return writeStatus;
    }

}
