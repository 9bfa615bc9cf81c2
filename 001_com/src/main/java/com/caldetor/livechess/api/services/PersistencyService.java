/*
 * Gives access to the persistency directory. It resolves directories by name, entity or service
 * info, persists, destroys and loads entities, and builds typed index stores. Disposal is
 * asynchronous, returning a CompletableFuture.
 */
package com.caldetor.livechess.api.services;

import com.caldetor.entity.Entity;
import com.caldetor.livechess.api.model.ServiceInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * A singleton service to create access to the persistency directory.
 */

public interface PersistencyService {

	File directory(String name);

	<T extends Entity> IndexStore<T> indexStore(String indexFileName, Class<T> type);

	File directory(Entity entity);

	File directory(ServiceInfo<?> info);
	/**
	 * persist the entity in the given directory.
	 */

	void persist(String fileName, Entity entity);

	void persist(Entity entity);

	void destroy(Entity entity);

	<T extends Entity> List<T> getAll(Class<T> type)
			throws IOException;

	<E extends Entity> ServiceInfo<E> service(Class<E> type)
			throws IOException;

	<E extends Entity> E load(String fileName)
			throws IOException;

	CompletableFuture<Void> dispose();

}
