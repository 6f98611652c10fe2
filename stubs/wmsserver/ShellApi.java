/*
 * Stand-in for the app's WMS backend (the real one can't be had), written from the app's requests:
 * the app shell. Mac login, device registration, user login, base-data download, log upload,
 * version check and the update file download.
 */
package wmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

import wmsserver.WmsServer.Api;
import wmsserver.WmsServer.Part;
import wmsserver.WmsServer.Req;
import wmsserver.WmsServer.Rs;

import static wmsserver.WmsServer.put;

public class ShellApi {

	/**
	 * The update file served at the offered version's appFliepath. It is a small placeholder text file, NOT a real APK: the app downloads it, finds no
	 * matching signature and does not install it.
	 */
	public static final String PLACEHOLDER_UPDATE_FILE = "update-placeholder.bin";

	private final Store store;

	public ShellApi(Store store) {
		this.store = store;
	}

	public void register(Map<String, Api> routes) {
		routes.put("/wms/user/domaclogin.do", new Api() {
			public Rs call(Req r) {
				return macLogin(r);
			}
		});
		routes.put("/wms/user/register.do", new Api() {
			public Rs call(Req r) {
				return register(r);
			}
		});
		routes.put("/wms/user/userlogin.do", new Api() {
			public Rs call(Req r) {
				return userLogin(r);
			}
		});
		routes.put("/wms/syssetting/downloadcddata.do", new Api() {
			public Rs call(Req r) {
				return downloadBaseData(r);
			}
		});
		routes.put("/devlog/uploaddevlog.do", new Api() {
			public Rs call(Req r) {
				return uploadLog(r);
			}
		});
		routes.put("/wms/user/getver.do", new Api() {
			public Rs call(Req r) {
				return getVersion(r);
			}
		});
	}

	/** The file whose bytes are served as the update package. */
	static File updateFile(Store store) {
		return new File(store.baseDir, PLACEHOLDER_UPDATE_FILE);
	}

	/** entity {usr, dev, menu} of a device and its user. */
	private JsonObject session(Store.Device d, Store.User u) {
		JsonObject usr = new JsonObject();
		put(usr, "usrid", u.id);
		put(usr, "usrnm", u.name);
		put(usr, "usrph", u.phone);
		put(usr, "usrrl", u.role);
		JsonObject dev = new JsonObject();
		put(dev, "devMac", d.mac);
		put(dev, "devCd", d.devCd);
		put(dev, "plant", d.plant);
		JsonArray menu = new JsonArray();
		for (String code : u.menu) {
			JsonObject m = new JsonObject();
			put(m, "pagecd", code);
			menu.add(m);
		}
		JsonObject e = new JsonObject();
		e.add("usr", usr);
		e.add("dev", dev);
		e.add("menu", menu);
		return e;
	}

	Rs macLogin(Req r) {
		String mac = r.opt("mac");
		if (mac.isEmpty()) return Rs.error("ERR_100001", "未获取到设备号，请先注册设备！");
		Store.Device d = store.device(mac);
		if (d == null) return Rs.error("ERR_100001", "设备未注册，请先注册！");
		Store.User u = store.user(d.userId);
		if (u == null) return Rs.error("ERR_100005", "设备未绑定有效用户，请登录！");
		if (u.disabled) return Rs.error("ERR_100003", "用户已停用！");
		return Rs.ok("登录成功").entity(session(d, u));
	}

	Rs register(Req r) {
		String mac = r.opt("mac");
		String name = r.first("devuser", "username");
		String phone = r.opt("phone");
		String pwd = r.opt("pwd");
		String plant = r.opt("plant");
		String key = r.opt("devkey");
		if (mac.isEmpty()) return Rs.error("未获取到设备号，无法注册！");
		if (name.isEmpty()) return Rs.error("请输入用户名！");
		if (pwd.isEmpty()) return Rs.error("请输入密码！");
		if (plant.isEmpty()) return Rs.error("请选择工厂！");
		if (store.registrationKey == null || !store.registrationKey.equals(key)) {
			return Rs.error("验证码错误，注册失败！");
		}
		Store.User u = store.userByLogin(name);
		if (u != null) {
			if (!pwd.equals(u.password)) return Rs.error("用户已存在，密码不正确！");
			if (u.disabled) return Rs.error("用户已停用！");
			if (!phone.isEmpty()) u.phone = phone;
		} else {
			u = new Store.User();
			int n = store.users.size() + 1;
			while (store.user(String.format("U%04d", n)) != null) n++;
			u.id = String.format("U%04d", n);
			u.name = name;
			u.phone = phone;
			u.password = pwd;
			u.role = store.newUserRole;
			u.menu.addAll(store.newUserMenu);
			store.users.add(u);
		}
		Store.Device d = store.device(mac);
		if (d == null) {
			d = new Store.Device();
			d.mac = mac;
			d.devCd = newDevCd(plant);
			d.regTime = Store.now14();
			store.devices.add(d);
		}
		d.plant = plant;
		d.userId = u.id;
		d.phoneos = r.opt("phoneos");
		d.phonesysver = r.opt("phonesysver");
		d.phonebrand = r.opt("phonebrand");
		d.phonedisp = r.opt("phonedisp");
		d.appversion = r.opt("appversion");
		return Rs.ok("注册成功").entity(session(d, u));
	}

	private String newDevCd(String plant) {
		int n = store.devices.size() + 1;
		while (devCdTaken(String.format("PDA%s%03d", plant, n))) n++;
		return String.format("PDA%s%03d", plant, n);
	}

	private boolean devCdTaken(String cd) {
		for (Store.Device d : store.devices) if (cd.equals(d.devCd)) return true;
		return false;
	}

	Rs userLogin(Req r) {
		// The login is read from the POST body; one that carries its fields in the URL is refused.
		if (r.query != null) return Rs.error("登录须以POST表单提交！");
		String mac = r.opt("mac");
		String login = r.opt("devuser");
		String pwd = r.opt("devpwd");
		Store.Device d = store.device(mac);
		if (d == null) return Rs.error("ERR_100001", "设备未注册，请先注册！");
		if (login.isEmpty()) return Rs.error("请输入用户名！");
		Store.User u = store.userByLogin(login);
		if (u == null || !pwd.equals(u.password)) return Rs.error("ERR_100002", "用户名或密码错误！");
		if (u.disabled) return Rs.error("ERR_100003", "用户已停用！");
		d.userId = u.id;
		if (!r.opt("phoneos").isEmpty()) d.phoneos = r.opt("phoneos");
		if (!r.opt("phonesysver").isEmpty()) d.phonesysver = r.opt("phonesysver");
		if (!r.opt("phonebrand").isEmpty()) d.phonebrand = r.opt("phonebrand");
		if (!r.opt("phonedisp").isEmpty()) d.phonedisp = r.opt("phonedisp");
		return Rs.ok("登录成功").entity(session(d, u));
	}

	Rs downloadBaseData(Req r) {
		Store.Device d = store.device(r.opt("mac"));
		String plant = d != null ? d.plant : r.opt("plant");
		if (plant == null || plant.isEmpty()) return Rs.error("设备未注册，无法下载基础数据！");
		JsonArray whlist = new JsonArray();
		JsonArray sitelist = new JsonArray();
		for (Store.Warehouse w : store.warehouses) {
			if (!plant.equals(w.plant)) continue;
			JsonObject o = new JsonObject();
			put(o, "id", w.id);
			put(o, "whcd", w.whcd);
			put(o, "whname", w.whname);
			whlist.add(o);
			for (Store.Location l : store.locations) {
				if (!w.whcd.equals(l.whcd)) continue;
				JsonObject s = new JsonObject();
				put(s, "id", l.id);
				put(s, "whcd", l.whcd);
				put(s, "lccd", l.lccd);
				put(s, "lcname", l.lcname);
				put(s, "lcIsuse", l.lcIsuse);
				sitelist.add(s);
			}
		}
		JsonObject e = new JsonObject();
		e.add("whlist", whlist);
		e.add("sitelist", sitelist);
		if ("1".equals(r.opt("getmaterial"))) {
			JsonArray mats = new JsonArray();
			for (Store.Material m : store.materials) {
				JsonObject o = new JsonObject();
				put(o, "id", m.id);
				put(o, "matnr", m.matnr);
				put(o, "matnrgrp", m.matnrgrp);
				put(o, "descr", m.descr);
				put(o, "matnrea", m.unit);
				mats.add(o);
			}
			e.add("materiallist", mats);
		}
		return Rs.ok().entity(e);
	}

	Rs uploadLog(Req r) {
		String mac = r.opt("mac");
		String time = Store.now14();
		int n = 0;
		for (Part p : r.files) {
			if (!"logfile".equals(p.name)) continue;
			addLog(r, mac, p.filename, p.data, time);
			n++;
		}
		// The background service sends one log as fields: filename and logcontent.
		if (!r.opt("filename").isEmpty()) {
			addLog(r, mac, r.opt("filename"), r.opt("logcontent").getBytes(java.nio.charset.StandardCharsets.UTF_8), time);
			n++;
		}
		return Rs.ok(String.format("日志上传成功，共%d个文件", n));
	}

	private void addLog(Req r, String mac, String filename, byte[] data, String time) {
		Store.UploadedLog l = new Store.UploadedLog();
		l.mac = mac;
		l.plant = r.opt("jgdm");
		l.apptype = r.opt("apptype");
		l.filename = filename;
		l.data = data;
		l.time = time;
		store.uploadedLogs.add(l);
	}

	Rs getVersion(Req r) {
		Store.AppVersion v = store.appVersion;
		if (v == null || v.version == null || v.version.isEmpty()) return Rs.error("暂无版本信息");
		JsonObject e = new JsonObject();
		put(e, "appVersion", v.version);
		put(e, "appFilename", v.filename);
		put(e, "appFliepath", v.filepath);
		put(e, "appDescr", v.descr);
		return Rs.ok().entity(e);
	}
}
