/*
 * Stand-in (stubs/server, test scope), part of StandIn: the product images of the company's site
 * server (plain HTTP, StandIn.site) and its cloud (HTTPS, StandIn.cloud), as the image download
 * (DownloadProductsImagesFragment: GetProductsImagesTask on the site, ProductImagesTask on the
 * cloud) asks for them. Both serve the same two paths, /LikSys/... on the site (R.string
 * ListOfImagesFilesURI, DownloadProductsImagesURI after "http://ip:webPort") and the same under
 * the cloud's WebURL ".../LikSys" (the ...Cloud strings).
 *
 * The images are the files of the data folder stubs/server/images/<yyyyMMdd>/<item no>.jpg.
 *
 * - processListOfImagesFiles.action (POST, form dirList = "yyyyMMdd,yyyyMMdd,..."): the images
 *   of those days, "<yyyyMMdd>=<file>,<file>;<yyyyMMdd>=..." (days without images left out;
 *   empty when there are none).
 * - processDownloadProductsImages.action (POST, form imageName = "<yyyyMMdd>/<file>"): the
 *   file's bytes; 404 when there is no such image.
 * The cloud also gets registerNo and answers only a registered company (a Company row of
 * standin-data.txt with that companyNo and systemNo): "1001:..." to the list, 404 to an image.
 */
package com.torbeno.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class Images {
	static final File DIR = new File(StandIn.DIR, "images");
	static final String LIST_PATH = "/LikSys/processListOfImagesFiles.action";
	static final String IMAGE_PATH = "/LikSys/processDownloadProductsImages.action";

	/** Serves the image list and the images on the site server and on the cloud. */
	static void serve(StandIn standIn) {
		standIn.serve(standIn.site, LIST_PATH, Images::list);
		standIn.serve(standIn.cloud, LIST_PATH, params -> Stock.registered(standIn, params)
				? list(params)
				: "1001:unknown company " + params.get("registerNo"));
		standIn.site.createContext(IMAGE_PATH, exchange -> image(exchange, null));
		standIn.cloud.createContext(IMAGE_PATH, exchange -> image(exchange, standIn));
	}

	static String list(Map<String, String> params) {
		StringBuilder answer = new StringBuilder();
		for (String day : params.get("dirList").split(",")) {
			File[] files = day.isEmpty() ? null : new File(DIR, day).listFiles((dir, name) -> name.endsWith(".jpg"));
			if (files == null || files.length == 0) {
				continue;
			}
			Arrays.sort(files);
			answer.append(answer.length() == 0 ? "" : ";").append(day).append('=');
			for (int i = 0; i < files.length; i++) {
				answer.append(i == 0 ? "" : ",").append(files[i].getName());
			}
		}
		return answer.toString();
	}

	/** Sends the image named by imageName; the cloud (standIn given) only to a registered company. */
	static void image(HttpExchange exchange, StandIn standIn) throws IOException {
		try {
			Map<String, String> params = StandIn.params(exchange);
			File file = new File(DIR, String.valueOf(params.get("imageName")));
			boolean found = file.isFile()
					&& file.getCanonicalPath().startsWith(DIR.getCanonicalPath() + File.separator)
					&& (standIn == null || Stock.registered(standIn, params));
			byte[] body = found ? Files.readAllBytes(file.toPath())
					: ("no image " + params.get("imageName")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", found ? "image/jpeg" : "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}
}
