#!/usr/bin/env python3
"""Stand-in for the property's content server (a small working replacement, Python 3 standard
library only), for tests and local runs of the app.

    python3 server.py PORT [CONTENT_DIR]

The app reaches it through its server setting set to http://127.0.0.1:PORT (UrlResolver takes a
full URL as it is). All /v2 requests are form POSTs, answered as the app's models read them:

  /v2/startup       {"success": true, "data": CONTENT_DIR/startup.json}
  /v2/scene/{id}    {"success": true, "data": CONTENT_DIR/scenes/{id}.json}  (404 when missing)
  /v2/fences        CONTENT_DIR/fences.json as it is (circles, polys, beacons)
  /v2/variables     vars=["a","b"] -> {"success": true, "data": {"values": {...}}} of the kept ones
  /v2/submit        form fields are recorded and kept as variables; all kept ones are answered as "vars"
  /v2/trigger       recorded, answered "OK"
  /v2/report        reports=[...] recorded one by one
  /v2/upload        a document (DocumentBinary, DocumentImageType, DocumentFileExtension, at the top of
                    the JSON body or in its "payload"): recorded under "uploads" and answered
                    {"transactionStatus": 1}; one that lacks a field gets {"transactionStatus": 0}
  GET /static/...   files of CONTENT_DIR/static (the scenes' images)
  GET /v2/events    server-sent events: each change of the kept variables is sent as a
                    variables document ({"success": true, "data": {"values": {...}}})

For tests: GET /_records (submits, triggers, uploads, reports, requests), POST /_variables (a JSON object
of values to keep and send as an event), POST /_fail ({"status": 503, "count": 1, "path": "startup"}:
the next matching /v2 requests get that status), POST /_headers (a JSON object of headers added to
every /v2 answer, such as x-calreren-patron-id), POST /_reset (forget records, failures and headers).
"""
import base64
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse

CONTENT = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "content"))
lock = threading.Condition()
variables = {}
version = 0
records = {"submits": [], "triggers": [], "reports": [], "requests": [], "uploads": []}
failures = []
headers = {}


def read_json(*parts):
    path = os.path.join(CONTENT, *parts)
    if not os.path.isfile(path):
        return None
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def set_variables(values):
    global version
    with lock:
        variables.update(values)
        version += 1
        lock.notify_all()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("content-server: " + (fmt % args) + "\n")

    def send(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else body.encode("utf-8") if isinstance(body, str) else json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type if isinstance(body, bytes) else content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        with lock:
            for k, v in (headers.items() if self.path.startswith("/v2/") else ()):
                self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode("utf-8") if length else ""

    def do_GET(self):
        path = urlparse(self.path).path
        if path == "/_records":
            with lock:
                self.send(200, records)
        elif path == "/v2/events" or path.startswith("/v2/events/"):
            self.events()
        elif path.startswith("/static/") and os.path.isfile(os.path.join(CONTENT, path[1:])):
            with open(os.path.join(CONTENT, path[1:]), "rb") as f:
                self.send(200, f.read(), "image/png")
        else:
            self.send(404, {"success": False, "data": {"error": "not found"}})

    def do_POST(self):
        path = urlparse(self.path).path
        raw = self.body()
        if path.startswith("/_"):
            return self.control(path, raw)
        json_body = (self.headers.get("Content-Type") or "").startswith("application/json")
        form = json.loads(raw or "{}") if json_body else dict(parse_qsl(raw, keep_blank_values=True))
        headers = {k.lower(): v for k, v in self.headers.items() if k.lower().startswith("x-") or k.lower() == "authentication"}
        with lock:
            records["requests"].append({"path": path, "form": form, "headers": headers})
            failure = next((f for f in failures if f["path"] in path), None)
            if failure:
                failure["count"] -= 1
                if failure["count"] <= 0:
                    failures.remove(failure)
        if failure:
            return self.send(failure["status"], {"success": False, "data": {"error": "failure %d" % failure["status"]}})
        name = path[len("/v2/"):] if path.startswith("/v2/") else None
        if name == "startup":
            self.document(read_json("startup.json"))
        elif name is not None and name.startswith("scene/"):
            self.document(read_json("scenes", name[len("scene/"):] + ".json"))
        elif name == "fences":
            self.send(200, read_json("fences.json") or {})
        elif name == "variables":
            wanted = json.loads(form.get("vars") or "[]")
            with lock:
                values = {k: variables[k] for k in wanted if k in variables}
            self.send(200, {"success": True, "data": {"values": values}})
        elif name == "submit":
            fields = {k: v for k, v in form.items() if k != "session_key"}
            with lock:
                records["submits"].append(fields)
            set_variables(fields)
            with lock:
                kept = dict(variables)
            self.send(200, {"success": True, "data": {"errors": [], "invalidates": [], "vars": kept}})
        elif name == "trigger":
            with lock:
                records["triggers"].append(form)
            self.send(200, "OK", "text/plain")
        elif name == "report":
            with lock:
                records["reports"].extend(json.loads(form.get("reports") or "[]"))
            self.send(200, {"success": True})
        elif name == "upload":
            self.upload(form)
        else:
            self.send(404, {"success": False, "data": {"error": "not found"}})

    def upload(self, body):
        """A document upload: its fields stand in body, or in body["payload"] as the span upload nests them.
        Recorded and answered transactionStatus 1 when complete, else 0 with the fields that are missing."""
        document = body.get("payload") if isinstance(body.get("payload"), dict) else body
        missing = [k for k in ("DocumentBinary", "DocumentImageType", "DocumentFileExtension") if document.get(k) in (None, "")]
        try:
            size = len(base64.b64decode(document.get("DocumentBinary") or "", validate=True))
        except ValueError:
            missing.append("DocumentBinary")
        if missing:
            return self.send(200, {"transactionStatus": 0, "message": "missing " + ", ".join(missing)})
        with lock:
            records["uploads"].append({k: v for k, v in document.items() if k != "DocumentBinary"} | {"bytes": size})
        self.send(200, {"transactionStatus": 1})

    def document(self, data):
        if data is None:
            self.send(404, {"success": False, "data": {"error": "not found"}})
        else:
            self.send(200, {"success": True, "data": data})

    def control(self, path, raw):
        global failures
        if path == "/_variables":
            set_variables(json.loads(raw or "{}"))
        elif path == "/_fail":
            f = json.loads(raw or "{}")
            with lock:
                failures.append({"status": int(f.get("status", 503)), "count": int(f.get("count", 1)), "path": f.get("path", "/v2/")})
        elif path == "/_headers":
            with lock:
                headers.update(json.loads(raw or "{}"))
        elif path == "/_reset":
            with lock:
                for v in records.values():
                    v.clear()
                failures = []
                headers.clear()
        else:
            return self.send(404, {"error": "not found"})
        self.send(200, {"ok": True})

    def events(self):
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream")
        self.send_header("Cache-Control", "no-cache")
        self.send_header("Connection", "close")
        self.end_headers()
        self.close_connection = True
        seen = -1
        try:
            while True:
                with lock:
                    if seen == version:
                        lock.wait(15)
                    if seen == version:
                        message = ": keep-alive\n\n"
                    else:
                        seen = version
                        message = "data: %s\n\n" % json.dumps({"success": True, "data": {"values": dict(variables)}})
                self.wfile.write(message.encode("utf-8"))
                self.wfile.flush()
        except (BrokenPipeError, ConnectionResetError):
            pass


def main():
    port = int(sys.argv[1])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("content-server: serving %s on http://127.0.0.1:%d" % (CONTENT, port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
