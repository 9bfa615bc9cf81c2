/*
 * Keeps a set of entities on disk, one subdirectory per entity named by its UUID and holding an
 * index.json, and mirrors them in memory. The constructor scans the directory once, loading each
 * index file into a UUID-keyed map and into the ServiceInfo list. add, delete and dispose then
 * keep map, list and disk in step.
 */
package com.caldetor.livechess;

import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.entity.Entity;
import com.caldetor.entity.io.TypeDictionary;
import com.caldetor.livechess.api.model.ServiceInfo;
import com.caldetor.livechess.api.services.IndexFile;
import com.caldetor.livechess.api.services.IndexStore;
import com.caldetor.livechess.data.persistency.EntityFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileIndexStore<T extends Entity> implements IndexStore<T>{

	/**
	 * Matches folder names shaped like a lowercase hyphenated UUID; other entries in the directory
	 * are ignored.
	 */
	private Pattern NAMEPATTERN = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
	private File directory;
	private ServiceInfo<T> info;
	private TypeDictionary dictionary;
	/**
	 * Keyed by the UUID stored in the entity itself, not by the folder name.
	 */
	private Map<UUID,EntityFile<?>> uuidMap = new ConcurrentHashMap<>();
	private TaskScheduler executor;

	public FileIndexStore(File directory,TypeDictionary dictionary,Class<T> cls,TaskScheduler executor) {
		this.directory = directory;
		this.dictionary = dictionary;
		this.info = ServiceInfo.newInstance(cls);
		this.executor = executor;
		directory.mkdirs();
		File files[] = directory.listFiles(s -> NAMEPATTERN.matcher(s.getName()).matches() );
        if ((files == null) || (files.length == 0)) return ;

		for (File file : files) {
			if (file.isDirectory()) {
				File index = new File(file,"index.json");
				if (index.isFile()) {
					try {
						EntityFile<T> indexFile = EntityFile.load(index,dictionary,executor);
						uuidMap.put(indexFile.getEntity().entityUUID(), indexFile);
					} catch (IOException e) {
						// A file that fails to load is reported and skipped; construction still
						// succeeds.
						e.printStackTrace();
					}
				}
			}
		}
		info.list().addAll(uuidMap.values().stream().map(v -> (T)v.getEntity()).collect(Collectors.toList()));
	}
	
	@Override
	public List<T> list() {
		// Returns the live ServiceInfo list, not a copy, so changes from add and delete show
		// through.
		return info.list();
	}

	@Override
	public T get(UUID uuid) {
		EntityFile<?> index = uuidMap.get(uuid);
		if (index != null) {
			return (T)index.getEntity();
		}
		// Unknown UUIDs give null.
		return null;
	}

	@Override
	public void add(T entity) {
		synchronized(uuidMap) {
			UUID uuid = entity.entityUUID();
			EntityFile<T> index = (EntityFile<T>) uuidMap.get(uuid);
			// Adding an entity whose UUID is already present does nothing and keeps the stored
			// instance; a new UUID u is written to directory/u/index.json.
			if (index == null) {
				File dir = new File(directory,uuid.toString());
				File file = new File(dir,"index.json");
				index = EntityFile.persist(file, dictionary, entity, executor);
				uuidMap.put(uuid, index);
				info.list().add(entity);
			}
		}
	}

	@Override
	public void delete(T entity) throws IOException {
		File node;
		synchronized(uuidMap) {
			EntityFile<T> index = (EntityFile<T>) uuidMap.remove(entity.entityUUID());
			if (index == null) return;
			// Stopped while still under the lock, before its files are deleted.
			index.stop();
			node = index.getFile().getParentFile();
		}
		info.list().remove(entity);
		try (Stream<Path> paths = Files.walk(node.toPath())) {
			// Reverse path order puts u/index.json before u, so files are removed before their
			// folder; the delete results are ignored.
			paths
	    .sorted(Comparator.reverseOrder())
	    .map(Path::toFile)
	    .forEach(File::delete);
		}
	}

	@Override
	public IndexFile<T> index(T entity) {
		return (IndexFile<T>) uuidMap.get(entity.entityUUID());
	}

	@Override
	public CompletableFuture<Void> dispose() {
		CompletableFuture<?> futures[];
		// The returned future completes once every loaded or added entity file has finished
		// disposing.
		futures = uuidMap.values().stream().map(e -> e.dispose()).toArray(CompletableFuture[]::new);
		return CompletableFuture.allOf(futures);
	}

}
