package talk.engine;

/**
 * Carries a close code and its subcode to the UI listener's onLoggedOut.
 */
public class LogoutEvent implements Runnable {
    private int code;
    private int subcode;

    public LogoutEvent(int code, int subcode) {
        this.code = code;
        this.subcode = subcode;
    }

    @Override
    public void run() {
        EngineHolder.engine.onLoggedOut(this.code, this.subcode);
    }
}
