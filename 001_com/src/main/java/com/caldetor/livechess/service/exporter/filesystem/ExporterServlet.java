package com.caldetor.livechess.service.exporter.filesystem;

import org.eclipse.jetty.servlet.DefaultServlet;

/**
 * Serves the files of the exporter's directory: the exported tournament and the viewer. Jetty's
 * DefaultServlet does the work, with the directory as its resource base and no directory listings.
 */
public class ExporterServlet extends DefaultServlet {

	private static final long serialVersionUID = 1L;
	private FilesystemExporter exporter;

	public ExporterServlet(FilesystemExporter exporter) {
		this.exporter = exporter;
	}

	@Override
	public String getInitParameter(String name) {
		switch (name) {
		case "resourceBase":
			return exporter.getDirectory().getAbsolutePath();
		case "dirAllowed":
			return "false";
		default:
			return super.getInitParameter(name);
		}
	}
}
