/*
 * Stand-in for the pill-imprint web site that PillPicsService reads (www.drugs.com) and the
 * image host its pictures live on (images.ddccdn.com), which these machines can't reach. It is
 * a small HTTP server on 127.0.0.1 that answers as an HTTP proxy for both hosts, from its own
 * table of pills: the imprint search, the NDC search, a details page per pill and the pictures
 * (plain one-colour JPEGs). Point the JVM's http.proxyHost/http.proxyPort at it (useAsProxy).
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public final class PillImprintSite {

    /** One pill of the site's table. */
    private static final class Pill {
        final String name;
        final String imprint;
        final String ndc9;
        final String[] pictures;
        final Color color;

        Pill(String name, String imprint, String ndc9, Color color, String... pictures) {
            this.name = name;
            this.imprint = imprint;
            this.ndc9 = ndc9;
            this.color = color;
            this.pictures = pictures;
        }
    }

    private static final List<Pill> PILLS = List.of(
            new Pill("Simvastatin 20 mg", "9 3 7146", "000937146", Color.PINK,
                    "simvastatin-20mg-front.jpg", "simvastatin-20mg-back.jpg"),
            new Pill("Lipitor 10 mg", "PD logo 155", "000710155", Color.WHITE, "lipitor-10mg.jpg"),
            new Pill("Lipofen 150 mg", "LF 150", "167140234", Color.YELLOW, "lipofen-150mg.jpg"));

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private PillImprintSite(HttpServer server) {
        this.server = server;
    }

    /** Starts the site on a free port of 127.0.0.1. */
    public static PillImprintSite start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PillImprintSite site = new PillImprintSite(server);
        server.createContext("/", site::handle);
        server.start();
        return site;
    }

    /** Sends this JVM's plain HTTP requests through the site. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The addresses asked for so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
        String path = uri.getPath();
        if ("images.ddccdn.com".equals(host) && path.startsWith("/images/pills/")) {
            String file = path.substring("/images/pills/".length());
            for (Pill pill : PILLS) {
                for (String picture : pill.pictures) {
                    if (picture.equals(file)) {
                        send(exchange, 200, "image/jpeg", jpeg(pill.color));
                        return;
                    }
                }
            }
        } else if ("www.drugs.com".equals(host) && path.equals("/imprints.php")) {
            send(exchange, 200, "text/html", searchPage(query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8));
            return;
        } else if ("www.drugs.com".equals(host) && path.startsWith("/pill/")) {
            int index = Integer.parseInt(path.substring("/pill/".length()).replace(".html", ""));
            if (index >= 0 && index < PILLS.size()) {
                send(exchange, 200, "text/html", detailsPage(PILLS.get(index)).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The result rows: pills with every term of the imprint asked for, or with the NDC asked for. */
    private static String searchPage(Map<String, String> params) {
        StringBuilder html = new StringBuilder("<html><body><h1>Pill Identifier results</h1>\n");
        String imprint = params.getOrDefault("imprint", "");
        String ndc = params.getOrDefault("ndc", "");
        int max = Integer.parseInt(params.getOrDefault("maxrows", "20"));
        int shown = 0;
        for (int i = 0; i < PILLS.size() && shown < max; i++) {
            Pill pill = PILLS.get(i);
            if (ndc.isEmpty() ? matchesImprint(pill, imprint) : pill.ndc9.equals(ndc)) {
                html.append("<div class=\"pid-details-row\">")
                        .append("<a href=\"/").append(pill.name.split(" ")[0].toLowerCase(Locale.ROOT))
                        .append(".html\">").append(pill.name).append("</a> ")
                        .append("<a href=\"/imprints.php?imprint=").append(pill.imprint.replace(' ', '+'))
                        .append("\">").append(pill.imprint).append("</a> ")
                        .append("<a href=\"/pill/").append(i).append(".html\">Details</a></div>\n");
                shown++;
            }
        }
        return html.append("</body></html>").toString();
    }

    private static boolean matchesImprint(Pill pill, String imprint) {
        // a logo is printed as a picture, not as text
        String printed = pill.imprint.toUpperCase(Locale.ROOT).replace("LOGO", "").replaceAll("[^A-Z0-9]", "");
        boolean any = false;
        for (String term : imprint.toUpperCase(Locale.ROOT).split("[^A-Z0-9]+")) {
            if (!term.isEmpty()) {
                if (!printed.contains(term)) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    private static String detailsPage(Pill pill) {
        StringBuilder html = new StringBuilder("<html><body><h1>" + pill.name + "</h1>\n");
        for (String picture : pill.pictures) {
            html.append("<img src=\"//images.ddccdn.com/images/pills/").append(picture)
                    .append("\" alt=\"").append(pill.name).append("\">\n");
        }
        return html.append("<img src=\"/img/logo.gif\" alt=\"Drugs\"></body></html>").toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static byte[] jpeg(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
