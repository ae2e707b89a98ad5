/*
 * Stands in for the SDK maker's back end, which can't be had here: its deployment-key service
 * (DeploymentKeyManager.keyServerUrl: POST /keys/register, /keys/check) and its config lookup
 * server (Cache.DscConfigFetcher.lookupUrl = configUrl(): GET /configurations/lookup). A local
 * server on 127.0.0.1 that keeps every request it gets. It refuses every key (403 with an error
 * code). It serves the config put into it with the expiry and signature headers the SDK reads,
 * their names spelt as the SDK reads them (so on a plain socket of its own, as HttpServer would
 * recase them); it holds no key of the maker, so a config that needs the maker's signature fails
 * the SDK's check.
 * It also takes the SDK's uploads, log files (ClientConfig.uploadUrl: POST /logs) and database
 * exports (ExportHelper.exportUrl: POST /export), and keeps them; while uploadsRefused is set it
 * answers them with 503. It takes the requests to forget a resettable id
 * (RightToBeForgottenApi.forgetUrl: POST /forget) and keeps them. It takes the connection-details
 * reports (the config's tutConnectionChangeReportingUrl: POST /v3/cell, /v3/wifi) and keeps them.
 * For the measurement jobs it stands in for the measurement servers (the speed-test servers are
 * settings of the task config, the public-IP server the setting DeviceIpRepository's URL): GET
 * /download?bytes=N sends N random bytes, POST /upload takes and counts a body, GET /ping answers
 * at once, GET /ip answers the caller's address; and a UDP echo on udpPort() sends each datagram
 * back. The results upload (POST /results) is kept with the other requests, and refused like them.
 */
package com.raltatia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class BackendStandIn {
    public static final String REFUSED_KEY_ERROR = "403-INVALID_KEY";

    /** "METHOD path?query body" of every request, in order; the body one char per byte (ISO-8859-1). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private volatile String config = "";
    private volatile String expiryHex = "0";
    private volatile String signature = "";
    public volatile boolean uploadsRefused = false;
    /** Bytes taken by POST /upload. */
    public final AtomicLong uploadedBytes = new AtomicLong();
    private final DatagramSocket udp;
    private final ServerSocket configServer;

    public BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/keys/", exchange -> reply(exchange, 403,
                "{\"errorCode\":\"" + REFUSED_KEY_ERROR + "\"}"));
        server.createContext("/logs", exchange -> reply(exchange, uploadsRefused ? 503 : 200, ""));
        server.createContext("/export", exchange -> reply(exchange, uploadsRefused ? 503 : 200, ""));
        server.createContext("/forget", exchange -> reply(exchange, 200, ""));
        server.createContext("/v3/", exchange -> reply(exchange, 200, ""));
        server.createContext("/results", exchange -> reply(exchange, uploadsRefused ? 503 : 200, ""));
        server.createContext("/ping", exchange -> reply(exchange, 200, ""));
        server.createContext("/ip", exchange -> reply(exchange, 200,
                exchange.getRemoteAddress().getAddress().getHostAddress()));
        server.createContext("/download", this::download);
        server.createContext("/upload", this::upload);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread echo = new Thread(this::echo, "udp-echo");
        echo.setDaemon(true);
        echo.start();
        configServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread lookup = new Thread(this::serveLookups, "config-lookup");
        lookup.setDaemon(true);
        lookup.start();
    }

    /** Serves this config text until changed, valid until the given epoch second. */
    public void serveConfig(String body, long expiryEpochSeconds, String signatureHex) {
        config = body;
        expiryHex = Long.toHexString(expiryEpochSeconds);
        signature = signatureHex;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String configUrl() {
        return "http://127.0.0.1:" + configServer.getLocalPort() + "/configurations/lookup";
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        udp.close();
        try {
            configServer.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long size = query != null && query.startsWith("bytes=") ? Long.parseLong(query.substring(6)) : 0;
        exchange.sendResponseHeaders(200, size);
        byte[] chunk = new byte[8192];
        new Random().nextBytes(chunk);
        OutputStream out = exchange.getResponseBody();
        try {
            for (long sent = 0; sent < size; sent += chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, size - sent));
            }
            out.close();
        } catch (IOException ignored) {
            // The test stopped reading.
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[65536];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                uploadedBytes.addAndGet(read);
            }
        } catch (IOException ignored) {
            // The test stopped writing.
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void echo() {
        byte[] buffer = new byte[65536];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                udp.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            } catch (IOException e) {
                // Closed.
            }
        }
    }

    /** Answers each lookup with the config and its headers, then closes the connection. */
    private void serveLookups() {
        while (!configServer.isClosed()) {
            try (Socket socket = configServer.accept()) {
                InputStream in = socket.getInputStream();
                String requestLine = readLine(in);
                while (!readLine(in).isEmpty()) {
                    // The request headers are not needed.
                }
                requests.add(requestLine.substring(0, requestLine.lastIndexOf(' ')) + " ");
                SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                date.setTimeZone(TimeZone.getTimeZone("GMT"));
                byte[] body = config.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nDate: " + date.format(new Date()) + "\r\nuTimeSecondsSalt: " + expiryHex
                        + "\r\nSignature: " + signature + "\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // Closed, or the client went away.
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private void reply(HttpExchange exchange, int status, String body) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            received.write(buffer, 0, read);
        }
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + received.toString("ISO-8859-1"));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
