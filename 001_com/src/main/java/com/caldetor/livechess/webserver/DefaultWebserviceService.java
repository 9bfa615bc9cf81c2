/*
 * Keeps one servlet context per UUID, mounted at /service/<uuid>, inside a handler collection that
 * the web server places in its chain. Contexts can be added and removed at any time; while the
 * started flag is set each is started or stopped on its own, otherwise the server starts them
 * together with the collection.
 */
package com.caldetor.livechess.webserver;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.services.WebserverService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

@RegisterService(WebserverService.class)
public class DefaultWebserviceService implements WebserverService {
	private Map<UUID, ServletContextHandler> handlerMap = new ConcurrentHashMap<>();
	/**
	 * Built mutable so handlers can be added and removed while the server is running.
	 */
	private HandlerCollection handlers = new HandlerCollection(true);
	private boolean started = false;
	public DefaultWebserviceService() {
		ServiceAccess.register(this);
	}

	@Override
	public void service(UUID uuid, HttpServlet servlet) {
		if (servlet == null) {
			// Dropped from the map too, so a later registration under the uuid is served.
			ServletContextHandler handler = handlerMap.remove(uuid);
			if (handler != null) {
				if (started) {
					try {
						handler.stop();
					} catch (Exception e) {
						LiveChessError.errorStoppingServlet(uuid, e);
					} finally {
						handlers.removeHandler(handler);
					}
				} else {
					handlers.removeHandler(handler);
				}
			}
		} else {
			ServletContextHandler handler = handlerMap.get(uuid);
			if (handler != null) {
				// A second registration under a registered UUID is ignored and the first servlet
				// keeps serving.
				return;
			}
			handler = new ServletContextHandler();
			handler.setContextPath("/service/" + uuid.toString());
			ServletHolder holder = new ServletHolder(servlet);
			handler.addServlet(holder, "/*");
			handlerMap.put(uuid, handler);
			handlers.addHandler(handler);
			if (started) {
				try {
					handler.start();
				} catch (Exception e) {
					LiveChessError.errorStartingServlet(uuid, e);
					// A context that fails to start is dropped again, so the UUID can be
					// registered afresh.
					handlerMap.remove(uuid, handler);
					handlers.removeHandler(handler);
				}
				
			}
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}
	
	public HandlerCollection getHandlers() {
		return handlers;
	}	
}
