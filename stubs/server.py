#!/usr/bin/env python3
"""Stand-in for the company's mobileService.asmx web service, which can't be had here.

It answers every call of api/ApiInterface.kt from the seed data in data.json beside it and keeps
changes (API keys, locations, records, uploads) in memory while it runs; uploaded files go to
stubs/uploads/. Python's standard library only; it listens on 127.0.0.1.

    python3 stubs/server.py --port 13772

Every answer is {"ResponseCode": n, "ResponseString": ...}: 0 success, -1 refusal, -2 session
expired, -3 location required. Pictures that it serves are plain placeholders it draws itself.
"""
import argparse
import email.parser
import email.policy
import json
import os
import re
import secrets
import struct
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
UPLOADS = os.path.join(HERE, "uploads")
PREFIX = "/mobileService.asmx/"
CONTROL_TYPES = {"textbox", "dropdown", "datetime", "label", "file"}


class Refusal(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


class Store:
    """The server's data: the seed of data.json, then what the requests change."""

    def __init__(self, seed):
        self.lock = threading.Lock()
        self.company = seed["company"]
        self.users = seed["users"]
        self.menus = seed["menus"]
        self.sub_menus = {s["sub_object_code"]: s for s in seed["sub_menus"]}
        self.records = [dict(r["values"], _sub_menu=r["sub_menu"]) for r in seed["records"]]
        self.headers = seed["image_headers"]
        self.keys = {}  # API key -> user
        self.uploads = []
        for sub in self.sub_menus.values():
            for p in sub["params"]:
                if p["param_control_type"] not in CONTROL_TYPES:
                    raise ValueError("unknown control type " + p["param_control_type"])

    def user_by_key(self, key, user_id):
        user = self.keys.get(key)
        if user is None or (user_id and str(user["info"]["contact_id"]) != user_id):
            raise Refusal(-2, "Your session has expired. Please login again.")
        return user

    def next_id(self):
        return str(max([int(r["id"]) for r in self.records if str(r.get("id", "")).isdigit()] + [1000]) + 1)


def located(lon, lat):
    """The location of a request, or None when it carries none."""
    try:
        if float(lon or 0) == 0.0 and float(lat or 0) == 0.0:
            return None
    except ValueError:
        return None
    return [lat, lon]


def png(width, height, rgb, circle=False):
    """A plain placeholder picture: one solid square or circle."""
    rows = bytearray()
    for y in range(height):
        rows.append(0)
        for x in range(width):
            inside = not circle or (x - width / 2 + .5) ** 2 + (y - height / 2 + .5) ** 2 <= (min(width, height) / 2) ** 2
            rows += bytes(rgb) + (b"\xff" if inside else b"\x00")

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(rows))) + chunk(b"IEND", b""))


def pdf(title):
    """A one-page PDF that shows title."""
    text = re.sub(r"[()\\]", "", title)
    stream = "BT /F1 18 Tf 72 720 Td (%s) Tj ET" % text
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, obj in enumerate(objs, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i, obj)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + "".join("%010d 00000 n \n" % o for o in offsets)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return out.encode("latin-1")


class Handler(BaseHTTPRequestHandler):
    store = None

    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def absolute(self, value):
        return self.base() + value if isinstance(value, str) and value.startswith("/files/") else value

    def send(self, status, body, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, code, value):
        self.send(200, json.dumps({"ResponseCode": code, "ResponseString": value}).encode(), "application/json; charset=utf-8")

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/files/") or url.path.startswith("/uploads/"):
            return self.serve_file(url.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.call(url.path[len(PREFIX):] if url.path.startswith(PREFIX) else "", q, None)

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body)
        fields, files = {}, {}
        for part in message.iter_parts() if message.is_multipart() else []:
            name = part.get_param("name", header="content-disposition")
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), part.get_payload(decode=True))
            else:
                fields[name] = part.get_payload(decode=True).decode("utf-8", "replace")
        self.call(url.path[len(PREFIX):] if url.path.startswith(PREFIX) else "", fields, files)

    def call(self, method, q, files):
        action = getattr(self, "api_" + method, None)
        if action is None:
            return self.send(404, b"Unknown method", "text/plain")
        try:
            with self.store.lock:
                self.answer(0, action(q, files))
        except Refusal as r:
            self.answer(r.code, str(r))

    def session(self, q, lon_key="Long", lat_key="Lati"):
        """The user of a call that needs a key and a location; records where the user is."""
        user = self.store.user_by_key(q.get("szAPIKey", ""), q.get("UserId", ""))
        where = located(q.get(lon_key), q.get(lat_key))
        if where is None:
            raise Refusal(-3, "Location is required. Please turn on location.")
        user["location"] = where
        return user

    # --- the web service's methods ---

    def api_ValidateLogin(self, q, files):
        user = next((u for u in self.store.users if u["info"]["contact_login_id"] == q.get("strLoginId")), None)
        if user is None or user["password"] != q.get("strPwd"):
            raise Refusal(-1, "Invalid username or password")
        where = located(q.get("longitude"), q.get("latitude"))
        if where is None:
            raise Refusal(-3, "Location is required to login. Please turn on location.")
        user["location"] = where
        key = secrets.token_hex(16)
        self.store.keys = {k: u for k, u in self.store.keys.items() if u is not user}
        self.store.keys[key] = user
        return {"LoginInformation": dict(user["info"], APIKEY=key), "MenuInfo": self.store.menus}

    def api_MenuInfo(self, q, files):
        self.session(q)
        subs = [s for s in self.store.sub_menus.values() if s["main_menu_code"] == q.get("main_menu_code")]
        return [{"related_to_name": s["related_to_name"], "related_to_code": s["related_to_code"],
                 "sub_object_name": s["sub_object_name"], "sub_object_code": s["sub_object_code"],
                 "sub_object_icon_url": "/files/%s.png" % s["sub_object_code"].lower(), "sub_object_service_url": "",
                 "case_count": sum(1 for r in self.store.records if r["_sub_menu"] == s["sub_object_code"])}
                for s in subs]

    def params(self, sub_code, values=None):
        sub = self.store.sub_menus.get(sub_code)
        if sub is None:
            raise Refusal(-1, "Unknown sub menu " + str(sub_code))
        out = []
        for p in sub["params"]:
            default = (values or {}).get(p["destination_column_name"], "")
            out.append(dict({"param_data_source": "", "destination_table_object": sub_code}, **p,
                            param_default_value=self.absolute(default)))
        return out

    def api_ParamInfo(self, q, files):
        self.session(q)
        return self.params(q.get("sub_menu_code"))

    def api_ParamInfo_Case_Update(self, q, files):
        self.session(q, "lang", "lati")
        record = next((r for r in self.store.records if r.get("id") == q.get("object_id")), None)
        if record is None:
            raise Refusal(-1, "Unknown case " + str(q.get("object_id")))
        params = self.params(record["_sub_menu"], record)
        if params:
            params.insert(0, {"param_label_name": "Case No", "param_name": "id", "param_data_type": "string",
                              "param_control_type": "label", "param_default_value": record["id"],
                              "destination_column_name": "id", "destination_table_object": record["_sub_menu"],
                              "param_data_source": ""})
        return params

    def api_SearchCaseList(self, q, files):
        self.session(q)
        text = q.get("searchstring", "").lower()
        found = [r for r in self.store.records if r["_sub_menu"] == q.get("object_code")
                 and (not text or any(text in str(v).lower() for k, v in r.items() if k != "_sub_menu"))]
        return [{k: self.absolute(v) for k, v in r.items() if k != "_sub_menu"} for r in found]

    def api_SaveCaseData(self, q, files):
        self.session(q)
        try:
            data = json.loads(q.get("JsonDataList", ""))
            assert isinstance(data, dict)
        except (ValueError, AssertionError):
            raise Refusal(-1, "Invalid data")
        data = {k: str(v) for k, v in data.items()}
        record = next((r for r in self.store.records if data.get("id") and r.get("id") == data["id"]), None)
        if record is not None:
            # a file parameter comes back as its shown name: the link stays as it is
            data = {k: v for k, v in data.items() if not (v and str(record.get(k, "")).endswith("/" + v))}
            record.update(data)
            return "Case %s updated" % record["id"]
        if q.get("object_type") not in self.store.sub_menus:
            raise Refusal(-1, "Unknown object type " + str(q.get("object_type")))
        data["id"] = self.store.next_id()
        self.store.records.append(dict(data, _sub_menu=q["object_type"]))
        return "Record %s saved" % data["id"]

    def api_GetImageHeader(self, q, files):
        self.session(q)
        return self.store.headers

    def api_GetUserLocations(self, q, files):
        self.session(q)
        return [{"contact_name": u["info"]["contact_full_name"], "latitude": u["location"][0], "longitude": u["location"][1]}
                for u in self.store.users if u["location"]]

    def api_GetLogo(self, q, files):
        return self.base() + "/files/logo.png"

    def api_AboutUs(self, q, files):
        if located(q.get("Long"), q.get("Lati")) is None:
            raise Refusal(-3, "Location is required. Please turn on location.")
        return self.base() + "/files/about.html"

    def api_TransferFile(self, q, files):
        if not files or "img" not in files:
            raise Refusal(-1, "No file received")
        if not any(r.get("id") == q.get("case_id") for r in self.store.records):
            raise Refusal(-1, "Unknown case " + str(q.get("case_id")))
        filename, content = files["img"]
        folder = os.path.join(UPLOADS, re.sub(r"[^\w-]", "_", q["case_id"]))
        os.makedirs(folder, exist_ok=True)
        name = "%d_%s" % (len(self.store.uploads) + 1, re.sub(r"[^\w.-]", "_", q.get("file_name") or filename))
        with open(os.path.join(folder, name), "wb") as f:
            f.write(content)
        self.store.uploads.append(dict(q, stored=name))
        return "File %s uploaded" % (q.get("file_name") or filename)

    # --- files that its answers link to ---

    def serve_file(self, path):
        name = os.path.basename(path)
        if path.startswith("/uploads/"):
            full = os.path.realpath(os.path.join(UPLOADS, path[len("/uploads/"):]))
            if not full.startswith(UPLOADS + os.sep) or not os.path.isfile(full):
                return self.send(404, b"Not found", "text/plain")
            with open(full, "rb") as f:
                return self.send(200, f.read(), "application/octet-stream")
        if name == "about.html":
            html = "<html><body><h1>About %s</h1><p>Field app service.</p></body></html>" % self.store.company
            return self.send(200, html.encode(), "text/html; charset=utf-8")
        if name.endswith(".pdf"):
            return self.send(200, pdf(name[:-4]), "application/pdf")
        if name.endswith(".png"):
            rgb = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
            return self.send(200, png(96, 96, rgb, circle=name.startswith(("profile", "logo"))), "image/png")
        self.send(404, b"Not found", "text/plain")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=13772)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    with open(args.data) as f:
        Handler.store = Store(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("mobileService.asmx stand-in on http://127.0.0.1:%d%s" % (args.port, PREFIX), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
