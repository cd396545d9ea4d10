/*
 * Stand-in for a SERVICE: the maker's web site, which the editor asks for its newest version, the
 * sample image library and the IoT (JavaScript) driver catalogue (editor.parts.VersionCheckJob,
 * ImageLibraryCheckJob, InstallerDownloader, SampleImagesDownloader; editor.util.
 * JavascriptDriverManager and UpdateDriversJob). The site is not part of this build; this small
 * HTTPS server answers the paths those classes request, from a folder it is started with, so the
 * update, image library and driver jobs run on this machine. Written from the editor's client code
 * and the host notes only. The editor's URLs stay as they are: the editor JVM is pointed here with
 * -Djdk.net.hosts.file (the vendor host names mapped to 127.0.0.1, port 443) and
 * -Djavax.net.ssl.trustStore (a trust store holding this server's certificate); see stubs/site.sh.
 *
 * Folder layout (every file optional; a missing one answers 404, which the editor logs):
 *   editor/latest                            first line: the newest editor version
 *   editor/download/Editor_v<V>_Setup.exe    the installer of version V
 *   editor/images/latest                     first line: the newest image library version
 *   editor/images/download/Images-v<V>.zip   the image library of version V
 *   drivers/<name>/driver.json               one IoT driver: a JSON object with at least "version",
 *                                            and "displayname", "description", "category" labels
 *                                            ({"en": "..."}); "name" is the folder's name
 *   drivers/<name>/code.js or code.enc       its code (plain or packed)
 *   drivers/<name>/code.sign                 its signature file, served as it is
 *
 * Paths answered (host names are not told apart):
 *   GET /editor/iot/api/listDrivers          {"status":"ok","drivers":[driver.json + "name", ...]}
 *   GET /editor/iot/api/getDriver&name=N&version=V
 *                                            (the editor puts the query in the path) with V at or
 *                                            above the driver's version {"status":"ok","code":
 *                                            "OK_ALREADY_LATEST"}, else {"status":"ok","code":
 *                                            "OK_UPDATE_AVAILABLE","driver":{driver.json + "name",
 *                                            "codefile" or "encrypted_codefile", "signature"}} with
 *                                            file URLs on the requested host; an unknown driver
 *                                            {"status":"error","code":"ERROR_NOT_FOUND"}
 *   GET /<any other path>                    the file at that path in the folder
 *
 * Usage: java com.dalrovia.stubs.site.SiteStandIn <folder> --keystore <site.p12> [--bind ADDR]
 *            [--port N] [--tunnel-port N]
 *   The key store (PKCS12, password "standin") is made by stubs/site.sh. --bind defaults to
 *   127.0.0.1 and --port to 443 (0 picks a free port).
 *   --tunnel-port also opens an HTTP CONNECT tunnel to the HTTPS port, for a JVM pointed here with
 *   -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=N instead of the hosts file (no port 443 needed).
 */
package com.dalrovia.stubs.site;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The site, usable from a test: make keys once with {@link #makeKeys(Path)}, {@link #start} on an
 * ephemeral port with a {@link #startTunnel() tunnel}, or use {@link #startForTests(Path)}; look at
 * {@link #getRequests()}; {@link #stop()} at the end.
 */
public class SiteStandIn {

	/** The host names of the maker that the editor's code names. */
	public static final String[] HOSTS = { "app.editor-vendor.example", "api.vendor.example", "app.vendor.example",
			"vendor.example", "www.vendor.example" };

	public static final String PASSWORD = "standin";

	public static final String LIST_DRIVERS = "/editor/iot/api/listDrivers";

	public static final String GET_DRIVER = "/editor/iot/api/getDriver";

	private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");

	private static Path testKeys;

	private final Path folder;

	private final List<String> requests = new CopyOnWriteArrayList<String>();

	private HttpsServer server;

	private ExecutorService executor;

	private volatile ServerSocket tunnel;

	private volatile int httpsPort;

	/** main prints each request */
	private volatile boolean verbose;

	public SiteStandIn(final Path folder) {
		this.folder = folder.toAbsolutePath().normalize();
	}

	/** The paths requested so far, in order. */
	public List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	/** Starts HTTPS with the key in keyStore (PKCS12, {@link #PASSWORD}); returns the port. */
	public synchronized int start(final Path keyStore, final InetAddress bind, final int port) throws Exception {
		final KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		executor = Executors.newCachedThreadPool(SiteStandIn::daemon);
		server = HttpsServer.create(new InetSocketAddress(bind, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		httpsPort = server.getAddress().getPort();
		return httpsPort;
	}

	/** Opens an HTTP CONNECT tunnel on a free port of 127.0.0.1 to the HTTPS port; returns its port. */
	public int startTunnel() throws IOException {
		return startTunnel(0);
	}

	private int startTunnel(final int port) throws IOException {
		tunnel = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!tunnel.isClosed()) {
				try {
					final Socket client = tunnel.accept();
					daemon(() -> connect(client)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}).start();
		return tunnel.getLocalPort();
	}

	public synchronized void stop() {
		if (tunnel != null) {
			try {
				tunnel.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/**
	 * For tests: makes a key once per JVM, points the JVM's trust store at its certificate, starts a
	 * stand-in on folder with a tunnel and points the JVM's HTTPS proxy at the tunnel. Both settings
	 * are JVM-wide; the trust store is read once, at the first HTTPS connection.
	 */
	public static synchronized SiteStandIn startForTests(final Path folder) throws Exception {
		if (testKeys == null) {
			testKeys = makeKeys(Files.createTempDirectory("site-keys"));
			System.setProperty("javax.net.ssl.trustStore", testKeys.resolve("trust.p12").toString());
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		final SiteStandIn site = new SiteStandIn(folder);
		site.start(testKeys.resolve("site.p12"), InetAddress.getLoopbackAddress(), 0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(site.startTunnel()));
		return site;
	}

	/**
	 * Makes site.p12 (key and certificate for {@link #HOSTS}) and trust.p12 (the certificate) in dir
	 * with the JDK's keytool, as stubs/site.sh does; returns dir.
	 */
	public static Path makeKeys(final Path dir) throws IOException, InterruptedException {
		final String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		final String site = dir.resolve("site.p12").toString();
		final String crt = dir.resolve("site.crt").toString();
		keytool(keytool, "-genkeypair", "-keystore", site, "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias",
				"site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS[0], "-ext",
				"SAN=dns:" + String.join(",dns:", HOSTS));
		keytool(keytool, "-exportcert", "-keystore", site, "-storepass", PASSWORD, "-alias", "site", "-file", crt);
		keytool(keytool, "-importcert", "-noprompt", "-keystore", dir.resolve("trust.p12").toString(), "-storetype",
				"PKCS12", "-storepass", PASSWORD, "-alias", "site", "-file", crt);
		return dir;
	}

	private static void keytool(final String... command) throws IOException, InterruptedException {
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
	}

	private void handle(final HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getRawPath();
		requests.add(path);
		if (verbose) {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
		}
		try {
			if (path.equals(LIST_DRIVERS)) {
				reply(exchange, 200, listDrivers().getBytes(StandardCharsets.UTF_8), "application/json");
			} else if (path.startsWith(GET_DRIVER + "&")) {
				final String host = exchange.getRequestHeaders().getFirst("Host");
				reply(exchange, 200, getDriver(path, "https://" + host).getBytes(StandardCharsets.UTF_8),
						"application/json");
			} else {
				final Path file = folder.resolve(path.substring(1)).normalize();
				if (file.startsWith(folder) && Files.isRegularFile(file)) {
					reply(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
				} else {
					reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static void reply(final HttpExchange exchange, final int code, final byte[] body, final String type)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String listDrivers() throws IOException {
		final List<String> drivers = new ArrayList<String>();
		final Path dir = folder.resolve("drivers");
		if (Files.isDirectory(dir)) {
			try (Stream<Path> names = Files.list(dir)) {
				for (Path driver : (Iterable<Path>) names.sorted()::iterator) {
					if (Files.isRegularFile(driver.resolve("driver.json"))) {
						drivers.add(driverJson(driver, ""));
					}
				}
			}
		}
		return "{\"status\":\"ok\",\"drivers\":[" + String.join(",", drivers) + "]}";
	}

	private String getDriver(final String path, final String base) throws IOException {
		String name = "";
		String version = "0.0";
		for (String parameter : path.substring(GET_DRIVER.length() + 1).split("&")) {
			if (parameter.startsWith("name=")) {
				name = parameter.substring(5);
			} else if (parameter.startsWith("version=")) {
				version = parameter.substring(8);
			}
		}
		final Path driver = folder.resolve("drivers").resolve(name).normalize();
		if (name.isEmpty() || !driver.getParent().equals(folder.resolve("drivers"))
				|| !Files.isRegularFile(driver.resolve("driver.json"))) {
			return "{\"status\":\"error\",\"code\":\"ERROR_NOT_FOUND\"}";
		}
		final Matcher latest = VERSION.matcher(Files.readString(driver.resolve("driver.json")));
		if (latest.find() && compareVersions(version, latest.group(1)) >= 0) {
			return "{\"status\":\"ok\",\"code\":\"OK_ALREADY_LATEST\"}";
		}
		final String files = base + "/drivers/" + name + "/";
		final String code = Files.exists(driver.resolve("code.js")) ? "\"codefile\":\"" + files + "code.js\""
				: "\"encrypted_codefile\":\"" + files + "code.enc\"";
		return "{\"status\":\"ok\",\"code\":\"OK_UPDATE_AVAILABLE\",\"driver\":"
				+ driverJson(driver, "," + code + ",\"signature\":\"" + files + "code.sign\"") + "}";
	}

	/** driver.json with the folder's name as "name" and the extra members added. */
	private static String driverJson(final Path driver, final String extra) throws IOException {
		final String json = Files.readString(driver.resolve("driver.json")).trim();
		final String members = json.substring(1, json.length() - 1).trim();
		return "{\"name\":\"" + driver.getFileName() + "\"" + (members.isEmpty() ? "" : "," + members) + extra + "}";
	}

	/** Dotted versions, numerically where both parts are numbers. */
	static int compareVersions(final String a, final String b) {
		final String[] x = a.split("\\.");
		final String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			final String p = i < x.length ? x[i] : "0";
			final String q = i < y.length ? y[i] : "0";
			final int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q))
					: p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** Copies the tunnel's client to the HTTPS port after a CONNECT request, both ways. */
	private void connect(final Socket client) {
		try (Socket c = client; Socket upstream = new Socket()) {
			final InputStream in = c.getInputStream();
			final ByteArrayOutputStream header = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				header.write(b);
				if (header.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
					break;
				}
			}
			final OutputStream out = c.getOutputStream();
			if (!header.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			upstream.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort));
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			final Thread back = daemon(() -> {
				try {
					upstream.getInputStream().transferTo(out);
				} catch (IOException e) {
					// one side closed
				}
				try {
					c.shutdownOutput();
				} catch (IOException e) {
					// already closed
				}
			});
			back.start();
			in.transferTo(upstream.getOutputStream());
			upstream.shutdownOutput();
			back.join();
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}

	private static Thread daemon(final Runnable runnable) {
		final Thread thread = new Thread(runnable, "site-stand-in");
		thread.setDaemon(true);
		return thread;
	}

	public static void main(final String[] args) throws Exception {
		if (args.length == 0 || args[0].startsWith("--")) {
			usage();
		}
		final SiteStandIn site = new SiteStandIn(Paths.get(args[0]));
		Path keyStore = null;
		InetAddress bind = InetAddress.getLoopbackAddress();
		int port = 443;
		int tunnelPort = -1;
		for (int i = 1; i < args.length; i++) {
			switch (args[i]) {
			case "--keystore":
				keyStore = Paths.get(args[++i]);
				break;
			case "--bind":
				bind = InetAddress.getByName(args[++i]);
				break;
			case "--port":
				port = Integer.parseInt(args[++i]);
				break;
			case "--tunnel-port":
				tunnelPort = Integer.parseInt(args[++i]);
				break;
			default:
				usage();
			}
		}
		if (keyStore == null) {
			usage();
		}
		site.verbose = true;
		final int actualPort = site.start(keyStore, bind, port);
		Runtime.getRuntime().addShutdownHook(new Thread(site::stop));
		System.out.println("Site stand-in serving " + site.folder + " on https://" + bind.getHostAddress() + ":"
				+ actualPort);
		if (tunnelPort >= 0) {
			System.out.println("CONNECT tunnel on 127.0.0.1:" + site.startTunnel(tunnelPort));
		}
		Thread.currentThread().join();
	}

	private static void usage() {
		System.err.println("usage: SiteStandIn <folder> --keystore <site.p12> [--bind ADDR] [--port N] [--tunnel-port N]");
		System.exit(2);
	}
}
