/*
 * Gives every controller one helper that marks the response as UTF-8 JSON and then serializes the
 * body with the injected Jackson mapper.
 */
package aibg2018.server.controller;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Writes any object to the response as JSON.
 */
public abstract class AbstractController {

	@Autowired
	private ObjectMapper mapper;

	protected void respond(HttpServletResponse resp, Object body) throws IOException {
		resp.setContentType("application/json");
		resp.setCharacterEncoding("UTF-8");
		// The mapper writes straight into the servlet stream, so the content type and encoding
		// have to be set before this line.
		mapper.writeValue(resp.getOutputStream(), body);
	}
}
