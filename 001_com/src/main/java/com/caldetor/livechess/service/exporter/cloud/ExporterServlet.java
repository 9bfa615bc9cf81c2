/*
 * Serves the exporter's web page: a GET redirects the browser to the admin link from
 * CloudExporter.link(). When that lookup fails, the response body says the cloud server is not
 * available instead.
 */
package com.caldetor.livechess.service.exporter.cloud;

import com.caldetor.chesscloud.api.v1.APIException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExporterServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private CloudExporter exporter;
	
	public ExporterServlet(CloudExporter cloudExporter) {
		exporter = cloudExporter;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			resp.sendRedirect(exporter.link("admin"));
		}
		catch (APIException | IOException ax) {
			PrintWriter output = resp.getWriter();
			output.println("Cloud server is not available");
		}
	}

}
