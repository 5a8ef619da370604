/*
 * Stand-in for TMDB's web API and its image host, which this machine can't reach. It answers
 * GET /3/movie/<id>/videos and /3/movie/<id>/reviews from stubs/movies.tsv (a line a trailer key,
 * "<id> key <key>", or a review, "<id> review <author> <content>", tab-separated), 404 for an id
 * that the file doesn't hold, and a poster path (/t/p/w185/...) with stubs/poster.png.
 * Run it alone from the project's root with `java stubs/TmdbStub.java <port>`; the app reaches it
 * through the JVM's proxy properties http.proxyHost and http.proxyPort.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TmdbStub {
    static final Pattern MOVIE = Pattern.compile("/3/movie/(\\d+)/(videos|reviews)");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", TmdbStub::answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /**
     * Unlike TMDB, no api_key is checked, so a missing or wrong key never gets a 401.
     */
    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher movie = MOVIE.matcher(path);
        byte[] body = null;
        String type = "application/json";
        // Every poster path gets the same PNG, whatever file name follows, where TMDB's image host
        // serves the image named.
        if (path.startsWith("/t/p/w185/")) {
            body = Files.readAllBytes(Path.of("stubs/poster.png"));
            type = "image/png";
        } else if (movie.matches()) {
            body = results(movie.group(1), movie.group(2));
        }
        int status = body == null ? 404 : 200;
        if (body == null)
            body = "{\"status_message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The movie's trailers or reviews as TMDB's JSON, or null when the file doesn't hold the id. */
    static byte[] results(String id, String kind) throws IOException {
        StringBuilder results = new StringBuilder();
        boolean held = false;
        for (String line : Files.readAllLines(Path.of("stubs/movies.tsv"))) {
            String[] f = line.split("\t");
            if (!f[0].equals(id))
                continue;
            held = true;
            String item = null;
            if (kind.equals("videos") && f[1].equals("key"))
                item = "{\"key\":" + quote(f[2]) + "}";
            else if (kind.equals("reviews") && f[1].equals("review"))
                item = "{\"author\":" + quote(f[2]) + ",\"content\":" + quote(f[3]) + "}";
            if (item != null)
                results.append(results.length() == 0 ? "" : ",").append(item);
        }
        String json = "{\"id\":" + id + ",\"results\":[" + results + "]}";
        return held ? json.getBytes(StandardCharsets.UTF_8) : null;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
