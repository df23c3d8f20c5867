/*
 * Abstract transport that connects to a peer, upgrades to TLS for a domain, reads and writes
 * buffers, closes, and reports whether it is connected.
 */
package talk.net;

import java.nio.ByteBuffer;

public abstract class Connection
{
	public abstract int close();
    public abstract int startTls(String domain);
    public abstract int writeBuffer(ByteBuffer buffer, int length);
    public abstract int connect(PeerAddress peer);
    public abstract int readBuffer(ByteBuffer buffer, int length);
    public abstract boolean isConnected();
}
