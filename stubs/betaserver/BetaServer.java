// Stand-in for the market beta-report web service that MarketTVReport talks to (TVInfoReport).
// A small working replacement: it keeps its devices in memory and answers on 127.0.0.1 in the form MarketPeopleInfo reads.
// Run: java stubs/betaserver/BetaServer.java PORT, then start the app with -Dmarkettvreport.service=http://127.0.0.1:PORT/service/beta/
package betaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BetaServer {
	private static final String PATH = "/service/beta/";
	private static final String SUCCESS = "0000";
	private static final String REFUSED = "0001";
	//dnum -> {name, phone, address}, all null until betaInfo stores them
	private final Map<String, String[]> devices = new HashMap<String, String[]>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("beta service stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	public static HttpServer start(int port) throws IOException {
		final BetaServer beta = new BetaServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, (HttpExchange exchange) -> {
			String api = exchange.getRequestURI().getPath().substring(PATH.length());
			String answer = beta.answer(api, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	private synchronized String answer(String api, String request) {
		String dnum = field(request, "dnum");
		String[] info = devices.get(dnum);
		switch (api) {
		case "betaApply":
			if (info == null) {
				devices.put(dnum, new String[3]);
			}
			return "<betaApplyResponse><state>" + SUCCESS + "</state></betaApplyResponse>";
		case "betaInfo":
			if (info != null) {
				info[0] = field(request, "name");
				info[1] = field(request, "phone");
				info[2] = field(request, "address");
			}
			return "<betaInfoResponse><state>" + (info != null ? SUCCESS : REFUSED) + "</state></betaInfoResponse>";
		case "betaDel":
			return "<betaDelResponse><state>" + (devices.remove(dnum) != null ? SUCCESS : REFUSED) + "</state></betaDelResponse>";
		case "getBetaState":
			String[] fields = info == null ? new String[3] : info;
			String status = info == null ? "1" : (fields[0] == null || fields[0].isEmpty() ? "2" : "0");
			return "<betaStateResponse>" + element("dnum", dnum) + element("name", fields[0]) + element("phone", fields[1])
					+ element("address", fields[2]) + "<state>" + SUCCESS + "</state><status>" + status + "</status></betaStateResponse>";
		default:
			return null;
		}
	}

	private static String field(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start < 0 || end < start) {
			return null;
		}
		return xml.substring(start + tag.length() + 2, end).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String element(String tag, String value) {
		String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + text + "</" + tag + ">";
	}
}
