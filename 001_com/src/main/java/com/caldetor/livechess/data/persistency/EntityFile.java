/*
 * Keeps one tree of entities in sync with one JSON file. Loading parses the file and hooks every
 * entity it reads to a change dispatcher. A persisted change to a hooked entity schedules a save
 * five seconds later, and later changes in that window share the same save. Each save writes the
 * whole root, then swaps in a fresh dispatcher and rehooks the written entities, so entities no
 * longer reachable from the root stop causing saves. The lock object run guards the pending future
 * and the disposed flag across change events, scheduled saves, stop and dispose.
 */
package com.caldetor.livechess.data.persistency;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.dalbera.types.json.JsonTypeInput;
import com.dalbera.types.json.JsonTypeOutput;
import com.caldetor.chess.util.TransactionalFileOutputStream;
import com.caldetor.chess.util.task.TaskInfo;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.change.EntityChangeManager;
import com.caldetor.entity.change.EventChangeDispatcher;
import com.caldetor.entity.io.TypeDictionary;
import com.caldetor.livechess.api.services.IndexFile;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EntityFile<T extends Entity> implements IndexFile<T> {

	/**
	 * Reads and parses the file right away; loading schedules no save.
	 */
	public static <T extends Entity> EntityFile<T> load(File file, TypeDictionary dictionary, TaskScheduler executor) throws IOException {
		return new EntityFile<T>(file, dictionary, executor);
	}
	
	/**
	 * Writes nothing yet; the first save runs about five seconds after this call.
	 */
	public static <T extends Entity> EntityFile<T> persist(File file, TypeDictionary dictionary, T root, TaskScheduler executor) {
		return new EntityFile<T>(file, dictionary, root, executor);
	}
	
	private File file;
	
	private T root;
	private TaskScheduler executor;
	private EntityChangeManager manager = new EntityChangeManager();
	private EventChangeDispatcher dispatcher = new Dispatcher();
	private TypeDictionary dictionary;
	private boolean disposed;
	private Object run = new Object();
	/**
	 * Set while a save is pending; persist clears it when a write starts, and dispose leaves it
	 * set so its immediate write still runs.
	 */
	private volatile ScheduledFuture<Void> future;
	private File directory;
	
	private void init(File file, TypeDictionary dictionary, TaskScheduler executor) {
		
		this.file = file;
		this.directory = file.getParentFile();
		this.dictionary = dictionary;
		this.executor = executor;
		
		// Creates the parent directory so a later save can open the file; the result of mkdirs is
		// ignored.
		directory.mkdirs();
	}
	
	@SuppressWarnings("unchecked")
	protected EntityFile(File file, TypeDictionary dictionary, TaskScheduler executor) throws JsonParseException, IOException {
		
		init(file, dictionary, executor);

		JsonParser parser = new JsonFactory().createParser(file);

		try {
			root = (T) new JsonTypeInput(dictionary, parser)
					.forEach(o -> {
						if (o instanceof Entity) {
							manager.setChangeDispatcher((Entity) o, dispatcher);
						}
					})
					.getRoot();
		} finally {
			parser.close();
		}
	}

	protected EntityFile(File file, TypeDictionary dictionary, T root, TaskScheduler executor) {

		init(file, dictionary, executor);
		
		this.root = root;
		requestSave();
	}
	
	public T getEntity() {
		return root;
	}
	
	public void setEntity(T entity) {
		// The same instance means nothing to save; a new root is only rehooked to the dispatcher
		// when the scheduled save writes it.
		if (root == entity) {
			return;
		}
		root = entity;
		requestSave();
	}
		
	public File getFile() {
		return file;
	}
	
	@Override
	public File getDirectory() {
		return directory;
	}
	
	/**
	 * Drops any pending save without writing it and blocks every later save request.
	 */
	public void stop() {
		synchronized (run) {
			disposed = true;
			if (future != null) {
				future.cancel(false);
				future = null;
			}
		}
	}
	
	private void requestSave() {
		
		// Lock-free fast path for a save that is already pending; volatile keeps the read current,
		// and the check is repeated under the lock before scheduling.
		if (future != null) {
			return;
		}
		
		synchronized (run) {
			
			if (future != null) {
				return;
			}
			if (disposed) {
				return;
			}
			
			// Example: edits at 0 s, 2 s and 4 s give one write at about 5 s; an edit after that
			// write has started schedules the next one.
			future = executor.schedule("Autosaving file " + file, this::persist, 5, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Writes pending changes now instead of waiting for the timer, then refuses further saves;
	 * when nothing is pending the returned future is already complete.
	 */
	public CompletableFuture<Void> dispose() {
		synchronized (run) {
			if (disposed) {
				return CompletableFuture.completedFuture(null);
			}
			if (future == null) {
				return CompletableFuture.completedFuture(null);
			}
			future.cancel(false);
			disposed = true;
			// future stays set so that persist still writes the pending changes
			return executor.execute("Disposing file " + file, this::persist);
		}
	}
	
	@Override
	public String toString() {
		return "File manager";
	}
	
	private class Dispatcher implements EventChangeDispatcher {
		
		@Override
		public <E extends Entity,TT> void attributeChanged(E entity, Attribute<TT> attribute, Object before, Object after) {
			
			// Changes to attributes marked as not persisted never cause a save.
			if (attribute.isNotPersisted()) {
				return;
			}
			
			// An older dispatcher, replaced by a later save, stays on entities that save did not
			// reach, so their events are dropped here.
			if (this != dispatcher) {
				return;
			}
			
			EntityFile.this.requestSave();
		}
	}

	public void destroy() {
		stop();
		file.delete();
	}

	/**
	 * Does nothing once stop or dispose has run, and the file is left in place.
	 */
	public void destroy(TaskInfo info) {
		
		if (disposed) {
			return;
		}
		
		stop();
		file.delete();
	}
	
	public void persist(TaskInfo info) {
		
		synchronized (run) {
			// A cancelled or already written request leaves nothing to write.
			if (future == null) {
				return;
			}
			future = null;
			// The new dispatcher is made before writing, so only entities the writer visits are
			// rehooked to the live one.
			dispatcher = new EntityFile.Dispatcher();
			try {
				try (TransactionalFileOutputStream os = new TransactionalFileOutputStream(file)) {
					
					JsonGenerator json = new JsonFactory().createGenerator(os);
					json.setPrettyPrinter(new DefaultPrettyPrinter());
					// The try-with-resources block, not the generator, owns the stream and closes
					// it.
					json.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

					new JsonTypeOutput(json, dictionary)
						.forEach(o -> {
							if (o instanceof Entity) {
								manager.setChangeDispatcher((Entity) o, dispatcher);
							}
						})
						.writeRoot(root)
					;
					json.flush();
	
					// Commit is reached only after a complete write and flush; an exception skips
					// it.
					os.commit();
				}
			} catch (IOException t) {
				t.printStackTrace();
				throw new RuntimeException(t);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
