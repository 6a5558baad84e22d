#!/usr/bin/env python3
"""Stand-in for the university portal server, which can't be had here.

A small working replacement the app talks to through SeuHttpClient: every endpoint is
/mobile/<Urls field name>, requests are form-encoded POSTs (or GETs), answers are JSON objects in
envelope A {"result","reason","data"} or, for sign-in state, sign-in and points, envelope B
{"resultCode","errorMsg","result":{"data"}}. State (accounts, sessions, codes, sign-ins, points,
error logs) starts from seed.json beside this file and is kept in memory.
Files: app icons, article pictures, avatars, app packages, /mobile/files/guide.pdf (two pages).
Test hooks: /admin/ping, /admin/set?latestVersion=, /admin/lastCode?key=, /admin/errorLogs, /admin/reset,
/admin/dropComponent?appId= (the app is sent without its component).
Standard library only. Listens on 127.0.0.1:${PORTAL_PORT:-8089}.
"""
import datetime
import hashlib
import io
import json
import os
import re
import secrets
import struct
import threading
import zipfile
import zlib
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(os.environ.get("PORTAL_PORT", "8089"))
LOCK = threading.RLock()
S = {}
FILES = {}  # generated at start: path -> (content type, bytes)
APP_KEYS = ("appName", "type", "authType", "testVersion", "appUrl", "downloadUrl", "sort", "component")
ANONY_AUTH = (2, 3, 5)


def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def colour(name):
    return hashlib.md5(name.encode()).digest()[:3]


def html(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
            'content="width=device-width,initial-scale=1"><title>%s</title></head><body>%s</body></html>'
            % (title, body)).encode("utf-8")


def load():
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        seed = json.load(f)
    S.clear()
    S.update(seed)
    S.update(sessions={}, codes={}, errorLogs=[])
    FILES.clear()
    for a in S["apps"]:
        FILES["/mobile/img/app%d.png" % a["appId"]] = ("image/png", png(48, 48, colour(a["appName"])))
        if a["type"] == 2:  # local-HTML app: its package is a zip holding www/index.html
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
                z.writestr("www/index.html", html(a["appName"], a["page"]))
                z.writestr("www/card.html", html(a["appName"], a["page"]))
            FILES["/mobile/apps/%d.zip" % a["appId"]] = ("application/zip", buf.getvalue())
    for n in ["article%d" % x["id"] for x in S["articles"]] + [os.path.basename(w["icon"])[:-4] for w in S["weather"]]:
        FILES["/mobile/img/%s.png" % n] = ("image/png", png(64, 40, colour(n)))
    FILES["/mobile/files/guide.pdf"] = ("application/pdf", pdf(["Campus guide, page 1", "Campus guide, page 2"]))
    for u in S["users"] + S["contacts"]:
        FILES["avatar%d" % u["id"]] = ("image/png", png(64, 64, colour(str(u["id"]))))


def pdf(texts):
    """A small PDF with one page per text (Helvetica, A4)."""
    n = len(texts)
    objs = ["<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [%s] /Count %d >>" % (" ".join("%d 0 R" % (4 + 2 * i) for i in range(n)), n),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    for i, t in enumerate(texts):
        stream = "BT /F1 24 Tf 72 760 Td (%s) Tj ET" % t
        objs.append("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> "
                    "/Contents %d 0 R >>" % (5 + 2 * i))
        objs.append("<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream))
    out, offsets = b"%PDF-1.4\n", []
    for i, o in enumerate(objs):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i + 1, o)).encode("latin-1")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)).encode()
    out += "".join("%010d 00000 n \n" % o for o in offsets).encode()
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)).encode()
    return out


def expand(obj, base):
    return json.loads(json.dumps(obj, ensure_ascii=False).replace("{base}", base))


def user_by(key, value):
    return next((u for u in S["users"] if value and str(u[key]) == str(value)), None)


def public(u):
    return {k: u[k] for k in ("id", "loginName", "name", "loginType")}


def entry(a, base):
    e = {"id": str(a["appId"]), "appId": a["appId"], "orginAppId": a["appId"],
         "iconUrl": "{base}/mobile/img/app%d.png" % a["appId"]}
    e.update({k: a[k] for k in APP_KEYS if k in a})
    return expand(e, base)


def visible_apps(user):
    return [a for a in S["apps"] if user or a["authType"] in ANONY_AUTH]


def ok(data=""):
    return {"result": "1", "reason": "", "data": data}


def fail(reason):
    return {"result": "0", "reason": reason}


def ok_b(data):
    return {"resultCode": "0", "errorMsg": "", "result": {"data": data}}


def fail_b(msg):
    return {"resultCode": "1", "errorMsg": msg, "result": {}}


def version_tuple(v):
    return tuple(int(x) for x in re.findall(r"\d+", v))


def today():
    return datetime.date.today().isoformat()


def new_code(key_list, purpose, user):
    rec = {"code": "%06d" % secrets.randbelow(1000000), "purpose": purpose, "userId": user["id"]}
    for k in key_list:
        S["codes"][k] = rec
    return rec


def check_code(keys, purpose, user, code):
    rec = next((S["codes"][k] for k in keys if k in S["codes"]), None)
    if rec is None or rec["purpose"] != purpose or rec["userId"] != user["id"]:
        return "请先获取验证码"
    if rec["code"] != code:
        return "验证码错误"
    for k in [k for k, v in S["codes"].items() if v is rec]:
        del S["codes"][k]
    return None


# ---------------------------------------------------------------- endpoints (params p, session user u)

def signed_in(handle, refuse=fail):
    """The endpoint for a signed-in user; without a session it answers 请先登录."""
    return lambda p, u, h: handle(p, u, h) if u else refuse("请先登录")


def anonymous(handle):
    """The endpoint as a visitor sees it, whether or not a session is open."""
    return lambda p, u, h: handle(p, None, h)


def builtin(extra=()):
    """The built-in entry (id 0) whose widgets are the native cards."""
    widgets = [dict(w) for w in S["builtinWidgets"]] + list(extra)
    return {"id": "0", "appName": "内置", "iconUrl": "", "component": {"widget": widgets}}


def login(p, u, h):
    user = user_by("loginName", p["loginName"])
    if user is None or user["password"] != p["password"]:
        return fail("用户名或密码错误")
    sid = secrets.token_hex(16)
    S["sessions"][sid] = user["id"]
    h.set_cookie = "JSESSIONID=%s; Path=/; HttpOnly" % sid
    return ok(public(user))


def logout(p, u, h):
    S["sessions"].pop(h.sid, None)
    h.set_cookie = "JSESSIONID=; Path=/; Max-Age=0"
    return ok()


def default_apps(u, h, bar):
    ids = u["defaultApps"] if u else S["anonyDefaultApps"]
    extra = [{"id": "8", "navigationBar": S["navigationBar"]},
             {"id": "9", "functionShortCut": S["functionShortCut"]}, {"id": "10"}] if bar else []
    return [builtin(extra)] + [entry(a, h.base) for a in visible_apps(u) if a["appId"] in ids]


def default_app_endpoint(bar):
    def handle(p, u, h):
        lst = default_apps(u, h, bar)
        return ok({"defaultAppList": lst} if bar else lst)
    return handle


def weather(p, u, h):
    w = S["weather"][datetime.date.today().toordinal() % len(S["weather"])]
    return ok([{"groupCon": [dict(w)]}])


def ranks(u, h):
    return [entry(a, h.base) for a in sorted(visible_apps(u), key=lambda a: -a["downloads"])]


def page(lst, begin, size):
    return lst[begin:begin + size] if size > 0 else lst[begin:]


def index_apps(p, u, h):
    return ok({"ranks": page(ranks(u, h), int(p["beginIndex"]), int(p["pageSize"]))})


def articles(p, u, h):
    out = []
    for a in S["articles"]:
        x = {k: v for k, v in a.items() if k != "body"}
        x["picUrl"] = "%s/mobile/img/article%d.png" % (h.base, a["id"])
        x["linkUrl"] = "%s/mobile/article?id=%d" % (h.base, a["id"])
        out.append(x)
    return ok(out)


def recommended(u, h):
    mine = u["defaultApps"] if u else []
    return [entry(a, h.base) for a in visible_apps(u) if a["recommend"] and a["appId"] not in mine]


def recommend(p, u, h):
    return ok({"appVOslist": recommended(u, h)[:int(p["count"])]})


def recommend_rank(p, u, h):
    return ok({"apps": page(recommended(u, h), int(p["beginIndex"]), int(p["pageSize"]))})


# page options of the app's WebAppActivity page; an app's own "pageOptions" override these
PAGE_OPTIONS = {"appDisplayBar": "0", "hideStatusBar": "0", "hideCloseButton": "0", "hideBackButton": "0",
                "navBarColor": "", "orientation": "portrait", "rightButtonType": ""}


def app_details(p, u, h):
    a = next((a for a in S["apps"] if str(a["appId"]) == p.get("id")), None)
    if a is None:
        return fail("应用不存在")
    if u is None and a["authType"] not in ANONY_AUTH:
        return fail("请先登录")
    return ok({**entry(a, h.base), **PAGE_OPTIONS, **a.get("pageOptions", {})})


def component_apps(p, u, h):
    return ok([builtin()] + [entry(a, h.base) for a in visible_apps(u) if a["component"]["widget"]])


def check_update(p, u, h):
    latest = S["latestVersion"]
    if version_tuple(latest) > version_tuple(p["version"]):
        return ok({"version": {"newVersion": latest,
                               "downloadUrl": "%s/mobile/download/seu_mobile-%s.apk" % (h.base, latest)}})
    return ok({"version": ""})


def sign_state(p, u, h):
    return ok_b("已签到" if any(r["recordTime"][:10] == today() for r in u["points"]) else "未签到")


def sign_in(p, u, h):
    if any(r["recordTime"][:10] == today() for r in u["points"]):
        return fail_b("一天只允许签到一次")
    total = (u["points"][-1]["score"] if u["points"] else 0) + S["signInRules"][p["ruleId"]]
    u["points"].append({"recordTime": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
                        "ruleId": p["ruleId"], "score": total})
    return ok_b(total)


def integral(p, u, h):
    pg, rows = int(p["page"]), int(p["rows"])
    newest = u["points"][::-1][(pg - 1) * rows:pg * rows]  # page 1 = newest; shown oldest first
    return ok_b(newest[::-1])


def bind_state(p, u, h):
    return ok({"bind": 1 if u["mobilePhone"] else 0, "mobilePhone": u["mobilePhone"]})


def valid_phone(s):
    return re.fullmatch(r"1\d{10}", s or "") is not None


def send_bind_code(p, u, h):
    if not valid_phone(p["mobilePhone"]):
        return fail("手机号格式不正确")
    other = user_by("mobilePhone", p["mobilePhone"])
    if other is not None and other is not u:
        return fail("该手机号已被其他账号绑定")
    new_code([p["mobilePhone"]], "bind", u)
    return ok()


def send_user_code(p, u, h):
    name, phone = p["username"], p["mobilePhone"]
    user = user_by("loginName", name) if name else user_by("mobilePhone", phone)
    if user is None:
        return fail("用户不存在")
    if not user["mobilePhone"]:
        return fail("该账号未绑定手机")
    if phone and phone != user["mobilePhone"]:
        return fail("手机号与账号不匹配")
    new_code([user["loginName"], user["mobilePhone"]], "reset", user)
    return ok()


def bind_phone(p, u, h):
    phone = p["mobilePhone"]
    other = user_by("mobilePhone", phone)
    if other is not None and other is not u:
        return fail("该手机号已被其他账号绑定")
    err = check_code([phone], "bind", u, p["code"])
    if err:
        return fail(err)
    u["mobilePhone"] = phone
    return ok()


def forget_psw(p, u, h):
    user = user_by("loginName", p["username"]) if p["username"] else user_by("mobilePhone", p["mobilePhone"])
    if user is None:
        return fail("用户不存在")
    if p["mobilePhone"] and p["mobilePhone"] != user["mobilePhone"]:
        return fail("手机号与账号不匹配")
    if not p["password"]:
        return fail("密码不能为空")
    err = check_code([user["loginName"], user["mobilePhone"]], "reset", user, p["code"])
    if err:
        return fail(err)
    user["password"] = p["password"]
    return ok()


def contacts(p, u, h):
    """The address book: each department with its people."""
    return ok([dict(d, users=[{k: c[k] for k in ("id", "name")}
                              for c in S["contacts"] if c["dept"] == d["name"]]) for d in S["departments"]])


def error_log(p, u, h):
    S["errorLogs"].append({"log": p["log"]})
    return ok()


JSON_ENDPOINTS = {
    "Login_URL": login,
    "Logout_URL": logout,
    "Get_Default_App_URL": signed_in(default_app_endpoint(False)),
    "Get_Default_App_Anony_URL": anonymous(default_app_endpoint(False)),
    "User_DefaultApp_Init_Bottom_Bar": signed_in(default_app_endpoint(True)),
    "Anony_DefaultApp_Init_Bottom_Bar": anonymous(default_app_endpoint(True)),
    "Header_Show_Weather_Days": weather,
    "Query_Index_App_Anony_URL": anonymous(index_apps),
    "Default_HomePageArticle_URL": articles,
    "Recommond_User_App": signed_in(recommend),
    "Recommond_Anony_App": anonymous(recommend),
    "Suda_Recommend_Rank_URL": recommend_rank,
    "Query_AppDetails_URL": app_details,
    "Component_App_URL": signed_in(component_apps),
    "Component_App_AnonymousApp_URL": anonymous(component_apps),
    "CheckForUpdate_App_URL": check_update,
    "Suda_Sign_In_State": signed_in(sign_state, fail_b),
    "Suda_Sign_In": signed_in(sign_in, fail_b),
    "Suda_Get_Integral": signed_in(integral, fail_b),
    "Suda_Find_Phone_Bind_State": signed_in(bind_state),
    "Suda_Send_ValidateCode_URL": signed_in(send_bind_code),
    "Suda_Send_ValidateCode_User_URL": send_user_code,
    "Suda_BindOrCancel_User_Phone_URL": signed_in(bind_phone),
    "Suda_Forget_Psw_URL": forget_psw,
    "Contacts_URL": signed_in(contacts),
    "Submit_ErrorLog_URL": error_log,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        if self.set_cookie:
            self.send_header("Set-Cookie", self.set_cookie)
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send(code, "application/json;charset=UTF-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def handle_request(self):
        url = urlsplit(self.path)
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        if length:  # the app's posts are form-encoded
            body = self.rfile.read(length).decode("utf-8")
            p.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        cookie = SimpleCookie(self.headers.get("Cookie") or "")
        self.sid = cookie["JSESSIONID"].value if "JSESSIONID" in cookie else None
        self.set_cookie = None
        self.base = "http://" + self.headers["Host"]
        with LOCK:
            user = user_by("id", S["sessions"].get(self.sid)) if self.sid else None
            self.route(url.path, p, user)

    def route(self, path, p, user):
        name = path[len("/mobile/"):] if path.startswith("/mobile/") else None
        if name in JSON_ENDPOINTS:
            return self.send_json(JSON_ENDPOINTS[name](p, user, self))
        if name in S["pages"]:
            title = re.search(r"<h3>(.*?)</h3>", S["pages"][name]).group(1)
            return self.send(200, "text/html;charset=UTF-8", html(title, S["pages"][name]))
        if name == "ShowNormalHeader_Url":
            f = FILES.get("avatar%s" % p.get("userId"))
            return self.send(200, *f) if f else self.send_json(fail("用户不存在"), 404)
        if path in FILES:
            return self.send(200, *FILES[path])
        m = re.fullmatch(r"/mobile/apps/(\d+)/(index|card)\.html", path)
        a = m and next((a for a in S["apps"] if a["appId"] == int(m.group(1)) and a["type"] == 1), None)
        if a:
            return self.send(200, "text/html;charset=UTF-8", html(a["appName"], a["page"]))
        art = next((x for x in S["articles"] if path == "/mobile/article" and str(x["id"]) == p.get("id")), None)
        if art:
            return self.send(200, "text/html;charset=UTF-8",
                             html(art["title"], "<h3>%s</h3><p>%s</p>" % (art["title"], art["body"])))
        m = re.fullmatch(r"/mobile/download/seu_mobile-([\d.]+)\.apk", path)
        if m:
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, "w") as z:
                z.writestr("assets/version.txt", m.group(1))
            return self.send(200, "application/vnd.android.package-archive", buf.getvalue())
        if path.startswith("/admin/"):
            return self.admin(path[7:], p)
        self.send_json(fail("接口不存在"), 404)

    def admin(self, name, p):
        if name == "ping":
            return self.send_json(ok())
        if name == "set":
            S["latestVersion"] = p["latestVersion"]
            return self.send_json(ok())
        if name == "lastCode":
            rec = S["codes"].get(p.get("key", ""))
            return self.send_json(ok(rec["code"]) if rec else fail("没有验证码"))
        if name == "dropComponent":
            next(a for a in S["apps"] if str(a["appId"]) == p["appId"]).pop("component")
            return self.send_json(ok())
        if name == "errorLogs":
            return self.send_json(ok(S["errorLogs"]))
        if name == "reset":
            load()
            return self.send_json(ok())
        self.send_json(fail("接口不存在"), 404)

    def log_message(self, fmt, *args):
        print("%s %s" % (self.log_date_time_string(), fmt % args), flush=True)


if __name__ == "__main__":
    load()
    ThreadingHTTPServer.daemon_threads = True
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
