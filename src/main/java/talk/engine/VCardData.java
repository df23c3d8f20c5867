/*
 * Mutable profile fields, passed as the callback of upload job 84 and returned to onVCardUploaded.
 */
package talk.engine;

import android.graphics.Bitmap;

import talk.net.Runnable;

public class VCardData implements Runnable {
    public String email;
    public String fullName;
    public Bitmap photo;
    public String nickname;

    @Override
    public void run() {
    }
}
