package talk.net;

import java.nio.ByteBuffer;

/**
 * A connection; the int results are up to implementations.
 */
public abstract class Connection
{
	public abstract int getStatus();
    public abstract int sendText(String text);
    public abstract int writeBuffer(ByteBuffer buffer, int length);
    public abstract int send(PeerAddress peer);
    public abstract int readBuffer(ByteBuffer buffer, int length);
    public abstract boolean isConnected();
}
