/*
 * Puts a blocking java.net.Socket behind an event interface. Connecting and reading run on a
 * separate Worker thread, and the results go back as jobs to the worker that was current when
 * connect was called. Job code 0 connects, 2 opens the input stream and starts the read loop (3),
 * 1 reports a closed connection, and 4 tells listeners that data is readable. The read loop and
 * readBuffer share a 16384-byte buffer under its monitor. startTls layers an SSLSocket over the
 * connected socket and restarts the read loop on a new worker.
 */
package talk.net;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class TcpSocket extends Event implements JobHandler {
	
	private boolean closing;
	private Worker worker;
	private Vector listeners;
	private boolean readPending;
	private Socket socket;
	private int errorCode;
	/**
	 * Receive buffer shared by the read loop and readBuffer; both lock on this array, and the
	 * first bufferedCount bytes are valid.
	 */
	private byte[] buffer;
	private int bufferedCount;
	private BufferedInputStream input;
	private OutputStream output;
	/**
	 * 0 when closed, 2 while connecting, 4 once opened; readBuffer returns -1 unless the state is
	 * 4.
	 */
	private int state;
	
	public TcpSocket() {
		closing = false;
		readPending = false;
		listeners = new Vector();
		socket = new Socket();
		errorCode = 0;
		buffer = new byte[16384];
		state = 0;
	}

	@Override
	public void dispatch(EventListener listener) {
		if (listeners.indexOf(listener) == -1) {
			listeners.add(listener);
		}
	}

	/**
	 * Clears the state and drops the socket before listeners run, so a listener that reconnects
	 * through connect starts from state 0.
	 */
	public void notifyClosed(Event event, int errorcode) {
		state = 0;
		if (worker != null)
			{
			worker.stop();
			}
		socket = null;
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {  
	        EventListener listener = (EventListener) enumeration.nextElement(); 
	        listener.onClosed(event, errorcode);
	      }
	}

	public void notifyOpened(Event event) {
		state = 4;
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {  
	        EventListener listener = (EventListener) enumeration.nextElement(); 
	        listener.onOpened(event);
	      }
	}

	public void notifyReadable(Event event) {
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {  
	        EventListener listener = (EventListener) enumeration.nextElement(); 
	        listener.onReadable(event);
	      }
	}

	@Override
	public int close() {
		
		int return_value = 0;
		
		// Only state 0 skips the close; if socket.close throws, the state and worker stay as they
		// were and -1 is returned.
		if(getState() != 0){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				return_value = -1;
				return return_value;
			}
			
			state = 0;
			if (worker != null) {
				worker.stop();
				worker = null;
			}
		}
		 
		return return_value;
	}

	@Override
	public int connect(PeerAddress address) {
		
		int return_value = 0;
		
		// Closes any earlier connection before a new worker is started; a closed socket cannot
		// connect again, so the connection gets a new one.
		close();
		socket = new Socket();
		output = null;
		
		if(worker != null){
			worker.stop();
		}
		// The blocking connect and the reads run on this worker, so they hold up its thread, not
		// the caller's.
		worker = new Worker(null, "connect thread");
		worker.start();
		
		ConnectCall call = new ConnectCall(this,address, ThreadManager.getCurrent());
		worker.postDelayedJob(this, 0, call, false);
		
		state = 2;
		
		return return_value;
	}

	public int getState() {
		return state;
	}
	
	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public int readBuffer(ByteBuffer buffer, int len) {
		int bytes_read = 0;
		
		if (getState() != 4)
		      bytes_read = -1;
		else {
		      synchronized (this.buffer) {
		        ((Buffer) buffer).clear();
		        bytes_read = buffer.remaining();
				// A full buffer means the read loop is waiting in buffer.wait; notify lets it go
				// on once this lock is released after draining.
				if (bufferedCount == 16384) {
		          this.buffer.notify();
				}
		        // Copies at most the destination's capacity, since the clear made remaining equal
		        // to capacity; len is not used. Example: with 100 bytes buffered and a 40-byte
		        // destination, 40 bytes are copied, the other 60 move to the front, and
		        // bufferedCount becomes 60.
		        if (bytes_read >= bufferedCount) {
				bytes_read = bufferedCount;
				}
		        buffer.put(this.buffer, 0, bytes_read);
		        if (bytes_read == bufferedCount) {
					bufferedCount = 0;
				} else {
					System.arraycopy(this.buffer, bytes_read, this.buffer, 0, bufferedCount - bytes_read);
					bufferedCount -= bytes_read;
				}
		      }
		    }
		
		return bytes_read;
	}
	
	@Override
	public int writeBuffer(ByteBuffer buffer, int len) {
		
		int write_len = -1;
		
		try {
			if(output == null){
				output = socket.getOutputStream();
			}
			// Writes the backing array from index 0 to limit whatever the position, then marks all
			// of it consumed; len is not used.
			output.write(buffer.array(), 0, buffer.limit());
			((Buffer) buffer).position(buffer.limit());
			write_len = buffer.limit();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return write_len;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public int startTls(String domain) {
		try 
		{
			
			SSLContext sslContext = SSLContext.getInstance("TLS"); 
			TrustManager tm = new CertificateTrustManager(domain); 
			sslContext.init(null, new TrustManager[] { tm }, new SecureRandom());

			int cll = 0; 
			// Acquire raw socket. 
			Socket rawsocket = socket; 
			
			socket = sslContext.getSocketFactory() 
			    .createSocket(rawsocket, 
			    rawsocket.getInetAddress().getHostName(), 
			    rawsocket.getPort(), 
			    true);

			socket.setSoTimeout(cll); 
			socket.setKeepAlive(true); 

			output = socket.getOutputStream();

			// While closing is set, the read loop doesn't report a close for an IOException raised
			// as its worker is stopped.
			closing = true;
			worker.stop();
			closing = false;

			input = new BufferedInputStream(socket.getInputStream());
			// Here we start SSL handshaking. 
			((SSLSocket)socket).startHandshake();

			// The read loop starts again on a new worker, reading the TLS stream.
			worker = new Worker(null, "connect thread");
			worker.start();
			// Code 3 restarts the read loop on the new worker, which posts readable and close jobs
			// to the current worker.
			worker.postDelayedJob(this, 3, new ConnectCall(this, null, ThreadManager.getCurrent()), false);
		}

		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}

		return 1;
	}

	@Override
	public void handle(Job event) {

		// Codes 0 and 3 run on the background worker; codes 1, 2 and 4 are posted to the worker
		// stored in the ConnectCall.
		switch (event.code) {
		case 0: {

			ConnectCall call = (ConnectCall) event.callback;

			try {
				System.out.println(call.address.toString());
				// getAddress may resolve the host here on the background thread; an
				// UnknownHostException is an IOException, so it reports closure through code 1.
				InetSocketAddress remote_addr = new InetSocketAddress(call.address.getAddress(), call.address.getPort());

				socket.connect(remote_addr);

				call.worker.postDelayedJob(this, 2, null, false);


			} catch(IOException e){
				setErrorCode(-1);
				e.getMessage();
				call.worker.postDelayedJob(this,1,null,false);
				e.printStackTrace();

			}
			catch (Exception e) {
				setErrorCode(-1);
				call.worker.postDelayedJob(this,1,null,false);
				e.printStackTrace();
			}

		}
		break;
		
		case 1: {
			notifyClosed(this, -1);
		}
		break;

		case 2: {

			if(worker != null){

				try {
					input = new BufferedInputStream(socket.getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// Skipped if close has already dropped the worker; otherwise the read loop starts
			// before listeners hear that the connection is open.
			if(worker != null)
			{
				ConnectCall call1 = new ConnectCall(this, null, ThreadManager.getCurrent());
				worker.postDelayedJob(this, 3, call1, false);
				notifyOpened(this);
			}
		}
		break;

		case 3: {

			ConnectCall call = (ConnectCall) event.callback;

			try{

				// amount is the free space left in the shared buffer, so each read fits in it.
				int amount = buffer.length - bufferedCount;
				byte[] buff_arr = new byte[buffer.length];
				int len = 0;

				while (!Worker.current().isStopped() && amount > 0) {
					len =  input.read(buff_arr,0,amount);

					if(len<=0){
						break;
					}
					
					String text_rec = null;
					
					try {
						text_rec = new String(buff_arr,0,len,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
										
					synchronized (this.buffer) {

						int old_bufferedcount = bufferedCount;

						System.arraycopy(buff_arr, 0, this.buffer, this.bufferedCount, len);
						bufferedCount += len;

						// Readable is posted only when the buffer goes from empty to non-empty;
						// later data waits for that same notification.
						if (old_bufferedcount == 0) {

							call.worker.postDelayedJob(this, 4, null, false);

						}

						amount = buffer.length - bufferedCount;

						// When the buffer is full, wait gives up the lock until readBuffer drains
						// it and notifies, and then the free space is counted again.
						if (amount == 0) {
							Log.w("TCPSocket", "Waiting for data to be read");
							this.buffer.wait();
							amount = buffer.length - bufferedCount;
						}
					}
					Thread.yield();
				}

				// Reports closure when the last read returned no data, or when no read ran at all
				// because the worker had stopped or the buffer was full.
				if (len <= 0){
					call.worker.postDelayedJob(this,1,null,false);
				}
			}

			catch (IOException e) {
				if (!closing){
					call.worker.postDelayedJob(this,1,null,false);
				}
				
				e.printStackTrace();
			} 

			catch (Exception e) {
				
				e.printStackTrace();
			} 

		}
		break;

		case 4: {
			notifyReadable(this);
			if (readPending && worker != null) {

				ConnectCall call = new ConnectCall(this, null, ThreadManager.getCurrent());
				worker.postDelayedJob(this, 3, call, false);
				readPending = false;
			}
		}
		break;
		default:
			break;
		}

	}

}
