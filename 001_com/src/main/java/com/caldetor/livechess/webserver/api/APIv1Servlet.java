/*
 * Serves the v1 API over HTTP GET. The first path segment names the command, and the remaining
 * segments are its arguments in declaration order, decoded from strings.
 */
package com.caldetor.livechess.webserver.api;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class APIv1Servlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static APIv1 api = new DefaultAPIv1();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String path = req.getPathInfo();
        if (path == null) {
            resp.sendError(404);
            return;
        }

        // For "/round/abc/3" the command is "round" and the arguments are "abc" and "3";
        // "/sources" has no second slash, so it has no arguments.
        int index = path.indexOf('/', 1);
        String command = index < 0 ? path.substring(1) : path.substring(1, index);

        APIDecoder.MethodOperation<APIv1Response> method = APIv1.API.get(command);
        if (method == null) {
            resp.sendError(404);
            return;
        }

        String[] args = index < 0 ? new String[0] : path.substring(index + 1).split("/");

        try {
            APIv1Response response = method.invokeString(api, args);
            if (response == null) {
                resp.sendError(404);
            } else {
                response.response(resp);
            }
        } catch (APIException e) {
            // A wrong argument count and invocation failures both become a 400.
            resp.sendError(400);
        }
    }
}
