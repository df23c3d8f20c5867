/*
 * Carries the socket, the target address and the worker that gets the replies into a job; dispose
 * releases nothing.
 */
package talk.net;

class ConnectCall implements JobData {

	final TcpSocket owner;

	PeerAddress address;
	Worker worker;

	public ConnectCall(TcpSocket owner,PeerAddress address, Worker worker) {
		this.owner = owner;
		this.address = address;
		this.worker = worker;
	}

	@Override
	public void dispose() {

	}

}
