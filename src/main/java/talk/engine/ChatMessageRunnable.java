/*
 * Holds one received chat message (sender, text, status code and flag) and passes them to the
 * global listener's onChatMessage when run on the UI handler.
 */
package talk.engine;

import talk.xmpp.Jid;

/**
 * Carries a chat message to the UI thread unchanged.
 */
public class ChatMessageRunnable implements Runnable {
    boolean flag;
    Jid jid;
    int statusCode;
    String text;

    public ChatMessageRunnable(Jid jid, String str, int i, boolean z) {
        this.jid = jid;
        this.text = str;
        this.statusCode = i;
        this.flag = z;
    }

    @Override
    public void run() {
        EngineHolder.engine.onChatMessage(this.jid, this.text, this.statusCode, this.flag);
    }
}
