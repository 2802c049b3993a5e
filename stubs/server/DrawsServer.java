/*
 * Stand-in for the draws server, which can't be had here: a JDK-only HTTP server that answers
 * GET /draws?after=N with the draws of a JSON file whose drawID is above N, and takes a push token
 * at POST /register. Run: java stubs/server/DrawsServer.java PORT FILE (port 0 takes a free one).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawsServer
{
	private static final Pattern DRAW = Pattern.compile("\\{[^{}]*\"drawID\":(\\d+)[^{}]*\\}");
	public final List<String> tokens = new ArrayList<>();
	private final HttpServer http;

	public DrawsServer(int port, String file) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/draws", exchange ->
		{
			// The file is read on each request, so draws added to it are served at once.
			long after = Long.parseLong(exchange.getRequestURI().getQuery().replaceAll(".*after=(\\d+).*", "$1"));
			StringJoiner draws = new StringJoiner(",", "[", "]");
			Matcher draw = DRAW.matcher(Files.readString(Paths.get(file)));
			while (draw.find())
			{
				if (Long.parseLong(draw.group(1)) > after)
				{
					draws.add(draw.group());
				}
			}
			answer(exchange, draws.toString().getBytes());
		});
		http.createContext("/register", exchange ->
		{
			tokens.add(new String(exchange.getRequestBody().readAllBytes()));
			answer(exchange, new byte[0]);
		});
		http.start();
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Draws server on port " + new DrawsServer(Integer.parseInt(args[0]), args[1]).getPort());
	}
}
