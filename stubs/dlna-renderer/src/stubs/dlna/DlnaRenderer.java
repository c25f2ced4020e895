// Stand-in, not a real device: a plain DLNA media renderer for the tests. It answers SSDP
// M-SEARCH requests for MediaRenderer devices (multicast 239.255.255.250:1900) with a LOCATION on
// 127.0.0.1, serves its device description there, and accepts the AVTransport actions
// SetAVTransportURI, Play, Pause and Stop, keeping the last URI and transport state. Plays nothing.
package stubs.dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DlnaRenderer implements AutoCloseable {
    public final String friendlyName;
    public final String udn = "uuid:" + UUID.randomUUID();
    /** Actions received, in order (e.g. "SetAVTransportURI", "Play", "Stop"). */
    public final List<String> actions = Collections.synchronizedList(new ArrayList<>());
    public volatile String currentUri;
    public volatile String transportState = "NO_MEDIA_PRESENT";

    private final HttpServer http;
    private final MulticastSocket ssdp;
    private final Thread ssdpThread;

    public DlnaRenderer(String friendlyName) throws IOException {
        this.friendlyName = friendlyName;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/description.xml", this::description);
        http.createContext("/AVTransport/control", this::control);
        http.start();
        ssdp = new MulticastSocket(1900);
        ssdp.joinGroup(InetAddress.getByName("239.255.255.250"));
        ssdpThread = new Thread(this::answerSearches, "dlna-renderer-ssdp");
        ssdpThread.setDaemon(true);
        ssdpThread.start();
    }

    public String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!request.startsWith("M-SEARCH")) continue;
                String st = header(request, "ST");
                if (st == null || !(st.equals("ssdp:all") || st.contains("MediaRenderer"))) continue;
                // Only one reply goes out, at once and with the MediaRenderer type, even for
                // ssdp:all; a real UPnP device waits a random delay up to the request's MX and
                // answers ssdp:all once for each of its root, uuid, device and service types.
                String answer = "HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + location() + "\r\n"
                        + "SERVER: stand-in/1.0 UPnP/1.0 DlnaRenderer/1.0\r\n"
                        + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                        + "USN: " + udn + "::urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n";
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void description(HttpExchange exchange) throws IOException {
        // The eventSubURL and SCPDURL listed here have no context, so the server answers 404 for
        // them, whereas a real renderer serves its service description and takes event
        // subscriptions.
        String xml = "<?xml version=\"1.0\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + friendlyName + "</friendlyName><UDN>" + udn + "</UDN>"
                + "<serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                + "<controlURL>/AVTransport/control</controlURL><eventSubURL>/AVTransport/event</eventSubURL>"
                + "<SCPDURL>/AVTransport/scpd.xml</SCPDURL></service></serviceList></device></root>";
        respond(exchange, 200, xml);
    }

    private void control(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        String action = soapAction == null ? "" : soapAction.replace("\"", "").replaceAll(".*#", "");
        switch (action) {
            case "SetAVTransportURI":
                Matcher uri = Pattern.compile("<CurrentURI>(.*?)</CurrentURI>", Pattern.DOTALL).matcher(body);
                if (!uri.find()) {
                    respond(exchange, 500, "");
                    return;
                }
                currentUri = uri.group(1).replace("&amp;", "&");
                transportState = "STOPPED";
                break;
            case "Play":
                if (currentUri == null) {
                    respond(exchange, 500, "");
                    return;
                }
                transportState = "PLAYING";
                break;
            case "Pause":
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                transportState = "STOPPED";
                break;
            default:
                // Unknown actions get HTTP 401 with no body, whereas a real UPnP device answers
                // HTTP 500 with a SOAP fault carrying UPnP error 401; real devices also send such
                // faults, with their own codes, where this stub sends the bare 500s above.
                respond(exchange, 401, "");
                return;
        }
        actions.add(action);
        respond(exchange, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:" + action + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/></s:Body></s:Envelope>");
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        ssdp.close();
        http.stop(0);
    }
}
