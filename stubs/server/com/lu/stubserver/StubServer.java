/*
 * Stub web server for running and testing the app without the internet. It stands in for every
 * host the app talks to (stubs/hosts maps them all to 127.0.0.1) and listens on 127.0.0.1:80.
 *
 *  - Any method: the LAST segment of the path names a file in stubs/data, which is served as is.
 *  - POST .../getRingToneList: a JSON page of ringtones from stubs/data/ringtones.json, filtered
 *    and paged as the form body (requestType, pageIndex, language, categoryId, keyword) asks.
 *  - A missing .mp3/.wav is a generated 1 s tone (PCM WAV), a missing .png/.jpg a small solid
 *    image, a missing .apk a tiny zip. Anything else missing is 404.
 *  - Switches that tests set as system properties (JVM-wide, as the server may be another Robolectric
 *    sandbox's copy of this class): a request to the host named by stubserver.failHost gets no answer
 *    (the exchange is closed after a second, as when the host is down); the path named by
 *    stubserver.cutOff gets its next answer cut off partway.
 *
 * In-process (tests): StubServer.start().  Alone: java -cp <classes> com.lu.stubserver.StubServer [dataDir]
 */
package com.lu.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class StubServer {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":(\"[^\"]*\"|[^,}]+)");
    private static HttpServer server;
    private static File dataDir;

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? new File(args[0]) : findDataDir());
        if (server == null) {
            System.exit(1);
        }
        System.out.println("Stub server on http://127.0.0.1:80/ serving " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. Its threads are daemons. */
    public static void start() {
        start(findDataDir());
    }

    private static synchronized void start(File dir) {
        if (server != null) {
            return;
        }
        dataDir = dir;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            // Another stub server (another test JVM or a standalone one) already holds the port:
            // requests go to it and its data dir.
            System.err.println("StubServer: port 80 in use, requests go to the server already there, not "
                    + dir.getAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stubs/data in the working directory or the nearest parent that has one. */
    private static File findDataDir() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        return new File("stubs/data");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals(System.getProperty("stubserver.cutOff"))) {
            System.clearProperty("stubserver.cutOff");
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[512]);
            exchange.getResponseBody().flush();
            throw new IOException("cut off"); // the connection is closed before the body ends
        }
        try {
            if (exchange.getRequestHeaders().getFirst("Host").equals(System.getProperty("stubserver.failHost"))) {
                Thread.sleep(1000);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            byte[] body = exchange.getRequestBody().readAllBytes();
            File file = new File(dataDir, name);
            if (name.equals("getRingToneList")) {
                send(exchange, 200, "application/json", ringtoneList(new String(body, StandardCharsets.UTF_8)));
            } else if (!name.isEmpty() && file.isFile()) {
                send(exchange, 200, contentType(ext), Files.readAllBytes(file.toPath()));
            } else if (ext.equals("mp3") || ext.equals("wav")) {
                send(exchange, 200, "audio/wav", tone(name));
            } else if (ext.equals("png") || ext.equals("jpg")) {
                send(exchange, 200, contentType(ext), image(name, ext));
            } else if (ext.equals("apk")) {
                send(exchange, 200, contentType(ext), apk(name));
            } else {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String contentType(String ext) {
        switch (ext) {
            case "xml": return "text/xml";
            case "json": return "application/json";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "apk": return "application/vnd.android.package-archive";
            default: return "text/plain; charset=utf-8";
        }
    }

    /**
     * The form body is unescaped "key=value&...". requestType 1 recent (all), 2 featured,
     * 3 popular, 4 category (categoryId), 5 search (keyword in name or artist, any case); always
     * of the given language, newest (highest id) first. Page 1 is the first 25 matches, page n > 1
     * the 50 after 25 + (n - 2) * 50.
     */
    private static byte[] ringtoneList(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        String type = form.getOrDefault("requestType", "1");
        int page = Integer.parseInt(form.getOrDefault("pageIndex", "1"));
        String language = form.getOrDefault("language", "english");
        String keyword = form.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);

        List<Map<String, String>> matches = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "ringtones.json").toPath(), StandardCharsets.UTF_8)) {
            Map<String, String> r = new HashMap<>();
            Matcher m = FIELD.matcher(line);
            while (m.find()) {
                r.put(m.group(1), m.group(2).replace("\"", "").trim());
            }
            if (!language.equals(r.get("language"))) {
                continue;
            }
            boolean match;
            switch (type) {
                case "1": match = true; break;
                case "2": match = r.get("featured").equals("true"); break;
                case "3": match = r.get("popular").equals("true"); break;
                case "4": match = r.get("category").equals(form.get("categoryId")); break;
                case "5": match = r.get("name").toLowerCase(Locale.ROOT).contains(keyword)
                        || r.get("artist").toLowerCase(Locale.ROOT).contains(keyword); break;
                default: match = false;
            }
            if (match) {
                matches.add(r);
            }
        }
        matches.sort((a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));

        int from = page == 1 ? 0 : 25 + (page - 2) * 50;
        int to = Math.min(matches.size(), page == 1 ? 25 : from + 50);
        StringBuilder json = new StringBuilder("[");
        for (int i = Math.max(from, 0); i < to; i++) {
            Map<String, String> r = matches.get(i);
            json.append(json.length() > 1 ? ",\n" : "\n")
                .append("{\"id\":").append(r.get("id"))
                .append(",\"name\":\"").append(r.get("name"))
                .append("\",\"category\":\"").append(r.get("category"))
                .append("\",\"url\":\"http://www.ringtones.example/ringtones/").append(r.get("id")).append(".mp3")
                .append("\",\"artist\":\"").append(r.get("artist"))
                .append("\",\"featured\":").append(r.get("featured"))
                .append(",\"popular\":").append(r.get("popular")).append('}');
        }
        return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One second of 8 kHz 8-bit mono PCM WAV; the pitch (300..900 Hz) depends on the name. */
    private static byte[] tone(String name) {
        int rate = 8000;
        double freq = 300 + Math.floorMod(name.hashCode(), 600);
        ByteBuffer wav = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + rate).put("WAVE".getBytes())
            .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
            .put("data".getBytes()).putInt(rate);
        for (int i = 0; i < rate; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return wav.array();
    }

    /** A 48x48 image in one colour taken from the name. */
    private static byte[] image(String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A zip with one text entry: a placeholder download, not an installable package. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder for " + name + " from the stub server.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
