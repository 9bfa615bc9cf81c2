/*
 * Batches local file output: every update request schedules an autosave pass, and that pass pushes
 * each tournament whose configured directory is enabled into a FileOutput. A full request also
 * makes the pass write each directory's config. fullRequests counts full requests so that one
 * arriving during a pass is not cleared when that pass ends.
 */
package com.caldetor.livechess.core.manager.upload.file;

import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.core.manager.upload.ftp.FTPConfig;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;
import com.caldetor.livechess.core.manager.upload.tfd.TFDSession;
import com.caldetor.livechess.core.manager.upload.tfd.TFDTournament;
import com.caldetor.util.autosave.AutosaveInstance;

import java.io.IOException;

public class FileSession extends TFDSession implements AutosaveInstance {
	private FileOutput output;
	private boolean full;
	private int fullRequests;

	public FileSession(String directory, FTPConfig config) {
		output = new FileOutput(directory, config);
		// The first pass after construction, and after each config change, is a full write.
		update(true);
	}
	
	public void setConfig(FTPConfig config) {
		output.setConfig(config);
		update(true);
	}
	
	@Override
	protected void update(boolean full) {
		if (full) {
			this.full = full;
			fullRequests++;
		}
		DefaultAutoSaveManager.getCurrent().save(this, 1);
	}

	@Override
	public void autoSave() throws IOException {
		int seen = fullRequests;
		for (TFDTournament t: tournaments()) {
			// A null directory means no directory is configured for this tournament's UUID, so it
			// is skipped.
			TFDDirectory d = ((FTPConfig) output.getConfig()).getDirectory(t.getUUID());
			if (d != null && d.isEnabled()) {
				t.push(output, d, full);
				if (full)
					output.pushConfig(d);
			}		
		}
		// Reached only when every push succeeded; after an exception, a pending full write stays
		// pending, and so does one requested during this pass.
		if (seen == fullRequests)
			full = false;
		// An exception from a push propagates before this line, so reset runs only after a pass in
		// which every push succeeded.
		output.reset();
	}
}
