/*
 * StubServer: a small working replacement for the landlord's web service (the "/ws/soap/..." paths
 * the app calls, plus the sign-in), written from the app's callers, for tests and local runs. It is
 * not the real service. Its data start from seed.json beside it and live in memory; every start()
 * begins from the seed again.
 *
 * Seed account: locataire@exemple.fr / Motdepasse12 (tenant 1001, Jean Dupont, contracts 0015001
 * and 0015002). Tenant Martin (contract 0042001) has no account: use it to register.
 *
 * Start alone: java -cp <classes and Jackson> stubserver.StubServer [port] (default 8080).
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer {

    private final HttpServer server;
    private final HttpServer bank;
    private final Api api;

    private StubServer(int port) throws IOException {
        api = new Api();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ws/soap/", this::soap);
        server.createContext("/images/", this::image);
        // The payment dialog closes on any page under the app's server URL, so the bank page lives
        // on another port, one whose URL does not start with this server's URL.
        HttpServer b = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        while (("http://127.0.0.1:" + b.getAddress().getPort()).startsWith(url(port()))) {
            b.stop(0);
            b = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        bank = b;
        bank.createContext("/paiement", this::payment);
        api.bankUrl = "http://127.0.0.1:" + bank.getAddress().getPort() + "/paiement";
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            s.bank.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return url(port());
    }

    private static String url(int port) {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop(0);
        bank.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    private void soap(HttpExchange ex) throws IOException {
        int status = 200;
        ObjectNode answer;
        try {
            answer = api.answer(new Req(ex));
        } catch (Api.Fail f) {
            status = f.status;
            answer = api.error(f);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = api.error(new Api.Fail("500", "Erreur interne du serveur."));
        }
        send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        byte[] data = api.image(name);
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Image introuvable".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    /** The stand-in for the bank: shows what the posted form asks to pay. */
    private void payment(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String amount = r.get("amount") == null ? "?" : r.get("amount").replace('.', ',');
        String page = "<html><head><meta charset=\"utf-8\"><title>Paiement</title></head><body><h1>Paiement de "
                + html(amount) + " € — contrat " + html(r.get("contract")) + "</h1><p>Commande " + html(r.get("orderId"))
                + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
