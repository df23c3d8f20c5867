package talk.engine;

/**
 * Tells the UI listener whether the server took the push registration, with its id on success.
 */
public class PushRegistrationRunnable implements Runnable {
    private boolean signedIn = false;
    private String account = null;

    public PushRegistrationRunnable(String str, boolean z) {
        this.account = str;
        this.signedIn = z;
    }

    @Override
    public void run() {
        if (this.signedIn) {
            EngineHolder.engine.onPushRegistered(this.account);
        } else {
            EngineHolder.engine.onPushRegistrationFailed();
        }
    }
}
