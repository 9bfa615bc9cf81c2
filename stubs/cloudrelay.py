#!/usr/bin/env python3
"""Stand-in for the cloud relay server of the old Swing program (002), loopback only.

Does the server's side of com.caldetor.livechess.network.cloud.CloudSession for real:
  GET    /data/<uuid> + X-LiveChess-DH: checks that the public key is the tournament's
         (its uuid derives from the key), agrees a Diffie-Hellman session secret and answers
         {"challenge": G^b mod P, "version": stored version};
  PUT    /data/<uuid>: checks X-LiveChess-HMAC = base64(SHA1(secret + body)), merges the JSON
         snapshot into the stored tournament and answers {"version": ...};
         404 when there is no session or the snapshot's base is beyond the stored version;
  DELETE /data/<uuid>: checks the HMAC over the stored version, deletes the tournament;
  GET    /data/<uuid> (no DH header): the stored tournament as JSON;
  GET    /tournament/<uuid>: a plain HTML page of the stored tournament.
Start: python3 stubs/cloudrelay.py --port 8090, then run LiveChess with
-Dcom.caldetor.livechess.network.cloud=http://127.0.0.1:8090
"""
import argparse, base64, gzip, hashlib, html, json, re, secrets, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# com.caldetor.data.DataSecret's group (base 36 in the client)
G = int("1slwxnh71oca5nbp3rqbeflov3zx66553za0etn4purpm4780fvljq9yqyaeorqbxzrsiw117ybin5s1q4f45v400h"
        "awdb2c1jzvpgn14x2ri6triy0c17q41ddscjselj28izhf4ig96c5en9xif9w1pqfhx6edh2vgyaa9zn8bxy8x99"
        "47x5vd6v0sph88bu9ff0b", 36)
P = int("2gxevlj8m0rit8ib7e4q72pfc8dek7uc5vrwd746sw93s47c0jnlmx1xh3n12m5sxi3vdaylj5b8ub37xqm55pbc"
        "zwbo3yncto5xn5ygdsadhdhds4ky7o6q05mu5rke6p7vq4yyfh7qc652in4dh0ls1r7zbe0twjadulebb1z1y5qx"
        "qdamuel5s6y89wn4vckz31z", 36)

tournaments = {}  # uuid -> {"version", "root", "objects": {id: {"type", "fields"}}}
sessions = {}     # uuid -> session secret
lock = threading.Lock()


def java_bytes(n):
    """BigInteger.toByteArray() of a non-negative number."""
    return n.to_bytes(n.bit_length() // 8 + 1, "big")


def sha1(*parts):
    d = hashlib.sha1()
    for p in parts:
        d.update(p)
    return d.digest()


def key_uuid(pub):
    """DataSecret.uuid(pub): the owner's uuid derives from its public key."""
    digest = sha1(java_bytes(pub))
    hi = (int.from_bytes(digest[0:8], "big") & ~0xF000) | 0x4000
    return str(uuid.UUID(int=(hi << 64) | int.from_bytes(digest[8:16], "big")))


def merge(stored, snapshot):
    stored["version"] = snapshot["version"]
    stored["root"] = stored["root"] or snapshot.get("root")
    for key, fields in snapshot.get("objects", {}).items():
        oid, kind = re.match(r"(\d+)@([^;]+)", key).groups()
        obj = stored["objects"].setdefault(oid, {"type": kind, "fields": {}})
        obj["fields"].update(fields)


class Relay(BaseHTTPRequestHandler):
    def reply(self, code, body=None, kind="application/json"):
        data = b"" if body is None else (body if isinstance(body, bytes) else json.dumps(body).encode())
        self.send_response(code)
        self.send_header("X-LiveChess-TIME", str(int(time.time() * 1000)))
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def target(self, prefix):
        m = re.fullmatch(prefix + r"/([0-9a-f-]{36})", self.path)
        return m and m.group(1)

    def signed(self, tid, message):
        secret = sessions.get(tid)
        sign = secret and base64.b64encode(sha1(secret, message)).decode()
        return sign is not None and sign == self.headers.get("X-LiveChess-HMAC")

    def do_GET(self):
        tid = self.target("/data")
        if tid and self.headers.get("X-LiveChess-DH"):
            pub = int.from_bytes(base64.b64decode(self.headers["X-LiveChess-DH"]), "big", signed=True)
            if not 1 < pub < P or key_uuid(pub) != tid:
                return self.reply(403)
            b = secrets.randbits(128)
            while pow(pub, b, P) <= 1:
                b = secrets.randbits(128)
            with lock:
                sessions[tid] = sha1(java_bytes(pow(pub, b, P)))
                version = tournaments.get(tid, {}).get("version", 0)
            return self.reply(200, {"challenge": str(pow(G, b, P)), "version": version})
        if tid:
            with lock:
                stored = tournaments.get(tid)
                return self.reply(200, stored) if stored else self.reply(404)
        tid = self.target("/tournament")
        with lock:
            stored = tid and tournaments.get(tid)
            if not stored:
                return self.reply(404, b"<html><body>No such tournament</body></html>", "text/html")
            rows = "".join("<tr><td>%s</td><td>%s</td><td>%s</td></tr>" % (
                html.escape(o["type"]), oid, html.escape(json.dumps(o["fields"])))
                for oid, o in sorted(stored["objects"].items(), key=lambda i: (i[1]["type"], int(i[0]))))
            name = stored["objects"].get(str(stored["root"]), {}).get("fields", {}).get("name", tid)
        page = "<html><head><title>%s</title></head><body><h1>%s</h1><p>version %d</p>" \
               "<table border=1><tr><th>type</th><th>id</th><th>fields</th></tr>%s</table></body></html>" % (
                   html.escape(str(name)), html.escape(str(name)), stored["version"], rows)
        self.reply(200, page.encode(), "text/html; charset=utf-8")

    def do_PUT(self):
        tid = self.target("/data")
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.headers.get("Content-Encoding") == "gzip":
            body = gzip.decompress(body)
        with lock:
            if not tid or tid not in sessions:
                return self.reply(404)
            if not self.signed(tid, body):
                return self.reply(403)
            snapshot = json.loads(body)
            stored = tournaments.setdefault(tid, {"version": 0, "root": None, "objects": {}})
            if snapshot.get("uuid") != tid or snapshot.get("base", snapshot["version"]) > stored["version"]:
                return self.reply(404)
            merge(stored, snapshot)
            print("PUT", tid, "version", stored["version"], flush=True)
            self.reply(200, {"version": stored["version"]})

    def do_DELETE(self):
        tid = self.target("/data")
        with lock:
            version = tournaments.get(tid, {}).get("version", 0)
            if not tid or not self.signed(tid, str(version).encode()):
                return self.reply(403)
            tournaments.pop(tid, None)
            sessions.pop(tid, None)
            print("DELETE", tid, flush=True)
            self.reply(200)


def main():
    p = argparse.ArgumentParser(description="cloud relay stand-in (002)")
    p.add_argument("--port", type=int, default=8090)
    port = p.parse_args().port
    server = ThreadingHTTPServer(("127.0.0.1", port), Relay)
    print("cloud relay on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
