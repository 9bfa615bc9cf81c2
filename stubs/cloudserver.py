#!/usr/bin/env python3
"""Stand-in for the cloud service of the JavaFX program (001), loopback only.

Does the server's side of com.caldetor.chesscloud.client.v1.V1Client (CloudExporter) for real:
  PUT /api/v1/lookup  {uuid,count} -> {uuid,uri:"/api/v1/",timestamp,retry,maxdelay}
  PUT /api/v1/setup   {uuid,pub,timestamp,iv}: checks that uuid is SecureUUID.uuid(pub), answers a
                      fresh X25519 key and session id {pub,timestamp,id}
  PUT /api/v1/session {timestamp,id,uuid,pub,iv}: checks them against the setup, derives the
                      session secret (X25519, then SHA-256 rounds salted with the id) and answers
                      {timestamp,rounds,sequence,readonly,pristine,message}
  PUT /api/v1/update  signed: stores the tournament's files ({"key": text, null deletes}; full
                      replaces them all) -> {timestamp}
  PUT /api/v1/link    signed -> {timestamp,url,ticket}; the client appends the code
                      base64url(SHA-256(secret|ticket)[0:6]) to url
  GET /tournament/<uuid>/<code>: a plain HTML page of the stored tournament while the link is valid.
Signed calls carry X-Signature: base64url(SHA-256(body|secret)) and the next sequence number.
Errors answer 503 {"message","type","stacktrace"}.
Start: python3 stubs/cloudserver.py --port 8095 [--data FILE], and run the program with
-Dcom.caldetor.livechess.api.LiveChessSettings.clouduri=http://127.0.0.1:8095/
Needs python3-cryptography (Debian) for X25519.
"""
import argparse, base64, hashlib, html, json, os, secrets, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from cryptography.hazmat.primitives.asymmetric.x25519 import X25519PrivateKey, X25519PublicKey
from cryptography.hazmat.primitives import serialization

ROUNDS = 16
RAW = dict(encoding=serialization.Encoding.Raw, format=serialization.PublicFormat.Raw)
lock = threading.Lock()
tournaments = {}  # uuid -> {"files": {key: text}, "sequence": n}
setups = {}       # session id (base64) -> {"uuid", "pub", "iv", "key", "secret", "sequence"}
links = {}        # (uuid, code) -> expiry in ms
data_file = None


class Refused(Exception):
    pass


def b64(b):
    return base64.b64encode(b).decode()


def unb64(s):
    return base64.b64decode(s)


def secure_uuid(pub):
    """SecureUUID.uuid: SHA-256 of the key, bytes 0..23 folded into msb, 24..31 as lsb."""
    d = hashlib.sha256(pub).digest()
    msb = 0
    for i in range(0, 24, 8):
        msb ^= int.from_bytes(d[i:i + 8], 'big')
    lsb = int.from_bytes(d[24:32], 'big')
    lsb = (lsb & 0x3fffffffffffffff) | 0x8000000000000000
    msb = (msb & 0xffffffffffff0fff) | 0x0000000000004000
    return str(uuid.UUID(int=(msb << 64) | lsb))


def secret(key, pub, salt, rounds):
    """SecureUUID.secret from the server's side: [digest | salt | shared], hashed rounds times."""
    shared = key.exchange(X25519PublicKey.from_public_bytes(pub))
    buf = bytearray(32) + salt + shared
    h = hashlib.sha256(buf).digest()
    for _ in range(1, rounds):
        buf[0:32] = h
        h = hashlib.sha256(buf).digest()
    return h


def save():
    if data_file:
        with open(data_file, 'w') as f:
            json.dump(tournaments, f)


def lookup(req, body, now):
    return {"uuid": req["uuid"], "uri": "/api/v1/", "timestamp": now, "retry": 5, "maxdelay": 60}


def setup(req, body, now):
    pub = unb64(req["pub"])
    if secure_uuid(pub) != req["uuid"]:
        raise Refused("uuid does not belong to the public key")
    key, sid = X25519PrivateKey.generate(), secrets.token_bytes(16)
    setups[b64(sid)] = {"uuid": req["uuid"], "pub": pub, "iv": req["iv"], "key": key, "secret": None}
    return {"pub": b64(key.public_key().public_bytes(**RAW)), "timestamp": now, "id": b64(sid)}


def session(req, body, now):
    s = setups.get(req["id"])
    if s is None or s["secret"] is not None or s["uuid"] != req["uuid"] or b64(s["pub"]) != req["pub"] or s["iv"] != req["iv"]:
        raise Refused("no such setup")
    s["secret"] = secret(s["key"], s["pub"], unb64(req["id"]), ROUNDS)
    t = tournaments.setdefault(s["uuid"], {"files": {}, "sequence": 0})
    s["sequence"] = t["sequence"]
    return {"timestamp": now, "rounds": ROUNDS, "sequence": t["sequence"], "readonly": False,
            "pristine": not t["files"], "message": None}


def signed(req, body, signature):
    s = setups.get(req["id"])
    if s is None or s["secret"] is None:
        raise Refused("no session")
    if signature != base64.urlsafe_b64encode(hashlib.sha256(body + s["secret"]).digest()).decode():
        raise Refused("bad signature")
    if req["sequence"] != s["sequence"] + 1:
        raise Refused("sequence %s, expected %s" % (req["sequence"], s["sequence"] + 1))
    s["sequence"] = tournaments[s["uuid"]]["sequence"] = req["sequence"]
    return s


def update(req, body, now, signature):
    s = signed(req, body, signature)
    files = tournaments[s["uuid"]]["files"]
    if req.get("full"):
        files.clear()
    for key, text in (req.get("update") or {}).items():
        if text is None:
            files.pop(key, None)
        else:
            files[key] = text
    save()
    return {"timestamp": now}


def link(req, body, now, signature):
    s = signed(req, body, signature)
    ticket = secrets.token_bytes(16)
    code = base64.urlsafe_b64encode(hashlib.sha256(s["secret"] + ticket).digest()[:6]).decode()
    links[(s["uuid"], code)] = req["expires"]
    return {"timestamp": now, "url": "/tournament/" + s["uuid"], "ticket": b64(ticket)}


def player(p):
    return " ".join(str(p[k]) for k in ("title", "fname", "mname", "lname") if p and p.get(k))


def page(tid):
    """The stored tournament: name, and per round its pairings, results and moves."""
    files = tournaments[tid]["files"]
    t = json.loads(files.get("tournament.json", "{}"))
    e = lambda v: html.escape(str(v if v is not None else ""))
    out = ["<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head><body>" % e(t.get("name")),
           "<h1>%s</h1><p>%s %s</p>" % (e(t.get("name")), e(t.get("location")), e(t.get("timecontrol")))]
    for n in range(1, len(t.get("rounds", [])) + 1):
        r = json.loads(files.get("round-%d/index.json" % n, '{"pairings": []}'))
        out.append("<h2>Round %d %s</h2><table border='1'><tr><th>#</th><th>White</th><th>Black</th>"
                   "<th>Result</th><th>Moves</th></tr>" % (n, e(r.get("date"))))
        for m, p in enumerate(r.get("pairings", []), 1):
            g = json.loads(files.get("round-%d/game-%d.json" % (n, m), "{}"))
            out.append("<tr><td>%d</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>" % (
                m, e(player(p.get("white"))), e(player(p.get("black"))), e(p.get("result")),
                e(" ".join(g.get("moves", [])))))
        out.append("</table>")
    return "".join(out + ["</body></html>"])


CALLS = {"lookup": lookup, "setup": setup, "session": session}
SIGNED = {"update": update, "link": link}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, ctype, text):
        data = text.encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_PUT(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        name = self.path.rstrip("/").rsplit("/", 1)[-1]
        now = int(time.time() * 1000)
        try:
            if not self.path.startswith("/api/v1/") or name not in CALLS and name not in SIGNED:
                return self.reply(404, "text/plain", "not found")
            req = json.loads(body)
            with lock:
                if name in CALLS:
                    res = CALLS[name](req, body, now)
                else:
                    res = SIGNED[name](req, body, now, self.headers.get("X-Signature"))
            self.reply(200, "application/json", json.dumps(res))
        except (Refused, KeyError, ValueError) as ex:
            self.reply(503, "application/json", json.dumps(
                {"message": str(ex), "type": type(ex).__name__, "stacktrace": None}))

    def do_GET(self):
        parts = self.path.split("?")[0].strip("/").split("/")
        with lock:
            ok = (len(parts) == 3 and parts[0] == "tournament" and parts[1] in tournaments
                  and links.get((parts[1], parts[2]), 0) > time.time() * 1000)
            if ok:
                return self.reply(200, "text/html; charset=utf-8", page(parts[1]))
        self.reply(404, "text/plain", "no such link")


def main():
    global data_file, tournaments, links
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--port", type=int, default=8095)
    ap.add_argument("--data", help="JSON file that keeps the stored tournaments across restarts")
    a = ap.parse_args()
    data_file = a.data
    if data_file and os.path.exists(data_file):
        with open(data_file) as f:
            tournaments = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("cloud stand-in on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
