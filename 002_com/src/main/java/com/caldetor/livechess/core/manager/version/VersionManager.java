/*
 * Checks in the background, at most once per eight hours, whether a newer release exists, and
 * shows a VersionDialog when the update server reports one. The VersionStatus loaded in the
 * constructor is shared state: schedule() reads its flag and time, the check task records the
 * time, and the dialog changes the flag before save().
 */
package com.caldetor.livechess.core.manager.version;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.network.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.SwingUtilities;

public class VersionManager
{
	private VersionStatus status;

	public VersionManager()
	{
		status = ConfigService.load(VersionStatus.class);
	}

	public void schedule()
	{
		if (status.isCheck() && !recent(status.getLast()))
		{
			Thread thread = new Thread(checkTask);
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	private boolean recent(long time)
	{
		// Eight hours is 28,800,000 ms. A last check nine hours ago gives 32,400,000, which
		// exceeds that, so a new check runs. A last time of 0 is never recent.
		if (System.currentTimeMillis() - time > 8 * 60 * 60 * 1000)
		{
			return false;
		}
		return true;
	}

	private Runnable checkTask = new Runnable()
	{
		@Override
		public void run()
		{
			/* Get Latest Version */
			VersionUpgrade upgrade = getVersionUpgrade();
			if (upgrade == null)
			{
				return;
			}

			/* Notify Release */
			newRelease(upgrade);
		}

		public VersionUpgrade getVersionUpgrade()
		{
			String host = System.getProperty("com.caldetor.livechess.updates");
			if (host == null)
			{
				host = "http://updates.example/status/";
			}

			try
			{
				// The request path is the host, then the release, this install's server UUID and
				// the release mode, separated by slashes.
				URL url = new URL(host + Release.release() + '/'
						+ ConfigService.load(ServerConfig.class).getUuid() + '/'
						+ Release.mode());
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				try
				{
					connection.connect();
					// Only a 202 reply is read. Any other code, or an IOException, yields null, so
					// no dialog appears and the last-check time stays unchanged.
					if (connection.getResponseCode() == 202)
					{
						InputStream is = connection.getInputStream();
						try
						{
							return new ObjectMapper().readValue(is,
									VersionUpgrade.class);
						}
						finally
						{
							is.close();

							/* Save Last Check Time */
							status.setLast(System.currentTimeMillis());
							save();
						}
					}
				}
				finally
				{
					connection.disconnect();
				}
			}
			catch (IOException e)
			{
				return null;
			}

			return null;
		}
	};

	public long getLast()
	{
		return status.getLast();
	}

	public void setLast(long last)
	{
		status.setLast(last);
	}

	public boolean isCheck()
	{
		return status.isCheck();
	}

	public void setCheck(boolean check)
	{
		status.setCheck(check);
	}

	public static void main(String[] args)
	{
		new VersionManager();
	}

	private void newRelease(final VersionUpgrade upgrade)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				new VersionDialog(VersionManager.this, upgrade);
			}
		});
	}

	public void save()
	{
		DefaultAutoSaveManager.getCurrent().save(status);
	}
}
