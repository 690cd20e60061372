/*
 * Stand-in for the feedback (player support) service. The discovery answer at
 * http://login.example:8080/dynamic/ifeedback names a TCP port on 127.0.0.1, where the service
 * speaks the binary little-endian protocol of com.qualelio.android.feedback.net: a request is an
 * 18-byte head (int length, short command, int serial, int userid, short, short) and the body its
 * request class writes; an answer is an 18-byte head (int length, int return, short command,
 * short 0, short inform, int userid) and the body its response class reads. A connection stays open
 * between requests. Tickets and their messages live in memory; the FAQ categories and entries, the
 * service message and the contacts come from feedback-data.txt beside this file. Pictures for
 * tickets are uploaded to http://upload.example/wx_upload.cgi.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class FeedbackEndpoints {
	static final String DATA = "stubs/server/stubserver/feedback-data.txt";
	/** The most a client reads as one packet. */
	static final int MAX_PACKET = 4096;

	/** A ticket as filed, with its messages; public for the tests to look at. */
	public static final class Ticket {
		public final int id;
		public final int userid;
		public String identify, title, contact, picture, userName, channelId, serverId;
		public byte type;
		public final List<String[]> messages = new ArrayList<String[]>(); // time, writer, text
		/** Messages the player has fetched in a view so far. */
		int seen;

		Ticket(int id, int userid) {
			this.id = id;
			this.userid = userid;
		}
	}

	private static final AtomicInteger connections = new AtomicInteger();
	/** Set by a test: the next request's connection is closed without an answer. */
	private static final AtomicBoolean dropNext = new AtomicBoolean();
	private static final AtomicInteger nextTicket = new AtomicInteger(1000);
	/** Ticket ids handed out, by id; filed once their new-ticket request comes. */
	private static final Map<Integer, Ticket> reserved = new ConcurrentHashMap<Integer, Ticket>();
	private static final Map<Integer, Ticket> tickets = new ConcurrentHashMap<Integer, Ticket>();
	private static final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

	private FeedbackEndpoints() { }

	static void register(StubServer server) throws IOException {
		final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final String address = "127.0.0.1:" + listener.getLocalPort();
		daemon(() -> {
			while (true) {
				Socket client = listener.accept();
				daemon(() -> serve(client));
			}
		});
		// a name line, then its address line
		server.route("login.example", "/dynamic/ifeedback", request -> StubServer.Response.text("ifeedback\r\n" + address));
		server.route("upload.example", "/wx_upload.cgi", request -> {
			String url = "http://upload.example/pictures/" + (pictures.size() + 1) + ".jpg";
			pictures.put(url, request.body);
			return StubServer.Response.text(url);
		});
	}

	public static int openConnections() {
		return connections.get();
	}

	public static void dropNextRequest() {
		dropNext.set(true);
	}

	public static Ticket ticket(int id) {
		return tickets.get(id);
	}

	public static byte[] picture(String url) {
		return pictures.get(url);
	}

	interface Task {
		void run() throws IOException;
	}

	private static void daemon(Task task) {
		Thread thread = new Thread(() -> {
			try {
				task.run();
			} catch (IOException e) {
				System.out.println("[feedback] " + e);
			}
		}, "stub-feedback");
		thread.setDaemon(true);
		thread.start();
	}

	private static void serve(Socket client) throws IOException {
		connections.incrementAndGet();
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			while (true) {
				byte[] head = new byte[4];
				try {
					in.readFully(head);
				} catch (EOFException e) {
					return;
				}
				byte[] packet = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
				System.arraycopy(head, 0, packet, 0, 4);
				in.readFully(packet, 4, packet.length - 4);
				if (dropNext.compareAndSet(true, false)) {
					return;
				}
				out.write(answer(ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN)));
				out.flush();
			}
		} finally {
			client.close();
			connections.decrementAndGet();
		}
	}

	private static synchronized byte[] answer(ByteBuffer request) throws IOException {
		int command = request.getShort(4);
		int userid = request.getInt(10);
		request.position(18);
		ByteBuffer body = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
		int result = 0;
		System.out.println("[feedback] command " + command + " from user " + userid);
		switch (command) {
		case 1009: // login: identify
			break;
		case 1013: { // service message and contacts: gamename, language
			String language = skipAndRead(request, 32, 8);
			List<String[]> info = data("info", language);
			text(body, info.isEmpty() ? "" : info.get(0)[2]);
			List<String[]> contacts = data("contact", language);
			body.putShort((short) contacts.size());
			for (String[] contact : contacts) {
				text(body, contact[2]);
			}
			break;
		}
		case 1014: { // unread: tickets with messages not yet viewed
			int unread = 0;
			for (Ticket ticket : tickets.values()) {
				if (ticket.userid == userid && ticket.seen < ticket.messages.size()) {
					unread++;
				}
			}
			body.putInt(unread);
			break;
		}
		case 1007: { // categories: gamename, language
			List<String[]> categories = data("category", skipAndRead(request, 32, 8));
			body.putShort((short) categories.size());
			for (String[] category : categories) {
				body.putInt(Integer.parseInt(category[2]));
				text(body, category[3]);
			}
			break;
		}
		case 1011: // a category's entries: gamename, language, int category
		case 1012: { // search: gamename, language, keywords
			String language = skipAndRead(request, 32, 8);
			String wanted = command == 1011 ? String.valueOf(request.getInt()) : string(request, 64).toLowerCase();
			List<String[]> found = new ArrayList<String[]>();
			for (String[] faq : data("faq", language)) {
				if (command == 1011 ? faq[2].equals(wanted)
						: (faq[3] + "\n" + faq[4]).toLowerCase().contains(wanted)) {
					found.add(faq);
				}
			}
			body.putShort((short) found.size());
			for (String[] faq : found) {
				text(body, faq[3]);
				text(body, faq[4]);
			}
			break;
		}
		case 1008: { // a new ticket's id: gamename, identify
			Ticket ticket = new Ticket(nextTicket.incrementAndGet(), userid);
			reserved.put(ticket.id, ticket);
			body.putInt(ticket.id);
			break;
		}
		case 1001: { // new ticket: gamename, identify, ticketid, type, title, contact, picture, message
			request.position(18 + 32);
			String identify = string(request, 64);
			Ticket ticket = reserved.get(request.getInt());
			if (ticket == null || ticket.userid != userid) {
				result = 1;
				break;
			}
			reserved.remove(ticket.id);
			ticket.identify = identify;
			ticket.type = request.get();
			ticket.title = string(request, 64);
			ticket.contact = string(request, 64);
			ticket.picture = string(request, 128);
			String message = text(request);
			// the game sends {"channelId":..,"serverId":..,"userName":"..","content":".."}
			ticket.channelId = jsonField(message, "channelId");
			ticket.serverId = jsonField(message, "serverId");
			ticket.userName = jsonField(message, "userName");
			String content = jsonField(message, "content");
			ticket.messages.add(new String[] { now(), ticket.userName, content == null ? message : content });
			tickets.put(ticket.id, ticket);
			break;
		}
		case 1002: { // a page of tickets, newest first: gamename, identify, start, count
			request.position(18 + 32 + 64);
			int start = request.getInt();
			int count = request.getInt();
			List<Ticket> mine = new ArrayList<Ticket>();
			for (Ticket ticket : tickets.values()) {
				if (ticket.userid == userid) {
					mine.add(ticket);
				}
			}
			mine.sort((a, b) -> b.id - a.id);
			List<Ticket> page = mine.subList(Math.min(start, mine.size()), Math.min(start + count, mine.size()));
			body.putInt(start);
			body.putInt(mine.size());
			body.putShort((short) page.size());
			for (Ticket ticket : page) {
				String[] first = ticket.messages.get(0);
				// a preview, so that a page fits a packet
				String preview = first[2].length() > 60 ? first[2].substring(0, 60) + "..." : first[2];
				ticketObject(body, ticket.id, first[0], ticket.title, preview);
			}
			break;
		}
		case 1003: { // a ticket's messages, oldest first: gamename, ticketid
			request.position(18 + 32);
			Ticket ticket = tickets.get(request.getInt());
			List<String[]> messages = ticket == null || ticket.userid != userid ? new ArrayList<String[]>() : ticket.messages;
			// the newest messages that fit a packet
			int from = messages.size();
			for (int size = 18 + 2; from > 0; from--) {
				String[] message = messages.get(from - 1);
				size += 16 + 4 + (message[1] + message[2]).getBytes(StandardCharsets.UTF_8).length;
				if (size > MAX_PACKET) {
					break;
				}
			}
			body.putShort((short) (messages.size() - from));
			for (String[] message : messages.subList(from, messages.size())) {
				ticketObject(body, ticket.id, message[0], message[1], message[2]);
			}
			if (ticket != null && ticket.userid == userid) {
				ticket.seen = messages.size();
			}
			break;
		}
		case 1004: { // the player's reply: gamename, ticketid, content
			request.position(18 + 32);
			Ticket ticket = tickets.get(request.getInt());
			if (ticket == null || ticket.userid != userid) {
				result = 1;
			} else {
				ticket.messages.add(new String[] { now(), ticket.userName, text(request) });
			}
			break;
		}
		default:
			result = 1;
		}
		byte[] answer = new byte[18 + body.position()];
		ByteBuffer out = ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(answer.length).putInt(result).putShort((short) command).putShort((short) 0).putShort((short) 0).putInt(userid);
		out.put(body.array(), 0, body.position());
		return answer;
	}

	/** The data file's lines of kind in language, split at tabs. */
	private static List<String[]> data(String kind, String language) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (fields[0].equals(kind) && fields.length > 2 && fields[1].equals(language)) {
				lines.add(fields);
			}
		}
		return lines;
	}

	private static String skipAndRead(ByteBuffer request, int skip, int size) {
		request.position(request.position() + skip);
		return string(request, size);
	}

	/** A fixed field of size bytes, zero-padded. */
	private static String string(ByteBuffer buffer, int size) {
		byte[] bytes = new byte[size];
		buffer.get(bytes);
		int length = 0;
		while (length < size && bytes[length] != 0) {
			length++;
		}
		return new String(bytes, 0, length, StandardCharsets.UTF_8);
	}

	/** A text: its byte count as a short, then its UTF-8 bytes. */
	private static String text(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.getShort() & 0xffff];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void text(ByteBuffer buffer, String value) {
		byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
		buffer.putShort((short) bytes.length).put(bytes);
	}

	private static void ticketObject(ByteBuffer body, int id, String time, String title, String message) {
		body.putInt(id).putLong(Long.parseLong(time));
		text(body, title);
		text(body, message);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A field of a flat JSON object: a string's value unescaped, or a number as written. */
	static String jsonField(String json, String name) {
		int at = json.indexOf("\"" + name + "\":");
		if (at < 0) {
			return null;
		}
		int i = at + name.length() + 3;
		if (json.charAt(i) != '"') {
			int end = i;
			while (end < json.length() && ",}".indexOf(json.charAt(end)) < 0) {
				end++;
			}
			return json.substring(i, end).trim();
		}
		StringBuilder value = new StringBuilder();
		for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
			char c = json.charAt(i);
			if (c == '\\') {
				c = json.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
					i += 4;
				} else {
					int escape = "nrtbf".indexOf(c);
					c = escape < 0 ? c : "\n\r\t\b\f".charAt(escape);
				}
			}
			value.append(c);
		}
		return value.toString();
	}
}
