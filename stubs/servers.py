#!/usr/bin/env python3
"""Stand-in for the two HTTP servers the app names by placeholder hosts:

- the crash-report server, https://www.log-server.example/log_error.php: ErrorReporterWorker
  POSTs one JSON report per crash; each is appended as one line to REPORT_DIR/reports.jsonl
  and answered with a short text. GET /reports returns the stored reports as a JSON array.
- the time server, https://time-server.example/timefactor.php: GET answers the time factor as
  getCurrentTime16 (data/KeeloqHelpers.kt) computes it, on this server's clock.

Usage: python3 stubs/servers.py [PORT (8089)] [REPORT_DIR ($TMPDIR/futal-stubs)]
The app is pointed here by the Java system properties
solnoNex.security.logServerUrl=http://localhost:PORT/ and
solnoNex.security.timeServerUrl=http://localhost:PORT/timefactor.php (the pom sets both for the tests).
"""
import json, os, sys, tempfile, threading
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
REPORT_DIR = sys.argv[2] if len(sys.argv) > 2 else os.path.join(tempfile.gettempdir(), "futal-stubs")
REPORTS = os.path.join(REPORT_DIR, "reports.jsonl")
LOCK = threading.Lock()


def time_factor():
    # getCurrentTime16: UTC+03:30 (12600 s), hour * 2500 + minute * 60 + second.
    now = datetime.now(timezone(timedelta(seconds=12600)))
    return now.hour * 2500 + now.minute * 60 + now.second


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, text, kind="text/plain"):
        body = text.encode()
        self.send_response(code)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/timefactor.php":
            self.answer(200, str(time_factor()))
        elif path == "/reports":
            lines = open(REPORTS, encoding="utf-8").read().splitlines() if os.path.exists(REPORTS) else []
            self.answer(200, "[" + ",".join(lines) + "]", "application/json")
        else:
            self.answer(404, "not found")

    def do_POST(self):
        if self.path.split("?")[0] != "/log_error.php":
            return self.answer(404, "not found")
        data = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            report = json.loads(data)
        except ValueError:
            return self.answer(400, "invalid JSON")
        with LOCK, open(REPORTS, "a", encoding="utf-8") as f:
            f.write(json.dumps(report) + "\n")
        self.answer(200, "logged")


if __name__ == "__main__":
    os.makedirs(REPORT_DIR, exist_ok=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
