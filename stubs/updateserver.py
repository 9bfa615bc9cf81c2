#!/usr/bin/env python3
"""Stand-in for the version-check server of the old Swing program (002), loopback only.

com.caldetor.livechess.core.manager.version.VersionManager asks
GET <updates>/<release>/<installation uuid>/<mode>. This answers from the version it is
given: 202 with {"version", "url"} when that version is newer than the release asked about
(a release that is not a dotted number, e.g. "null" from a build without a manifest version,
counts as older), else 204 (up to date).
Start: python3 stubs/updateserver.py --port 8091 --latest 2.1.0, then run LiveChess with
-Dcom.caldetor.livechess.updates=http://127.0.0.1:8091/status/
"""
import argparse, json, re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def number(version):
    return tuple(int(x) for x in re.findall(r"\d+", version)) if re.match(r"\d", version) else ()


class Updates(BaseHTTPRequestHandler):
    def do_GET(self):
        m = re.fullmatch(r"/status/([^/]+)/([^/]+)/([^/]+)", self.path)
        if not m:
            self.send_response(404)
            self.end_headers()
            return
        print("asked by", m.group(2), "release", m.group(1), "mode", m.group(3), flush=True)
        if number(args.latest) > number(m.group(1)):
            body = json.dumps({"version": args.latest, "url": args.url or
                               "http://127.0.0.1:%d/download/%s" % (args.port, args.latest)}).encode()
            self.send_response(202)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)
        else:
            self.send_response(204)
            self.end_headers()


if __name__ == "__main__":
    p = argparse.ArgumentParser(description="version-check stand-in (002)")
    p.add_argument("--port", type=int, default=8091)
    p.add_argument("--latest", required=True, help="the newest release, e.g. 2.1.0")
    p.add_argument("--url", help="download page offered with it")
    args = p.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Updates)
    print("version check on http://127.0.0.1:%d/status/, latest %s" % (args.port, args.latest), flush=True)
    server.serve_forever()
