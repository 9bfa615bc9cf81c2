/*
 * Keeps entities of one type by UUID: listing, lookup, adding and deleting, the index file for an
 * entity, and asynchronous disposal.
 */
package com.caldetor.livechess.api.services;

import com.caldetor.entity.Entity;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface IndexStore<T extends Entity> {

	List<T> list();

	T get(UUID uuid);

	void add(T instance) throws IOException;

	void delete(T entity) throws IOException;

	IndexFile<T> index(T entity);

	CompletableFuture<Void> dispose();

}
