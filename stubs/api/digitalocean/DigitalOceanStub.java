/*
 * Stand-in for DigitalOcean's API v1 (https://api.digitalocean.com/), which no longer exists.
 * A small HTTP server on 127.0.0.1 that keeps one account, its droplets, regions, images, sizes
 * and events in memory and answers every path the app's requests use from that state.
 *
 * The app's URLs stay as they are: the server is an HTTPS proxy. apontarProxy() sets
 * https.proxyHost/https.proxyPort to it; it answers CONNECT with 200, then serves the request
 * over TLS with the key pair the build makes for api.digitalocean.com (system property
 * api.stub.keystore), whose certificate is in the trust store surefire hands the JVM.
 */
package digitalocean;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.codehaus.jackson.map.ObjectMapper;

public class DigitalOceanStub {

	private static final char[] SENHA = "changeit".toCharArray();

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<Integer, Map<String, Object>> droplets = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<Integer, Map<String, Object>> regions = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<Integer, Map<String, Object>> images = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<Integer, Map<String, Object>> sizes = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<Integer, Map<String, Object>> events = new LinkedHashMap<Integer, Map<String, Object>>();
	/** Every path asked for, in order, without the query string. */
	public final List<String> pedidos = Collections.synchronizedList(new ArrayList<String>());
	/** Paths (first segment, such as "sizes") that answer HTTP 500. */
	public final Set<String> falhando = Collections.synchronizedSet(new HashSet<String>());

	private String clientId;
	private String apiKey;
	private int proximoId = 100;
	private int proximoIp = 10;
	private ServerSocket servidor;
	private SSLContext ssl;

	public DigitalOceanStub(String clientId, String apiKey) {
		this.clientId = clientId;
		this.apiKey = apiKey;
		adicionar(regions, "New York 1", null);
		adicionar(regions, "Amsterdam 1", null);
		adicionar(regions, "San Francisco 1", null);
		adicionar(images, "Ubuntu 12.04 x64", "Ubuntu").put("public", true);
		adicionar(images, "CentOS 6.4 x64", "CentOS").put("public", true);
		adicionar(images, "Debian 7.0 x64", "Debian").put("public", true);
		adicionarSize("512MB", 1, 20, 0.00744, "5.0");
		adicionarSize("1GB", 1, 30, 0.01488, "10.0");
		adicionarSize("2GB", 2, 40, 0.02976, "20.0");
	}

	private synchronized Map<String, Object> adicionar(Map<Integer, Map<String, Object>> tabela, String nome, String distribuicao) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		int id = proximoId++;
		item.put("id", id);
		item.put("name", nome);
		if (distribuicao != null) {
			item.put("distribution", distribuicao);
		}
		tabela.put(id, item);
		return item;
	}

	private void adicionarSize(String nome, int cpu, int disco, double custoHora, String custoMes) {
		Map<String, Object> size = adicionar(sizes, nome, null);
		size.put("cpu", cpu);
		size.put("disk", disco);
		size.put("cost_per_hour", custoHora);
		size.put("cost_per_month", custoMes);
	}

	/** A droplet the account already has; returns its id. */
	public synchronized int adicionarDroplet(String nome, int sizeId, int imageId, int regionId, String status) {
		Map<String, Object> droplet = adicionar(droplets, nome, null);
		droplet.put("image_id", imageId);
		droplet.put("size_id", sizeId);
		droplet.put("region_id", regionId);
		droplet.put("backups_active", false);
		droplet.put("ip_address", "198.51.100." + (proximoIp++));
		droplet.put("private_ip_address", null);
		droplet.put("locked", false);
		droplet.put("status", status);
		// Every droplet gets this same fixed creation time, whenever it is added, where the live
		// service records when each droplet was really made.
		droplet.put("created_at", "2014-01-01T00:00:00Z");
		return (Integer) droplet.get("id");
	}

	public synchronized Map<String, Object> droplet(int id) {
		return droplets.get(id);
	}

	public synchronized List<Map<String, Object>> droplets() {
		return new ArrayList<Map<String, Object>>(droplets.values());
	}

	public synchronized List<Map<String, Object>> images() {
		return new ArrayList<Map<String, Object>>(images.values());
	}

	public synchronized List<Map<String, Object>> sizes() {
		return new ArrayList<Map<String, Object>>(sizes.values());
	}

	public synchronized List<Map<String, Object>> regions() {
		return new ArrayList<Map<String, Object>>(regions.values());
	}

	/** Revokes the current key: only this one is accepted from now on. */
	public synchronized void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void start() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("api.stub.keystore"));
		try {
			ks.load(in, SENHA);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA);
		ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		servidor = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!servidor.isClosed()) {
					try {
						final Socket s = servidor.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								atender(s);
							}
						}).start();
					} catch (Exception e) {
						// closed
					}
				}
			}
		}, "digitalocean-stub");
		t.setDaemon(true);
		t.start();
	}

	/** Sends the JVM's HTTPS connections through this server. */
	public void apontarProxy() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(servidor.getLocalPort()));
	}

	public void stop() throws Exception {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		servidor.close();
	}

	private void atender(Socket s) {
		try {
			String connect = lerCabecalho(s.getInputStream());
			if (connect == null || !connect.startsWith("CONNECT ")) {
				s.close();
				return;
			}
			OutputStream out = s.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
			tls.setUseClientMode(false);
			String linha = lerCabecalho(tls.getInputStream());
			int codigo = 200;
			Object corpo;
			try {
				String alvo = linha.split(" ")[1];
				corpo = responder(alvo);
				if (corpo == null) {
					codigo = 401;
					corpo = erro("Access Denied");
				}
			} catch (IllegalStateException e) {
				codigo = 500;
				corpo = erro(e.getMessage());
			}
			byte[] json = mapper.writeValueAsBytes(corpo);
			String cabecalho = "HTTP/1.1 " + codigo + (codigo == 200 ? " OK" : " Error") + "\r\n"
					+ "Content-Type: application/json; charset=utf-8\r\n"
					+ "Content-Length: " + json.length + "\r\n"
					+ "Connection: close\r\n\r\n";
			OutputStream tlsOut = tls.getOutputStream();
			tlsOut.write(cabecalho.getBytes(StandardCharsets.US_ASCII));
			tlsOut.write(json);
			tlsOut.flush();
			tls.close();
		} catch (Exception e) {
			try {
				s.close();
			} catch (Exception ignorada) {
				// already closed
			}
		}
	}

	/** Reads a request's head and returns its first line. */
	private static String lerCabecalho(InputStream in) throws Exception {
		StringBuilder linha = new StringBuilder();
		String primeira = null;
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				String l = linha.toString().trim();
				if (l.isEmpty()) {
					break;
				}
				if (primeira == null) {
					primeira = l;
				}
				linha.setLength(0);
			} else {
				linha.append((char) c);
			}
		}
		return primeira;
	}

	private static Map<String, Object> erro(String mensagem) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", "ERROR");
		r.put("error_message", mensagem);
		return r;
	}

	private static Map<String, Object> ok(String chave, Object valor) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", "OK");
		r.put(chave, valor);
		return r;
	}

	/** The reply to one request target, or null when the credentials are refused. */
	synchronized Map<String, Object> responder(String alvo) throws Exception {
		String caminho = alvo;
		Map<String, String> q = new LinkedHashMap<String, String>();
		int i = alvo.indexOf('?');
		if (i >= 0) {
			caminho = alvo.substring(0, i);
			for (String par : alvo.substring(i + 1).split("&")) {
				int j = par.indexOf('=');
				if (j > 0) {
					q.put(par.substring(0, j), URLDecoder.decode(par.substring(j + 1), "UTF-8"));
				}
			}
		}
		List<String> p = new ArrayList<String>();
		for (String parte : caminho.split("/")) {
			if (!parte.isEmpty()) {
				p.add(parte);
			}
		}
		pedidos.add("/" + String.join("/", p));
		if (!clientId.equals(q.get("client_id")) || !apiKey.equals(q.get("api_key"))) {
			return null;
		}
		if (p.isEmpty() || falhando.contains(p.get(0))) {
			throw new IllegalStateException("Internal error");
		}
		String recurso = p.get(0);
		if (recurso.equals("regions")) {
			return ok("regions", regions());
		}
		if (recurso.equals("sizes")) {
			return ok("sizes", sizes());
		}
		if (recurso.equals("images")) {
			if (p.size() == 1) {
				return ok("images", images());
			}
			Map<String, Object> image = images.get(Integer.valueOf(p.get(1)));
			return image == null ? erro("Not Found") : ok("image", image);
		}
		if (recurso.equals("events") && p.size() == 2) {
			return ok("event", lerEvento(Integer.parseInt(p.get(1))));
		}
		if (recurso.equals("droplets")) {
			if (p.size() == 1) {
				return ok("droplets", droplets());
			}
			if (p.get(1).equals("new")) {
				return novaDroplet(q);
			}
			Map<String, Object> droplet = droplets.get(Integer.valueOf(p.get(1)));
			if (droplet == null) {
				return erro("Not Found");
			}
			if (p.size() == 2) {
				return ok("droplet", droplet);
			}
			return ok("event_id", acao(droplet, p.get(2), q));
		}
		return erro("Not Found");
	}

	private Map<String, Object> novaDroplet(Map<String, String> q) {
		int id = adicionarDroplet(q.get("name"), Integer.parseInt(q.get("size_id")),
				Integer.parseInt(q.get("image_id")), Integer.parseInt(q.get("region_id")), "active");
		Map<String, Object> droplet = droplets.get(id);
		if (Boolean.parseBoolean(q.get("private_networking"))) {
			droplet.put("private_ip_address", "10.128.0." + (proximoIp++));
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", id);
		r.put("name", droplet.get("name"));
		r.put("image_id", droplet.get("image_id"));
		r.put("size_id", droplet.get("size_id"));
		r.put("event_id", novoEvento(id));
		return ok("droplet", r);
	}

	private int acao(Map<String, Object> droplet, String acao, Map<String, String> q) {
		Integer id = (Integer) droplet.get("id");
		// The new status is in place as soon as the request is answered, and the droplet is never
		// locked, whereas a real power action takes time to finish; the event returned below only
		// counts reads.
		if (acao.equals("power_on") || acao.equals("power_cycle") || acao.equals("reboot")) {
			droplet.put("status", "active");
		} else if (acao.equals("shutdown") || acao.equals("power_off")) {
			droplet.put("status", "off");
		} else if (acao.equals("destroy")) {
			droplets.remove(id);
		} else if (acao.equals("rename")) {
			droplet.put("name", q.get("name"));
		} else if (acao.equals("resize")) {
			droplet.put("size_id", Integer.valueOf(q.get("size_id")));
		} else if (acao.equals("snapshot")) {
			Map<String, Object> image = adicionar(images, q.get("name"),
					(String) images.get(droplet.get("image_id")).get("distribution"));
			image.put("public", false);
		} else {
			throw new IllegalStateException("Unknown action " + acao);
		}
		return novoEvento(id);
	}

	private int novoEvento(int dropletId) {
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		int id = proximoId++;
		event.put("id", id);
		event.put("action_status", null);
		event.put("droplet_id", dropletId);
		event.put("event_type_id", 1);
		event.put("percentage", 0);
		events.put(id, event);
		return id;
	}

	/** Each read of an event moves it on by half, until it is done. */
	private Map<String, Object> lerEvento(int id) {
		Map<String, Object> event = events.get(id);
		if (event == null) {
			throw new IllegalStateException("No event " + id);
		}
		// Progress moves by 50 on each read rather than with any real work, so a new event reads
		// 50 the first time and 100, with action_status "done", the second time, and every later
		// read stays at 100.
		int percentual = Math.min(100, (Integer) event.get("percentage") + 50);
		event.put("percentage", percentual);
		event.put("action_status", percentual == 100 ? "done" : null);
		return new LinkedHashMap<String, Object>(event);
	}
}
