/*
 * Gives static access to one configuration backend and to its "settings" module, where each bean
 * is stored under its class's fully qualified name. load reads that entry. If nothing comes back,
 * load builds a fresh instance with the no-argument constructor and passes it to the shared
 * Autosave's save.
 */
package com.caldetor.livechess.common.config;

import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.util.exception.ExceptionReport;
import com.caldetor.util.io.TransactionalFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

public abstract class ConfigService {
	
	private static final ConfigService current = new DefaultConfigService();
	/**
	 * Static initialisers run in textual order, so current is already set when getModule is called
	 * here.
	 */
	private static Module settings = current.getModule("settings");
	
	public static ConfigService current() { return current; }
	
	public abstract Module getModule(String ...path);

	public abstract Module getLogging(String ...path);
	
	public static void save(Object bean) throws IOException {
		settings.save(bean.getClass().getName(), bean);
	}
	
	public static <T> T load(Class<T> cls) {
		T retv = null;
		try {
			retv = settings.load(cls.getName(), cls);
		} catch (IOException e) {
			ExceptionReport.caught(e);
		}
		// retv stays null after a caught and reported IOException, or when the module returns null
		// for an entry that is not stored.
		if (retv == null) {
			try {
				// Requires an accessible no-argument constructor; either failure is rethrown
				// unchecked.
				retv = cls.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			DefaultAutoSaveManager.getCurrent().save(retv);
		}
		return retv;
	}
	
	public interface Module {
		
		void save(String name, Object bean) throws IOException;

		<T> T load(String name, Class<T> cls) throws IOException;
		
		void destroy(String name);
		
		String[] list();
		
		InputStream inputStream(String name) throws IOException;
		
		TransactionalFileOutputStream outputStream(String name) throws IOException;

		PrintWriter log(String prefix) throws IOException;
		
	}
	
}
