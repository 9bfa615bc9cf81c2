/*
 * Maps entities to EntityFile instances under a base directory and keeps each loaded or persisted
 * entity registered until it is destroyed. Entities of a type live in a subdirectory named after
 * the type, one file per entity named by a UUID with a .json suffix, while named entities live at
 * base/name.json. dispose flushes every registered file and returns one future for all of them.
 */
package com.caldetor.livechess.data.persistency;

import com.caldetor.chess.crypto.SecureUUID;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.io.TypeDictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FileEntityManager {
	
	/**
	 * Matches lowercase hex UUID file names like those persist(Entity) creates; other files in the
	 * directory are skipped.
	 */
	private Pattern NAMEPATTERN = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}.json");
	private File base;
	private Map<Entity, EntityFile<Entity>> entities = new ConcurrentHashMap<>();
	private TypeDictionary dictionary;
	private TaskScheduler executor;
	
	public FileEntityManager(File base, TypeDictionary dictionary, TaskScheduler executor) throws FileNotFoundException, IOException {
		
		this.base = base;
		this.dictionary = dictionary;
		this.executor = executor;
	}

	public <T extends Entity> List<T> getAll(Class<T> cls) throws IOException {

		EntityType type = EntityType.get(cls);
		
		File dir = new File(base, type.getName());
		
		List<T> retv = new ArrayList<>();
		// listFiles returns null when the directory is missing, which gives an empty list.
		File[] files = dir.listFiles(s -> NAMEPATTERN.matcher(s.getName()).matches());
		
		
		if (files == null || files.length == 0) {
			return retv;
		}
		
		for (File f: files) {
			// Every matching file is parsed and registered, so one unreadable file makes the whole
			// call fail with an IOException.
			EntityFile<Entity> persister = EntityFile.load(f, dictionary, executor);
			entities.put(persister.getEntity(), persister);
			retv.add((T) persister.getEntity());
		}
		
		return retv;
	}
	
	@SuppressWarnings("unchecked")
	public <E extends Entity> E load(String name) throws IOException {

		File file = file(name);
		
		// A missing file gives null rather than an exception.
		if (!file.exists()) {
			return null;
		}
		
		EntityFile<Entity> persister = EntityFile.load(file, dictionary, executor);
		entities.put(persister.getEntity(), persister);
		return (E) persister.getEntity();
	}
	
	public void persist(String name, Entity entity) {
		
		// An entity that is already registered keeps its existing file, and the name is then
		// ignored.
		entities.computeIfAbsent(entity, e -> {
			
			return EntityFile.persist(file(name), dictionary, entity, executor);
		});
	}
	
	public void persist(Entity entity) {
		
		entities.computeIfAbsent(entity, e -> {
			
			String name = EntityType.of(entity).getName();
			File dir = new File(base, name);
			dir.mkdirs();

			UUID uuid = null;
			Attribute attr = EntityType.of(entity).getAttributesByName().get("uuid");
			// Reusing or storing a SecureUUID on the entity keeps its file name stable across
			// restarts; other entities get a random UUID each time they are first registered.
			if (attr != null && SecureUUID.class.isAssignableFrom(attr.getType())) {
				SecureUUID secuuid = (SecureUUID) attr.get(entity);
				if (secuuid == null) {
					secuuid = new SecureUUID();
					attr.set(entity, secuuid);
				}
				uuid = secuuid.getUUID();
			} else {
				uuid = UUID.randomUUID();
			}
			File file = new File(dir, uuid.toString() + ".json");
			
			return EntityFile.persist(file, dictionary, entity, executor);
		});
	}

	/**
	 * Unregisters the entity, cancels its pending save and deletes its file; entities that are not
	 * registered are ignored.
	 */
	public void destroy(Entity entity) {
		
		EntityFile<Entity> persister = entities.remove(entity);
		if (persister != null) {
			persister.destroy();
		}
		
	}
	
	public File directory(Entity entity) {

		File dir = new File(base, EntityType.of(entity).getName());
		dir.mkdirs();
		return dir;
	}
	
	private File file(String name) {
		
		File dir = new File(base, name);
		// Creates the parent of base/name, so the name "games/main" creates base/games and returns
		// base/games/main.json.
		dir.getParentFile().mkdirs();
		
		return new File(base, name + ".json");
	}
	
	public CompletableFuture<Void> dispose() {
		
		// With no registered entities allOf gets an empty array and completes at once.
		CompletableFuture<?>[] futures = entities.values().stream().map(e -> e.dispose()).toArray(CompletableFuture[]::new);
		return CompletableFuture.allOf(futures);
	}
}
