/*
 * Holds a host and port and resolves the host name only when first asked, then hands out shared
 * instances from a most-recently-used list. obtainByHost resolves the name first, then reuses or
 * adds a list entry through obtainByAddress. If the name can't be resolved, it returns an
 * unresolved instance that isn't in the list and tries again on its first getAddress call.
 */
package talk.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

public class PeerAddress {

	/**
	 * Searched in order under its own monitor; a found or new entry moves to index 0, and nothing
	 * here removes entries.
	 */
	static Vector cache = new Vector();

	private String host;
	private InetAddress address = null;
	private int port = 0;

	@Override
	public String toString() {
		return new StringBuffer().append(address).append(":").append(port).toString();
	}

	private PeerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	private PeerAddress(InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	public InetAddress getAddress() throws UnknownHostException {
		if (address != null)
			return address;
		else {
			address = InetAddress.getByName(host);
			return address;
		}

	}

	public int getPort() {
		return port;
	}


	public static PeerAddress obtainByAddress(InetAddress address, int port) {

		PeerAddress return_peer = null;

		synchronized (cache) {
			try {
				for (Iterator i = cache.iterator(); i.hasNext();) {

					PeerAddress peer = (PeerAddress) i.next();
					// getAddress may resolve an entry's host here; an UnknownHostException ends
					// the scan, and the method then returns null.
					if (peer.getAddress().equals(address) && peer.getPort() == port) {

						i.remove();
						cache.add(0, peer);
						return_peer = peer;
						break;
					}
				}

				if (return_peer == null) {
					return_peer = new PeerAddress(address, port);
					cache.add(0, return_peer);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}


		return return_peer;
	}

	public static PeerAddress obtainByHost(String hostname, int port) {
		
		PeerAddress peer = null;
		
		try {
			
			InetAddress address = InetAddress.getByName(hostname);
			peer = obtainByAddress(address, port);
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			peer = new PeerAddress(hostname, port);
			
		}

		return peer;
	}
	
}
