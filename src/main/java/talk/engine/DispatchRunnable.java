package talk.engine;

/**
 * A null third field means a rename of two values. Otherwise all four go to a group message.
 */
public class DispatchRunnable implements Runnable {
    private String first = null;
    private String second = null;
    private String third = null;
    private String fourth = null;

    public DispatchRunnable(String str, String str2, String str3, String str4) {
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
    }

    @Override
    public void run() {
        if (this.third == null) {
            EngineHolder.engine.renameContact(this.first, this.second);
        } else {
            EngineHolder.engine.sendGroupMessage(this.first, this.second, this.third, this.fourth);
        }
    }
}
