/*
 * Writes the generated tournament output to the local file system under a base directory. Each
 * push first calls chdir, which maps the directory's path under the base, creates it and caches
 * it, so repeated pushes to the same directory reuse the result. An IOException while writing
 * clears the cache, so the next push resolves the directory and creates it again. The FTP
 * configuration supplies the settings, including whether PGN is uploaded.
 */
package com.caldetor.livechess.core.manager.upload.file;

import com.caldetor.livechess.core.manager.upload.ftp.FTPConfig;
import com.caldetor.livechess.core.manager.upload.tfd.TFDConfig;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;
import com.caldetor.livechess.core.manager.upload.tfd.TFDOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.apache.commons.net.io.Util;

public class FileOutput extends TFDOutput {
	private String directory;
	private TFDDirectory current;
	private File cwd;
	private FTPConfig config;
	
	public FileOutput(String directory, FTPConfig config) {
		super(0);
		this.directory = directory;
		this.config = config;
	}

	@Override
	public void pushString(TFDDirectory directory, String name, String content, Charset charset) throws IOException {
		chdir(directory);
		try {
			FileOutputStream fos = new FileOutputStream(new File(cwd, name));
			try {
				OutputStreamWriter writer = new OutputStreamWriter(fos, charset);
				try {
					writer.write(content);
				} finally {
					writer.close();
				}
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			current = null;
			throw e;
		}
	}

	@Override
	public void pushResource(TFDDirectory directory, String name, String path, boolean binary) throws IOException {
		chdir(directory);
		InputStream is = getClass().getResourceAsStream(path);
		// A resource that cannot be found is skipped without an error and no file is written.
		if (is != null) {
			try { 
				OutputStream out = new FileOutputStream(new File(cwd, name));
				try {
					Util.copyStream(is, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				current = null;
				throw e;
			} finally {
				is.close();
			}
		}
	}

	private void chdir(TFDDirectory directory) {
		// The cache compares by identity, so an equal but different TFDDirectory object is
		// resolved again.
		if (current == directory)
			return;
		
		String path = directory.getDirectory();
		// With base "/out", both "/t1" and "t1" resolve to "/out/t1" before the slashes become the
		// platform separator.
		if (path.startsWith("/"))
			path = this.directory + path;
		else
			path = this.directory + '/' + path;
		path = path.replace('/', File.separatorChar);
		cwd = new File(path);
		// The result of mkdirs is not checked; a missing directory shows up as an IOException when
		// the file is opened.
		cwd.mkdirs();
		current = directory;
	}

	@Override
	public TFDConfig getConfig() {
		return config;
	}

	public void setConfig(FTPConfig config) {
		this.config = config;		
	} 
	
	@Override
	public boolean uploadPGN() {
		return config.isPgn();
	}
}
