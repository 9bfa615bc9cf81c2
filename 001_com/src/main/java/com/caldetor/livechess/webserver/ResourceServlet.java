/*
 * Serves help-repository content for every path under its mapping, with index fallbacks for
 * directory paths.
 */
package com.caldetor.livechess.webserver;

import com.caldetor.livechess.help.DefaultHelpRepository;
import com.caldetor.livechess.help.HelpRepository;

import java.io.IOException;
import java.nio.file.NoSuchFileException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private HelpRepository repository = new DefaultHelpRepository();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		String path = req.getPathInfo();
		// No path or / maps to /index.html; a path ending in / gets index.md, so /doc/ becomes
		// /doc/index.md.
		if ("/".equals(path) || path == null) {
			path = "/index.html";
		} else if (path.endsWith("/")) {
			path += "index.md";
		}
		try {
			HelpRepository.Content content = repository.getContent(path);
			resp.setContentType(content.getContentType());
			content.write(resp.getOutputStream());
		} catch (NoSuchFileException ex) {
			// Only a missing file becomes 404; other IO errors propagate to the container.
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}
}
