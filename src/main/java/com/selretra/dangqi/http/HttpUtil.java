/*
 * Builds the server addresses at class load and sends multipart/form-data POSTs over
 * HttpURLConnection, blocking the caller until the whole reply has been read. post writes the two
 * text parts through writeText and each file inline, closes the request, then reads the body back
 * as UTF-8 whatever the status. The static address fields depend on one another in declaration
 * order: BASE_URL uses MSG_URL and PORT declared above it, so moving it higher would build it from
 * null and 0.
 */
package com.selretra.dangqi.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

/**
 * Where the app's server is, and the synchronous multipart upload used by the screens that send
 * images. Every address comes from one setting: the server runs on this machine (loopback) at the
 * port of the system property dangqi.server.port (default 8089), read once when the class loads,
 * that is before HttpApi builds its addresses from BASE_URL.
 */
public class HttpUtil {

	/** Port of the server, from the system property dangqi.server.port. */
	public static final int PORT = Integer.getInteger("dangqi.server.port", 8089);

	/** Host name of the server (this machine), also the host of the message socket. */
	public static String MSG_URL = InetAddress.getLoopbackAddress().getHostAddress();

	/** Port of the message socket, from the system property dangqi.socket.port. */
	public static final int MSG_PORT = Integer.getInteger("dangqi.socket.port", 8182);

	/** Server root, no trailing slash. */
	public static String BASE_URL = "http://" + MSG_URL + ":" + PORT;

	/** Image download prefix: the image id follows, then optionally "&flag=0" for a thumbnail. */
	public static String HEAD_URL = BASE_URL + "/res/img.do?no=";

	/** Prefix for images on the device's own storage. */
	public static String HEAD_URL_LOCAL = "file://";

	/** The app's download page, shared with friends. */
	public static String DOWNLOAD_URL = BASE_URL + "/download.html";

	/**
	 * Marks the start of every part and, with a trailing "--", the end of the form. It must not
	 * occur inside any part, file bytes included.
	 */
	private static final String BOUNDARY = "----dangqiFormBoundary7d9a";

	/**
	 * Multipart framing needs CRLF line ends, not a bare newline.
	 */
	private static final String END = "\r\n";

	public static String post(String url, List<File> files, String json, Object extra) throws IOException {
		// Defaults: an empty image type and a file part named "file".
		return post(url, files, json, "", extra, "file");
	}

	/**
	 * Posts a multipart form: the text part "json" holds the request, the text part "type" the
	 * image type, and each file goes in a part named fileField. Returns the reply body.
	 */
	public static String post(String url, List<File> files, String json, String imgType, Object extra,
			String fileField) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 seconds to connect, and 30 seconds of waiting for data on each read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Every request header is set before the output stream is opened; HttpURLConnection
		// refuses new request properties once connected.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			// Text parts come first in a fixed order, json and then type, before any file.
			writeText(out, "json", json);
			writeText(out, "type", imgType == null ? "" : imgType);
			if (files != null) {
				for (File file : files) {
					// Null entries and paths that are not regular files, such as missing files or
					// directories, are skipped without error, so the form may hold fewer files
					// than the list.
					if (file == null || !file.isFile()) {
						continue;
					}
					out.writeBytes("--" + BOUNDARY + END);
					// The filename goes through getBytes("UTF-8") because writeBytes keeps only
					// the low byte of each char and would mangle a non-ASCII name.
					out.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
							+ file.getName() + "\"" + END).getBytes("UTF-8"));
					out.writeBytes("Content-Type: application/octet-stream" + END + END);
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							// Copied in 8 KB chunks, so a large image is never held whole in
							// memory.
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// The CRLF that ends this part's content before the next boundary.
					out.writeBytes(END);
				}
			}
			// The closing boundary, "--" + BOUNDARY + "--", tells the server that no parts follow.
			out.writeBytes("--" + BOUNDARY + "--" + END);
			out.flush();
		} finally {
			out.close();
		}
		// Asked only after the body is fully written and closed. A status of 400 or above reads
		// the error stream instead, so an error reply such as a 404 page comes back as a string
		// rather than as an exception.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// getErrorStream can be null when there is no error body; the null check then ends the
			// loop and an empty string is returned.
			while (in != null && (n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			if (in != null) {
				in.close();
			}
			// The connection is dropped even when reading fails.
			conn.disconnect();
		}
	}

	private static void writeText(DataOutputStream out, String name, String value) throws IOException {
		out.writeBytes("--" + BOUNDARY + END);
		// The name goes through writeBytes, so only ASCII names such as "json" and "type" come
		// through intact.
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + END);
		out.writeBytes("Content-Type: text/plain; charset=UTF-8" + END + END);
		// A null value becomes an empty part; the value itself is UTF-8 encoded.
		out.write((value == null ? "" : value).getBytes("UTF-8"));
		out.writeBytes(END);
	}
}
