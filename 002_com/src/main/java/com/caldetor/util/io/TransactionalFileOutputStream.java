/*
 * Writes go to a temporary file in the target's directory, and the target changes only if commit
 * is called before close. close moves any existing target aside to a backup name, then renames the
 * temp file onto the target. If that rename fails, it moves the backup back. A finally block then
 * removes leftover temp and backup files.
 */
package com.caldetor.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TransactionalFileOutputStream extends OutputStream {

	private File file;
	private File tmp;
	private OutputStream os;
	private boolean commited;
	
	public TransactionalFileOutputStream(File file) throws IOException{
		this.file = file;
		this.commited = false;
		// temp file next to the target so the final rename stays on one file system
		this.tmp = File.createTempFile("tmp-", null, file.getAbsoluteFile().getParentFile());
		this.os = new FileOutputStream(this.tmp);
	}
	
	@Override
	public void write(int b) throws IOException {
		os.write(b);
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		os.write(b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		os.write(b, off, len);
	}
	
	/**
	 * Only sets a flag, so writes made after this still end up in the target.
	 */
	public void commit(){
		this.commited = true;
	}
	
	@Override
	public void flush() throws IOException{
		os.flush();
	}
	
	@Override
	public void close() throws IOException, TransactionFailedException {
		File backup = null;
		try{
			// After a first close, the temp file has been renamed or deleted, so later calls
			// return here.
			if(!tmp.exists()){
				return;
			}
			os.close();
			
			if(commited){
				if(file.exists()){
					// The placeholder file is deleted so that only its unique free name is used as
					// the rename destination.
					backup = File.createTempFile("backup-", null, file.getAbsoluteFile().getParentFile());
					backup.delete();
				}
				
				if(backup != null && !(file.renameTo(backup))){
					throw new TransactionFailedException(String.format("Can not backup '%s' to '%s'", file, backup));
				}
				
				if(!tmp.renameTo(file)){
					if(backup != null){
						backup.renameTo(file);
					}
					throw new TransactionFailedException(String.format("Can not remove '%s'", file));
				}
				
			}
		}
		finally{
			// On success this discards the old content. Without a commit, the finally block
			// discards all written data.
			if(backup != null){
				backup.delete();
			}
			tmp.delete();
		}
	}
	
}
