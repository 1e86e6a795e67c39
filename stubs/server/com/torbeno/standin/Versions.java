/*
 * Stand-in (stubs/server, test scope), part of StandIn: the app's upgrade server, as the company's
 * site server (plain HTTP, StandIn.site) and its cloud (HTTPS, StandIn.cloud) answer
 * VersionCheckTask/UpdateChecker and ApkDownloadTask/ApkDownloadTask2. Both serve
 * /LikSys/fetchApkInfo.action (R.string.fetchApkInfoAction after "http://ip:webPort", and
 * R.string.fetchApkInfoActionCloud after the cloud's WebURL ".../LikSys") and
 * /LikSys/downloadApk.action (R.string.downloadApkAction, downloadApkActionCloud).
 *
 * Request (POST form): siteName, systemNo, apkFileName; the cloud also gets registerNo and answers
 * only a registered company. Data: the Apk rows of stubs/server/standin-versions.txt.
 * - fetchApkInfo: <Root><ReturnCode>0000</ReturnCode><FileSize>n</FileSize> and every other
 *   column of the row (Version, WillDataBeDelete, ResetSetting, H..., U...) as an element</Root>,
 *   UTF-8 (what the app's Codec.decode reads); "2001" without a Version when no row names the APK.
 * - downloadApk: the bytes of the row's file; the cloud sends them deflated (the app inflates).
 */
package com.torbeno.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;

class Versions {
	static final String INFO_PATH = "/LikSys/fetchApkInfo.action";
	static final String DOWNLOAD_PATH = "/LikSys/downloadApk.action";

	static void serve(StandIn standIn) {
		standIn.serve(standIn.site, INFO_PATH, params -> info(standIn, params));
		standIn.serve(standIn.cloud, INFO_PATH, params -> Stock.registered(standIn, params)
				? info(standIn, params)
				: "<Root><ReturnCode>1001</ReturnCode></Root>");
		standIn.site.createContext(DOWNLOAD_PATH, exchange -> download(standIn, exchange, false));
		standIn.cloud.createContext(DOWNLOAD_PATH, exchange -> download(standIn, exchange, true));
	}

	static Map<String, String> apk(StandIn standIn, Map<String, String> params) {
		for (Map<String, String> row : standIn.rows("Apk")) {
			if (row.get("apkFileName").equals(params.get("apkFileName"))) {
				return row;
			}
		}
		return null;
	}

	static String info(StandIn standIn, Map<String, String> params) {
		Map<String, String> row = apk(standIn, params);
		if (row == null) {
			return "<Root><ReturnCode>2001</ReturnCode></Root>";
		}
		StringBuilder xml = new StringBuilder("<Root><ReturnCode>0000</ReturnCode>");
		xml.append("<FileSize>").append(new File(StandIn.DIR, row.get("file")).length()).append("</FileSize>");
		for (Map.Entry<String, String> column : row.entrySet()) {
			if (!column.getKey().equals("apkFileName") && !column.getKey().equals("file")) {
				xml.append('<').append(column.getKey()).append('>').append(column.getValue())
						.append("</").append(column.getKey()).append('>');
			}
		}
		return xml.append("</Root>").toString();
	}

	static void download(StandIn standIn, HttpExchange exchange, boolean cloud) throws IOException {
		try {
			Map<String, String> params = StandIn.params(exchange);
			Map<String, String> row = apk(standIn, params);
			if (row == null || (cloud && !Stock.registered(standIn, params))) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(new File(StandIn.DIR, row.get("file")).toPath());
			if (cloud) {
				ByteArrayOutputStream deflated = new ByteArrayOutputStream();
				try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
					out.write(body);
				}
				body = deflated.toByteArray();
			}
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}
}
