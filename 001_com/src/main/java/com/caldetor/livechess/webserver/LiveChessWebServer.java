/*
 * Starts an embedded Jetty server on port 1982 that serves registered per-UUID services, the /api
 * websocket endpoint and HTTP servlet, redirects for bare entry paths, and resource content from
 * the root. The constructor registers stop() with the shutdown service and creates the service
 * registry, whose started flag start() sets and stop() clears.
 */
package com.caldetor.livechess.webserver;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.services.ShutdownService;
import com.caldetor.livechess.webserver.api.APIv1Endpoint;
import com.caldetor.livechess.webserver.api.APIv1Servlet;

import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.StringUtil;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.websocket.jsr356.server.ServerContainer;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;

public class LiveChessWebServer implements LiveChessService {
	private Server server;
	private ServerContainer websocketServer;
	private ServerConnector http;
	private ExecutorService executor;
	private DefaultWebserviceService service;

	public LiveChessWebServer() {
		ServiceAccess.get(ShutdownService.class).register(() -> {
			try {
				stop();
			} catch (Exception e) {
				LiveChessError.errorDuringShutdown(LiveChessWebServer.class, e);
			}
			return CompletableFuture.completedFuture(null);
		});
		service = new DefaultWebserviceService();
	}

	@Override
	public void start() throws Exception {
		QueuedThreadPool pool = new QueuedThreadPool();
		pool.setName("LiveChessWebserver Thread");
		// Daemon threads keep the server from holding the JVM open on exit.
		pool.setDaemon(true);

		server = new Server(pool);
		server.setStopAtShutdown(true);
		
		// A HandlerList passes each request down the handlers in the order added and stops at the
		// first that marks it handled, so the root context must come last or it would take every
		// request.
		HandlerCollection handlers = new HandlerList();
		server.setHandler(handlers);


		ScheduledExecutorScheduler scheduler = new ScheduledExecutorScheduler("LiveChessWebserver Scheduler", true);

		HttpConfiguration httpConfig = new HttpConfiguration();
		httpConfig.setSendServerVersion(false);
		httpConfig.setSendXPoweredBy(false);

		http = new ServerConnector(server, executor, scheduler, null, -1, -1, new HttpConnectionFactory(httpConfig));
		http.setPort(1982);
		// Connections idle for 15000 ms, that is 15 seconds, are closed.
		http.setIdleTimeout(15000);
		http.setReuseAddress(true);
		server.addConnector(http);
		// Allows 1 ms for graceful shutdown, so stop returns almost at once.
		server.setStopTimeout(1);
		
		server.setErrorHandler(new ErrorHandler() {
			@Override
			protected void writeErrorPageBody(HttpServletRequest request, Writer writer, int code,
					String message, boolean showStacks) throws IOException {
				// Error pages carry only the XML-sanitized message, never stack traces or server
				// details.
				if (message != null) {
					writer.write(StringUtil.sanitizeXmlString(message));
				}
			}
		});

		// Service contexts go first, so /service/<uuid> requests reach them before the catch-all
		// root.
		handlers.addHandler(service.getHandlers());

		ServletContextHandler apiContext = new ServletContextHandler();
		apiContext.setContextPath("/api");
		handlers.addHandler(apiContext);

		websocketServer = WebSocketServerContainerInitializer.configureContext(apiContext);
		websocketServer.addEndpoint(APIv1Endpoint.class);
		// Websocket endpoint and servlet share the /api context; the servlet takes paths under
		// /api/v1.0/.
		apiContext.addServlet(APIv1Servlet.class, "/v1.0/*");
		
		handlers.addHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request,
					HttpServletResponse response) throws IOException, ServletException {
				// Bare entry paths redirect to their index pages and are handled; all other targets
				// fall through.
				if ("/".equals(target) || "/liveviewer".equals(target) || "/liveviewer/".equals(target)) {
					// Both / and /liveviewer go to /liveviewer/index.html, which the next request
					// then finds in the root context.
					response.sendRedirect("/liveviewer/index.html");
					baseRequest.setHandled(true);
				} else if ("/doc".equals(target) || "/doc/".equals(target)) {
					response.sendRedirect("/doc/index.html");
					baseRequest.setHandled(true);
				}
			}
		});

		ServletContextHandler viewerContext = new ServletContextHandler();
		viewerContext.setContextPath("/");

		viewerContext.addServlet(ResourceServlet.class, "/*");
		handlers.addHandler(viewerContext);

		server.start();
		// Set only after server.start succeeds, so later service registrations start their own
		// contexts.
		service.setStarted(true);
	}

	/**
	 * Any stop error is logged, and the started flag is always cleared.
	 */
	public void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			LiveChessError.errorDuringShutdown(LiveChessWebServer.class, e);
		} finally {
			service.setStarted(false);
		}
	}
}
