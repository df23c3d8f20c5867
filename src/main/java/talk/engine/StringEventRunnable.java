package talk.engine;

/**
 * Carries a room name to the UI listener's joinRoom.
 */
public class StringEventRunnable implements Runnable {
    private String userName;

    public StringEventRunnable(String str) {
        this.userName = str;
    }

    @Override
    public void run() {
        EngineHolder.engine.joinRoom(this.userName);
    }
}
