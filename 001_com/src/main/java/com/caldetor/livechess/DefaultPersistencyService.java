/*
 * Gives services a file-backed persistence layer rooted at one directory. Entity operations are
 * delegated to a FileEntityManager that shares a task scheduler with every index store handed out,
 * and per-service state is kept as ServiceInfo entities under a "services" subfolder. The
 * constructor needs TaskService and ShutdownService to be registered already, and it registers
 * dispose as a shutdown hook so the entity manager's dispose runs at shutdown.
 */
package com.caldetor.livechess;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.chess.util.task.TaskService;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.model.LiveChessModel;
import com.caldetor.livechess.api.model.ServiceInfo;
import com.caldetor.livechess.api.services.IndexStore;
import com.caldetor.livechess.api.services.PersistencyService;
import com.caldetor.livechess.api.services.ShutdownService;
import com.caldetor.livechess.data.persistency.FileEntityManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RegisterService(PersistencyService.class)
public class DefaultPersistencyService implements PersistencyService, LiveChessService {

    private File directory;
    private LiveChessModel model;
    private FileEntityManager store;
    private TaskScheduler executor;
    
	public DefaultPersistencyService(File directory, LiveChessModel model) throws FileNotFoundException, IOException {
		this.directory = directory;
		this.model = model;
		// This lookup succeeds only because the core registers the task service before
		// constructing this one.
		executor = ServiceAccess.get(TaskService.class).create("Persistency Service",false);
		store = new FileEntityManager(directory,model.getDictionary(),executor);
		ServiceAccess.register(this);
		ServiceAccess.get(ShutdownService.class).register(this::dispose);
	}

	@Override
	public File directory(String name) {
		// A plain path under the root directory; nothing is created on disk.
		return new File(directory,name);
	}
	
	@Override
	public <T extends Entity> IndexStore<T> indexStore(String name, Class<T> cls) {
		// Each call builds a new store that reads its directory from disk again.
		return new FileIndexStore<>(directory(name), model.getDictionary(), cls,executor);
	}

	@Override
    public File directory(Entity entity) {
	    return store.directory(entity);
    }

	@Override
    public void persist(String name,Entity e) {
		store.persist(name,e);
    }

	@Override
	public void persist(Entity e) {
		store.persist(e);
	}

	@Override
	public void destroy(Entity e) {
		store.destroy(e);
	}
	
	@Override
	public <T extends Entity> List<T> getAll(Class<T> cls) throws IOException {
		return store.getAll(cls);
	}

	private String servicename(String name) {
		// For a type named "Game" this yields services/Game on Unix or services\Game on Windows.
		return "services" + File.separatorChar + name;
	}
	
	@Override
    public <E extends Entity> ServiceInfo<E> service(Class<E> cls) throws IOException {
	    EntityType type = EntityType.get(cls);
	    String name = servicename(type.getName());	  
	    // When load yields null, a fresh ServiceInfo is created and persisted under the same name,
	    // so the next call finds it.
	    Entity retv = load(name);
	    if (retv == null) {
	    	retv = ServiceInfo.newInstance(cls);
	    	persist(name,retv);
	    }
	    return (ServiceInfo<E>) retv;
    }
	@Override
    public File directory(ServiceInfo<?> service) {
		String name = service.getType();

	    File dir = new File(this.directory,servicename(name));
	    // Unlike directory(String), this creates the folder.
	    dir.mkdirs();
	    return dir;
    }
	@Override
	public <E extends Entity> E load(String name) throws IOException
	{
	    return store.load(name);
	}

	@Override
	public CompletableFuture<Void> dispose() {
		return store.dispose();
	}
}
