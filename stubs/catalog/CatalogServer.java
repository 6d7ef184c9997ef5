// Stand-in for the catalog host (api.example) that the app fetches its theme and plugin lists and
// their images from, which can't be had here. It serves the files of a folder by the request's
// path, host and query left out, and answers 404 for a missing file, over HTTP and over HTTPS with
// a certificate for api.example that it makes with the JDK's keytool. The JVM's proxy settings
// point the app's requests at it: HTTP ones straight, HTTPS ones through a CONNECT tunnel.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CatalogServer {
	private static final char[] PASSWORD = "catalog".toCharArray();
	private static KeyStore keys;

	private final HttpServer server;
	private final HttpsServer secureServer;
	private final ServerSocket tunnel;

	public CatalogServer(final File folder) throws Exception {
		HttpHandler files = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				boolean found = file.isFile();
				byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", files);
		server.start();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys(), PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(context));
		secureServer.createContext("/", files);
		secureServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accepter = new Thread() {
			public void run() {
				try {
					while (true) {
						openTunnel(tunnel.accept());
					}
				} catch (IOException closed) {
				}
			}
		};
		accepter.setDaemon(true);
		accepter.start();
	}

	/** Makes the key and certificate for api.example once a run. */
	private static synchronized KeyStore keys() throws Exception {
		if (keys == null) {
			File file = File.createTempFile("catalog", ".p12");
			file.delete();
			file.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-alias", "catalog", "-keyalg", "RSA", "-dname", "CN=api.example",
					"-ext", "SAN=dns:api.example", "-validity", "2", "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", "catalog").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(file);
			store.load(in, PASSWORD);
			in.close();
			keys = store;
		}
		return keys;
	}

	/** Answers a CONNECT request and relays the connection to the HTTPS server. */
	private void openTunnel(final Socket client) throws IOException {
		InputStream in = client.getInputStream();
		String head = "";
		while (!head.endsWith("\r\n\r\n")) {
			int c = in.read();
			if (c < 0) {
				client.close();
				return;
			}
			head += (char) c;
		}
		Socket target = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort());
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		relay(in, target.getOutputStream(), target);
		relay(target.getInputStream(), client.getOutputStream(), client);
	}

	private static void relay(final InputStream from, final OutputStream to, final Socket toSocket) {
		Thread relay = new Thread() {
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					for (int n; (n = from.read(buffer)) != -1;) {
						to.write(buffer, 0, n);
						to.flush();
					}
				} catch (IOException closed) {
				}
				try {
					toSocket.close();
				} catch (IOException closed) {
				}
			}
		};
		relay.setDaemon(true);
		relay.start();
	}

	/** Points the JVM's HTTP and HTTPS requests at this server, and trusts its certificate. */
	public void useAsProxy() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		trusted.setCertificateEntry("catalog", keys().getCertificate("catalog"));
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException closed) {
		}
	}
}
