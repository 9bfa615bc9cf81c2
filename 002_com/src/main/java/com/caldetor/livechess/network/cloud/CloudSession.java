/*
 * Mirrors one tournament to the cloud endpoint /data/<uuid> over HTTP. Enabling runs
 * GetSessionState, which derives the session secret and then sends a full SendDelta. After that,
 * each data change is queued, and dequeueTask sends it as a SendChange or a SendDelta depending on
 * how its base compares with the server-confirmed version. Under queueLock, a single future slot
 * holds the one pending task, whether a call or a dequeue; when a task finishes, dequeuing
 * restarts if changes are still waiting.
 */
package com.caldetor.livechess.network.cloud;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.caldetor.data.DataOwner;
import com.caldetor.data.DataSecret;
import com.caldetor.data.DataSecretOwner;
import com.caldetor.livechess.cloud.CloudUtil;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.network.DataChange;
import com.caldetor.livechess.network.LiveChessNetwork;
import com.caldetor.livechess.network.NetworkScheduler;
import java.util.Base64;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class CloudSession {

	/**
	 * Shared by all sessions: each request sends its drift, and each response's time header
	 * refines it.
	 */
	private static CloudTime cloudTime = new CloudTime();
	private TournamentImpl tournament;
	private Queue<DataChange> queue = new ConcurrentLinkedQueue<DataChange>();
	/**
	 * The queue is concurrent, but this lock makes the size check, the add and the future test one
	 * atomic step.
	 */
	private Object queueLock = new Object();
	/**
	 * The one pending task; every task clears it as it starts, so follow-up work can be scheduled
	 * while it runs.
	 */
	private volatile Future<?> future;
	private byte[] sessionSecret;
	/**
	 * Last version confirmed by the server; queued changes whose base is below it are skipped.
	 */
	private long version;
	private boolean enable;
	
	private URL url;
	
	public CloudSession(TournamentImpl tournament) {
		this.tournament = tournament;
		try {
			this.url = LiveChessNetwork.getInstance().getConfig().uri("/data/" + tournament.getUuid().toString()).toURL();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public void change(DataChange change) {
		// Re-reads tournament.isCloud() on each change, so toggling the flag starts or stops the
		// upload on the next change even without sync.
		enable(tournament.isCloud());
		if (!enable) return;
		queue(change);
	}
	
	public void enable(boolean enable) {
		if (this.enable == enable) return;
		this.enable = enable;
		if (enable) {
			// A fresh handshake starts from version 0 with no secret; invoke replaces any pending
			// dequeue, while the queued changes stay for later.
			version = 0;
			sessionSecret = null;
			invoke(new GetSessionState(), 0);
		} else {
			invoke(new RemoveSessionState(), 0);
		}
	}
	
	private void queue(DataChange change) {
		synchronized(queueLock) {
			// Caps the backlog: the 22nd change clears the 21 waiting before it is added. A later
			// change whose base is ahead of version then leads to a full SendDelta.
			if (queue.size() > 20) queue.clear();
			queue.add(change);
			// When a task is already pending, it picks up the queue when it finishes.
			if (future == null) {
				future = NetworkScheduler.CLOUD.submit(dequeueTask);
			}
		}
	}

	public void invoke(final CloudCall call, long delay) {
		synchronized (queueLock) {
			if (future != null) {
				// cancel(false) does not interrupt a running task, and a running task has already
				// cleared future, so only a task that has not yet started is cancelled here.
				future.cancel(false);
			}
			future = NetworkScheduler.CLOUD.schedule(new Runnable() {
				@Override
				public void run() {
					synchronized (queueLock) {
						// Clearing the slot first lets the call schedule its own follow-up or
						// retry through invoke without cancelling itself.
						future = null;
					}
					try {
						call.invoke(CloudSession.this);
					} catch (RuntimeException e) {
						ExceptionReport.caught(e);
					}
					// In condition of errors, other changes may have been put in the queue.
					synchronized(queueLock) {
						// Resubmits only when the call left no follow-up pending, so a scheduled
						// retry or handshake step runs before queued changes.
						if (queue.size() > 0 && future == null) {
							future = NetworkScheduler.CLOUD.submit(dequeueTask);
						}
					}
				}} , delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Sends one change per run and resubmits itself while changes remain.
	 */
	private Runnable dequeueTask = new Runnable() {
		@Override
		public void run() {
			try {
				DataChange change;
				synchronized(queueLock) {
					future = null;
					do {
						change = queue.poll();
						if (change == null) return;
						// Skip changes in which the base version is less than the current version
					} while (change.base() < version);
				}
				// If the base version is beyond the current version, send
				// the full delta from the current version instead
				if (change.base() > version) {
					// With version 7, queued bases 5 and 9 give: 5 is skipped, and 9 triggers
					// SendDelta(7) instead of sending that change; the HTTP call runs outside the
					// lock, so queue() is not blocked.
					new SendDelta(version).invoke(CloudSession.this);
				} else {
					new SendChange(change).invoke(CloudSession.this);
				}
				// In failure conditions, change could have been added to the queue
				synchronized(queueLock) {
					if (queue.size() > 0 && future == null) {
						future = NetworkScheduler.CLOUD.submit(dequeueTask);
					}
				}
			} catch (Throwable t) {
				// Anything thrown is reported instead of being lost in the submitted Future.
				ExceptionReport.caught(t);
			}
		}
	};
	
	/**
	 * Cancels only a pending task; the queue and the enable flag are left as they are, and a task
	 * already running still finishes.
	 */
	public void destroy() {
		synchronized (queueLock) {
			if (future != null) future.cancel(false);
			future = null;
		}
	}
	
	/**
	 * A new connection per request carries the current drift, with a 10 s connect timeout and a 30
	 * s read timeout.
	 */
	private HttpURLConnection connection() throws IOException {
		URLConnection connection = url.openConnection();
		if (!(connection instanceof HttpURLConnection)) throw new IllegalArgumentException("Not an HTTP connection");
		HttpURLConnection retv = (HttpURLConnection)connection;
		retv.setRequestProperty("X-LiveChess-DRIFT", Long.toString(cloudTime.drift()));
		retv.setConnectTimeout(10_000);
		retv.setReadTimeout(30_000);
		retv.setDoInput(true);
		return retv;
	}
	
	/**
	 * A 404 returns null, which the send calls treat as lost session state and which leads them to
	 * restart with GetSessionState. Any other non-2xx code throws IOException, which callers retry
	 * after 10 s: 201/100 is 2 and is accepted, while 302/100 is 3 and fails. With cls null the
	 * body is not read.
	 */
	public <T> T response(HttpURLConnection http, Class<T> cls) throws IOException {
		int rc = http.getResponseCode();
		if (rc == HttpURLConnection.HTTP_NOT_FOUND) {
			return null;
		}
		if (http.getResponseCode()/100 != 2) {
			throw new IOException();
		} 

		String time = http.getHeaderField("X-LiveChess-TIME");
		if (time != null) {
			cloudTime.adjust(Long.parseLong(time));
		}

		if (cls != null) {
			InputStream is = http.getInputStream();
			try {
				return new ObjectMapper().readValue(is, cls);
			} finally {
				is.close();
			}
		}
		
		return null;
	}
	
	public <T> T get(Class<T> cls) throws IOException {
		HttpURLConnection http = connection();
		http.setRequestMethod("GET");
		http.setDoOutput(false);
		
		DataOwner owner = DataOwner.get(tournament);
		// Only a secret-owning tournament sends its public value, which the server's challenge in
		// the response builds on.
		if (owner instanceof DataSecretOwner) {
			DataSecret secret = ((DataSecretOwner)owner).getSecret(); 
			String pub = Base64.getEncoder().encodeToString(secret.getPublic().toByteArray());
			http.setRequestProperty("X-LiveChess-DH", pub);
		}
		
		http.connect();
		
		try {
			return response(http, cls);
		} finally {
			http.disconnect();
		}		
	}

	public <T> T put(Class<T> cls, byte[] data) throws IOException {
		HttpURLConnection http = connection();
		// Bodies over 100 bytes are gzipped: 100 bytes go plain and 101 go compressed.
		boolean gzip = data.length > 100;
		http.setRequestMethod("PUT");
		http.setDoOutput(true);

		http.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		// The HMAC is keyed by sessionSecret and covers the uncompressed bytes.
		http.setRequestProperty("X-LiveChess-HMAC", CloudUtil.hmac(sessionSecret, data));
		if (gzip) {
			http.setRequestProperty("Content-Encoding", "gzip");
		}
		
		http.connect();
		
		try {
			OutputStream os = http.getOutputStream();
			try {
				if (gzip) {
					os = new GZIPOutputStream(os);
				}
				os.write(data);
			} finally {
				// Closing a GZIPOutputStream writes its trailer, so the body is complete before
				// the response is read.
				os.close();
			}
			
			return response(http, cls);
			
		} finally {
			
			http.disconnect();
			
		}
	}
	
	public <T> T delete(Class<T> cls) throws IOException {
		HttpURLConnection http = connection();
		http.setRequestMethod("DELETE");
		http.setDoOutput(false);
		
		// A DELETE has no body, so the HMAC covers the current version as decimal text: version 12
		// signs the bytes of "12".
		http.setRequestProperty("X-LiveChess-HMAC", CloudUtil.hmac(sessionSecret, Long.toString(version).getBytes()));

		http.connect();
		
		try {
			return response(http, cls);
		} finally {
			http.disconnect();
		}
	}

	public TournamentImpl getTournament() {
		return tournament;
	}

	public void setSessionSecret(byte[] sessionSecret) {
		this.sessionSecret = sessionSecret;
	}

	public void setVersion(long version) {
		this.version = version;
	}
	
	public long getVersion() {
		return version;
	}
}
