package talk.engine;

/**
 * On success the signed-in account's vCard is requested. On failure the UI listener is told to
 * disconnect.
 */
public class SignInRunnable implements Runnable {
    private boolean signedIn = false;
    private String account = null;

    public SignInRunnable(String str, boolean z) {
        this.account = str;
        this.signedIn = z;
    }

    @Override
    public void run() {
        if (this.signedIn) {
            EngineHolder.engine.requestVcard(this.account);
        } else {
            EngineHolder.engine.disconnect();
        }
    }
}
