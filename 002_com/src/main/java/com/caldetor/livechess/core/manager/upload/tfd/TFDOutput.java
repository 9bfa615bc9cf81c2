/*
 * Writes a tournament's flash display files through subclass-provided pushString and pushResource,
 * using settings from the subclass's TFDConfig. It also keeps a version counter and time stamp:
 * reset marks them stale, and the next getUpdateTime or getVersion call increments the version and
 * captures the current time once, so both values in one push pass describe the same generation.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

import com.caldetor.livechess.dgt.tfd.TomaFlashDisplay;

import java.io.IOException;
import java.nio.charset.Charset;

public abstract class TFDOutput {
	private long now;

	private boolean reset;

	public abstract TFDConfig getConfig();
	
	private int version;
	
	public abstract void pushString(TFDDirectory tournament, String name, String content, Charset charset) throws IOException ;

	public abstract void pushResource(TFDDirectory tournament, String file, String resource, boolean binary) throws IOException;
	
	protected TFDOutput(int version) {
	  this.version = version;
	}
	
        public abstract boolean uploadPGN();
	
	public void pushSWF(TFDDirectory tournament) throws IOException {
        	pushResource(tournament, "tfd.htm", "/tfd/tfd.htm", false);
        	pushResource(tournament, "tfd.swf", "/tfd/tfd.swf", true);
	}
	
	/**
	 * The page and SWF resources go up only when the config asks for upload. The settings line has
	 * the form <settings pollinterval="5" maxpoll="20"/>, with a url attribute added only when the
	 * URL is not null.
	 */
	public void pushConfig(TFDDirectory tournament) throws IOException {
	  	if (getConfig().isUpload()) {
	  	   pushSWF(tournament);
	  	}

		StringBuffer sb = new StringBuffer();
		sb.append("<settings pollinterval=\"");
		sb.append(getConfig().getInterval());
		sb.append("\" maxpoll=\"");
		sb.append(getConfig().getMaxpoll());
		sb.append('"');

		String url = getConfig().getUrl();
		if (url != null) {
			sb.append(" url=\"").append(url).append('"');
		}

		sb.append("/>");

		pushString(tournament, "settings.txt", sb.toString(), TomaFlashDisplay.CHARSET);
	}

	/**
	 * Game 7 produces game7.txt and pos7.txt.
	 */
	public void pushGame(TFDDirectory tournament, TFDGame game) throws IOException {
		StringBuffer g = new StringBuffer();
		StringBuffer p = new StringBuffer();
		try {
			TomaFlashDisplay.gameAndPosition(g, p, game, getConfig().getLicensee());
		} catch (IOException e) {
			// Dies kann in den StringBuffer
		}
		pushString(tournament, "game" + game.getName() + ".txt", g.toString(), TomaFlashDisplay.CHARSET);
		pushString(tournament, "pos" + game.getName() + ".txt", p.toString(), TomaFlashDisplay.CHARSET);
	}

	public void reset() {
		reset = true;
	}

	/**
	 * True from construction until reset is called, and again once getUpdateTime or getVersion has
	 * consumed the reset.
	 */
	public boolean isUpdated() {
		return !reset;
	}

	/**
	 * Until reset is first called, now stays 0 and version keeps its constructor value.
	 */
	private void update() {
		if (reset) {
			version++;
			now = System.currentTimeMillis();
			reset = false;
		}
	}	

	public long getUpdateTime() {
		update();
		return now;
	}
	
	public int getVersion() {
		update();
		return version;
	}
}
