package server;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: files. Image upload
 * (/res/uploadImg.do) and download (GET /res/img.do?no=id[&flag=0], the app's HEAD_URL; flag=0,
 * the thumbnail, gets the same bytes), the version file /version.xml (GBK, from the seed's
 * "version" setting, never newer than the app so no update is forced) and the download page.
 */
public class ResArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/res/img.do", this::image);
		r.put("/res/uploadImg.do", this::uploadImg);
		r.put("/version.xml", this::version);
		r.put("/download.html", this::download);
	}

	Object image(Call c) {
		Store.Image img = c.store.image(c.query.get("no"));
		if (img == null) {
			return new Call.Raw(404, "no such image".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
		}
		return new Call.Raw(200, img.data, img.contentType());
	}

	/** One file part → {code 0, obj: the stored image's id}. */
	Object uploadImg(Call c) {
		Call.Part part = c.file();
		if (part == null || part.data.length == 0) {
			return Wire.fail(-1, "没有图片");
		}
		String owner = part.filename == null ? null : part.filename.replaceFirst("\\.[^.]*$", "");
		JsonObject res = Wire.ok();
		res.addProperty("obj", c.store.putImage(part.data, owner, c.texts.get("type")));
		return res;
	}

	Object version(Call c) {
		JsonObject v = c.store.setting("version");
		if (v == null) {
			v = new JsonObject();
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<update>\n");
		element(xml, "version", String.valueOf(Wire.num(v, "version", 1)));
		element(xml, "name", Wire.str(v, "name"));
		element(xml, "url", c.base + "/download.html");
		element(xml, "txtOne", Wire.str(v, "txtOne"));
		element(xml, "txtTwo", Wire.str(v, "txtTwo"));
		element(xml, "txtThree", Wire.str(v, "txtThree"));
		xml.append("</update>\n");
		return new Call.Raw(200, xml.toString().getBytes(Charset.forName("GBK")), "text/xml; charset=GBK");
	}

	/** The app's download page; ?loveNo= names the friend who shared it. */
	Object download(Call c) {
		JsonObject inviter = c.store.first("users", "loveNo", c.query.get("loveNo"));
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
				+ "<title>下载</title></head><body>\n<h1>下载应用</h1>\n");
		if (inviter != null) {
			html.append("<p>好友 ").append(escape(Wire.str(inviter, "nickName"))).append(" 邀请你加入，密友编号 ")
					.append(escape(Wire.str(inviter, "loveNo"))).append("</p>\n");
		}
		html.append("<p>本机的演示服务器不提供安装包。</p>\n</body></html>\n");
		return new Call.Raw(200, html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>').append(escape(value == null ? "" : value)).append("</")
				.append(name).append(">\n");
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
