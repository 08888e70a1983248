#!/usr/bin/env python3
"""Stand-in for the indoor-map SDK's map server (a small working replacement, Python 3 standard
library only), for tests and local runs of the map screen.

    python3 server.py PORT [DATA_FILE]

The app reaches it through Meridian.getShared().setAPIBaseUri(Uri.parse("http://127.0.0.1:PORT")).
DATA_FILE (default data.json beside this file) holds the maps and placemarks of each app:
{"apps": {APP_ID: {"maps": [...], "placemarks": {MAP_ID: [...]}, "campaigns": [...], "tags": [...]}}}.

  GET  /api/v1/apps/{app}/maps                 {"results": [maps], "next": null}
  GET  /api/v1/maps/{map}                      the map (its svg_url/png_url point back here)
  GET  /api/v1/maps/{map}/image.png            a plain grey PNG of the map's width x height
  GET  /api/v1/maps/{map}/placemarks           {"results": [...], "next": null}
  GET  /api/v1/placemarks/{id}                 the placemark with "map"
  GET  /api/v1/apps/{app}/placemarks?q=        placemarks whose name contains q, with "map"
  POST /api/v1/apps/{app}/directions           one route, one straight step per map, from source to destination
  GET  /api/v1/apps/{app}/campaigns|tags       {"results": [...], "next": null}
  POST /api/v1/apps/{app}/campaigns/reset      recorded
  POST /api/v1/reports                         recorded
  /api/sharing/users...                        users (Basic auth id:password), friends, invites, location, image

For tests: GET /_records (directions asked, reports, shared locations, requests), POST /_reset.
"""
import base64
import json
import os
import struct
import sys
import threading
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "data.json")))
lock = threading.Lock()
records = {"directions": [], "reports": [], "locations": [], "requests": [], "resets": []}
users = {}     # id -> {"id", "full_name", "password", "image_url", "sharing", "location", "friends": set()}
invites = {}   # id -> owner id


def find_map(map_id):
    for app_id, app in DATA["apps"].items():
        for m in app["maps"]:
            if m["id"] == map_id:
                return app_id, app, m
    return None, None, None


def all_placemarks(app):
    for map_id, pms in app.get("placemarks", {}).items():
        for p in pms:
            yield dict(p, map=map_id)


def png(width, height):
    raw = b"".join(b"\x00" + b"\xdd\xdd\xdd" * width for _ in range(height))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def public_user(u):
    out = {k: u[k] for k in ("id", "full_name", "image_url")}
    out.update(sharing=u["sharing"], location=u["location"])
    return out


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, status, body, ctype="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        n = int(self.headers.get("Content-Length") or 0)
        data = self.rfile.read(n) if n else b""
        try:
            return json.loads(data) if data else {}
        except ValueError:
            return {"raw": len(data)}

    def user(self):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Basic "):
            return None
        uid, _, password = base64.b64decode(auth[6:]).decode().partition(":")
        u = users.get(uid)
        return u if u and u["password"] == password else None

    def route(self, method):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = self.body() if method in ("POST", "PUT") else {}
        with lock:
            records["requests"].append({"method": method, "path": url.path})
            if parts[:1] == ["_records"]:
                return self.send(200, records)
            if parts[:1] == ["_reset"]:
                for v in records.values():
                    v.clear()
                users.clear()
                invites.clear()
                return self.send(200, {})
            if parts[:2] == ["api", "sharing"]:
                return self.sharing(method, parts[2:], query, body)
            if parts[:2] != ["api", "v1"]:
                return self.send(404, {"error": "not found"})
            return self.v1(method, parts[2:], query, body)

    def v1(self, method, p, query, body):
        host = "http://%s" % self.headers.get("Host")
        if p[:1] == ["apps"] and len(p) >= 3:
            app = DATA["apps"].get(p[1])
            if app is None:
                return self.send(404, {"error": "no such app"})
            what = p[2]
            if what == "maps":
                return self.send(200, {"results": [dict(m, png_url="%s/api/v1/maps/%s/image.png" % (host, m["id"])) for m in app["maps"]], "next": None})
            if what == "placemarks":
                q = query.get("q", "").lower()
                return self.send(200, {"results": [p2 for p2 in all_placemarks(app) if q in p2["name"].lower()], "next": None})
            if what == "campaigns" and len(p) == 4 and p[3] == "reset":
                records["resets"].append(query.get("device_id"))
                return self.send(200, {})
            if what in ("campaigns", "tags"):
                return self.send(200, {"results": app.get(what, []), "next": None})
            if what == "directions" and method == "POST":
                return self.directions(app, body)
        if p[:1] == ["maps"] and len(p) >= 2:
            app_id, app, m = find_map(p[1])
            if m is None:
                return self.send(404, {"error": "no such map"})
            if len(p) == 2:
                return self.send(200, dict(m, png_url="%s/api/v1/maps/%s/image.png" % (host, m["id"])))
            if p[2] == "image.png":
                return self.send(200, png(m.get("width", 64), m.get("height", 64)), "image/png")
            if p[2] == "placemarks":
                return self.send(200, {"results": app["placemarks"].get(m["id"], []), "next": None})
        if p[:1] == ["placemarks"] and len(p) == 2:
            for app in DATA["apps"].values():
                for pm in all_placemarks(app):
                    if pm["id"] == p[1]:
                        return self.send(200, pm)
        if p == ["reports"] and method == "POST":
            records["reports"].append(body)
            return self.send(200, {})
        if p == ["analytics", "token"]:
            return self.send(200, {"access_token": "local-token"})
        return self.send(404, {"error": "not found"})

    def end(self, app, end):
        if "placemark_id" in end:
            for pm in all_placemarks(app):
                if pm["id"] == end["placemark_id"]:
                    return pm["map"], pm["x"], pm["y"]
            return None
        if "map_id" not in end:
            return None
        return end["map_id"], end["x"], end["y"]

    def directions(self, app, body):
        records["directions"].append(body)
        a, b = self.end(app, body.get("source", {})), self.end(app, body.get("destination", {}))
        if a is None or b is None:
            return self.send(400, {"error": "unknown placemark"})
        hops = [(a[0], a[1], a[2], b[1], b[2])] if a[0] == b[0] else [(a[0], a[1], a[2], a[1], a[2]), (b[0], b[1], b[2], b[1], b[2])]
        steps = []
        for n, (map_id, x1, y1, x2, y2) in enumerate(hops):
            dist = ((x2 - x1) ** 2 + (y2 - y1) ** 2) ** 0.5
            text = "Walk to the destination" if n == len(hops) - 1 else "Take the elevator to %s" % b[0]
            steps.append({"map_id": map_id, "text": text, "points": "%s,%s,%s,%s" % (x1, y1, x2, y2), "distance": dist, "icon": None})
        route = {"distance": sum(s["distance"] for s in steps), "time": sum(s["distance"] for s in steps) / 1.4,
                 "type": body.get("transport_type", "walking"), "steps": steps}
        return self.send(200, {"routes": [route]})

    def sharing(self, method, p, query, body):
        if p == ["users"] and method == "POST":
            uid = uuid.uuid4().hex[:12]
            users[uid] = {"id": uid, "full_name": body.get("full_name"), "password": body.get("password") or uuid.uuid4().hex[:8],
                          "image_url": None, "sharing": False, "location": None, "friends": set()}
            return self.send(200, dict(public_user(users[uid]), password=users[uid]["password"]))
        me = self.user()
        if me is None or len(p) < 2 or p[0] != "users" or p[1] != me["id"]:
            return self.send(401, {"error": "unauthorized"})
        rest = p[2:]
        if not rest:
            if method == "DELETE":
                users.pop(me["id"])
                return self.send(200, {})
            if method == "PUT":
                me["full_name"] = body.get("full_name", me["full_name"])
                me["image_url"] = body.get("image_url")
            return self.send(200, public_user(me))
        if rest == ["location"]:
            me["sharing"] = bool(body.get("sharing"))
            return self.send(200, {})
        if rest == ["image"]:
            me["image_url"] = None if method == "DELETE" else "image/%s.jpg" % me["id"]
            return self.send(200, {})
        if rest == ["friends"]:
            if "map_id" in query:
                me["sharing"] = True
                me["location"] = {"app_id": query.get("app_id"), "map_id": query["map_id"], "x": float(query["x"]), "y": float(query["y"])}
                records["locations"].append(dict(me["location"], user=me["id"]))
            return self.send(200, {"results": [public_user(users[f]) for f in me["friends"] if f in users], "next": None})
        if rest[:1] == ["friends"] and method == "DELETE":
            me["friends"].discard(rest[1])
            users.get(rest[1], {"friends": set()})["friends"].discard(me["id"])
            return self.send(200, {})
        if rest == ["invites"]:
            if method == "POST":
                iid = uuid.uuid4().hex[:12]
                invites[iid] = me["id"]
                return self.send(200, {"id": iid, "share_url": "invite/%s" % iid})
            if method == "DELETE":
                for iid in [i for i, o in invites.items() if o == me["id"]]:
                    invites.pop(iid)
                return self.send(200, {})
            return self.send(200, {"results": [{"id": i} for i, o in invites.items() if o == me["id"]], "next": None})
        if rest[:1] == ["invites"] and rest[-1:] == ["accept"]:
            owner = users.get(invites.pop(rest[1], None))
            if owner is None:
                return self.send(404, {"error": "no such invite"})
            owner["friends"].add(me["id"])
            me["friends"].add(owner["id"])
            return self.send(200, public_user(owner))
        return self.send(404, {"error": "not found"})

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def do_DELETE(self):
        self.route("DELETE")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
