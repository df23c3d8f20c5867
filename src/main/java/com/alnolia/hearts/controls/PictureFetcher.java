/*
 * A Runnable, queued on FacebookProfilePicture's executor, that downloads the Graph API picture
 * for the view's current profile id at the view's stored size and decodes it into a Bitmap. On
 * success it posts a PictureUpdater to the view's handler, so the cache and the ImageView are only
 * touched from that handler's thread. On failure it prints or drops the exception and posts
 * nothing, so the placeholder stays.
 */
package com.alnolia.hearts.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class PictureFetcher implements Runnable {
    final FacebookProfilePicture picture;

    PictureFetcher(FacebookProfilePicture fbPicture) {
        picture = fbPicture;
    }

    @Override
    public void run() {
        // Takes a copy of the id when the fetch starts. The result is filed under that id even if
        // setProfileId changes the view meanwhile, and PictureUpdater compares the two.
        String profileId = new String(picture.profileId);
        String url = String.format("https://graph.facebook.com/%s/picture" , profileId);
        HttpClient httpclient = new DefaultHttpClient();
        String httparamaters="";
        // Builds the query from the nonzero sizes. Example: height 150 and width 150 give
        // "?height=150&width=150", while height 0 and width 150 give "?&width=150".
        if(picture.height !=0)
		{
        	httparamaters= httparamaters + "height="+String.valueOf(picture.height);
		}

        if(picture.width !=0){
            httparamaters= httparamaters+"&width="+String.valueOf(picture.width);
        }
        if(httparamaters.length()>0)
        url= url+"?"+httparamaters;
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpclient.execute(httpGet);
            Log.d("Http Response:", httpResponse.toString());

            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        // Posting hands the bitmap to the view's handler thread instead of
                        // touching the view from this pool thread.
                        picture.getHandler().post(new PictureUpdater(this, profileId, bitmap));
                    }
                } catch (Exception e) {

                } finally {
                    // Closing the stream in finally runs after both success and a decode failure.
                    // An IOException from close reaches the outer catch.
                    inputStream.close();
                }
            }
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A new client is made for each fetch, and its connection manager is shut down here
            // whatever the outcome.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
