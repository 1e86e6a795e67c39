/*
 * Stand-in (stubs/server, test scope): the photo uploads of the company's site server and cloud.
 * The app posts each photo as the raw JPEG body, its parameters in the query string (see
 * R.string.ProcessImagesUploadURI and processHEBImagesUploadURI and their ...Cloud twins):
 *
 * - processImagesUpload.action (site: /LikSys/processImagesUpload.action over HTTP; cloud: the same
 *   path under WebURL, with registerNo): imageName, companyID, userNo and the directory names
 *   dirName1..3 the photo was filed under. The file is kept as
 *   <companyID>/<userNo>[/<dirName1>[/<dirName2>[/<dirName3>]]]/<imageName>.
 * - processHEBImagesUpload.action (the same two places): fileName, userNo, dir (the photo's folder
 *   below its date folder), takePhotoId and customerId when the tablet logged them. The file is
 *   kept as heb/<userNo><dir>/<fileName>.
 *
 * Files go under target/standin-photos/<site port>/ (one folder per stand-in run);
 * Photos.of(standIn).getUploads() gives each upload's parameters with "file", the path it was
 * kept under. Answers "0000:OK", or "9001:..." when a parameter is missing or a name would leave
 * that folder.
 */
package com.torbeno.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Photos {
	private static final Map<StandIn, Photos> served = Collections.synchronizedMap(new WeakHashMap<StandIn, Photos>());
	final File root;
	final List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();

	Photos(File root) {
		this.root = root;
	}

	/** Serves the upload paths on the stand-in's site server and cloud. */
	static Photos serve(StandIn standIn) {
		Photos photos = new Photos(new File("target/standin-photos/" + standIn.getSitePort()));
		for (HttpServer server : new HttpServer[] { standIn.site, standIn.cloud }) {
			server.createContext("/LikSys/processImagesUpload.action", exchange -> photos.receive(exchange, false));
			server.createContext("/LikSys/processHEBImagesUpload.action", exchange -> photos.receive(exchange, true));
		}
		served.put(standIn, photos);
		return photos;
	}

	/** The photo uploads of a started stand-in. */
	public static Photos of(StandIn standIn) {
		return served.get(standIn);
	}

	/** Each upload received: its query parameters, and "file", where it was kept. */
	public List<Map<String, String>> getUploads() {
		return uploads;
	}

	/** Where the uploads are kept. */
	public File getRoot() {
		return root;
	}

	void receive(HttpExchange exchange, boolean heb) throws IOException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			StandIn.decode(params, exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			String answer;
			File file = heb ? hebFile(params) : imageFile(params);
			if (file == null || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
				exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
				answer = "9001:bad upload parameters";
			} else {
				file.getParentFile().mkdirs();
				try (InputStream in = exchange.getRequestBody()) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				params.put("file", file.getPath());
				uploads.add(params);
				answer = "0000:OK";
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	File imageFile(Map<String, String> params) {
		if (params.get("imageName") == null || params.get("companyID") == null || params.get("userNo") == null) {
			return null;
		}
		File dir = new File(new File(root, params.get("companyID")), params.get("userNo"));
		for (String name : new String[] { "dirName1", "dirName2", "dirName3" }) {
			if (params.get(name) != null) {
				dir = new File(dir, params.get(name));
			}
		}
		return new File(dir, params.get("imageName"));
	}

	File hebFile(Map<String, String> params) {
		if (params.get("fileName") == null || params.get("dir") == null || params.get("userNo") == null) {
			return null;
		}
		return new File(new File(new File(root, "heb"), params.get("userNo") + params.get("dir")), params.get("fileName"));
	}
}
