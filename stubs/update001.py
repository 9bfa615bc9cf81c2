#!/usr/bin/env python3
"""Stand-in for the update server of the JavaFX program (001), loopback only.

From the application image it is given (001_com/target/application-*.jar), optionally restamped
with another Build/Version in its release.properties, it makes the offered image
release/image-<build>.jar and the signature beside it, release/image-<build>.json
({"signature", "digest"}: SHA256withRSA by openssl with stubs/update001-key.pem, whose public half
is 001's com/caldetor/livechess/update/v1/public.b64, and SHA-256, both base64), and serves them
with the status (UpdateStatus) at release/livechess-2.json and release/snapshot.json, plus the
info page (release/info.html) and the download page (release/download.html).
--offer release puts the image in the status as the full release (prompt), auto as autoUpdate
(silent install at start), both (default) as both. --tamper image|signature serves a changed image
or signature. Start: python3 stubs/update001.py --port 8092 --image <jar> [--build 2 --version
2.0.1-SNAPSHOT], then run the program with
-Dcom.caldetor.livechess.api.LiveChessSettings.updateuri=http://127.0.0.1:8092/
"""
import argparse, base64, hashlib, json, os, re, subprocess, tempfile, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

RELEASE = "com/caldetor/livechess/release/release.properties"
KEY = os.path.join(os.path.dirname(os.path.abspath(__file__)), "update001-key.pem")


def restamp(source, target, build, version):
    """Copies the image, setting Build and Version in its release.properties; returns the Build."""
    found = None
    with zipfile.ZipFile(source) as zin, zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item)
            if item.filename == RELEASE:
                text = data.decode("iso-8859-1")
                if build is not None:
                    text = re.sub(r"(?m)^Build=.*$", "Build=%d" % build, text)
                if version is not None:
                    text = re.sub(r"(?m)^Version=.*$", "Version=" + version, text)
                found = re.search(r"(?m)^Build=\s*(\d+)", text)
                data = text.encode("iso-8859-1")
            zout.writestr(item, data)
    if not found:
        raise SystemExit("%s has no Build in %s" % (source, RELEASE))
    return int(found.group(1))


def prepare(args):
    os.makedirs(args.dir, exist_ok=True)
    image = os.path.join(args.dir, "image.jar")
    build = restamp(args.image, image, args.build, args.version)
    name = "image-%d" % build
    with open(image, "rb") as f:
        data = f.read()
    signature = subprocess.run(["openssl", "dgst", "-sha256", "-sign", KEY, image],
                               check=True, capture_output=True).stdout
    digest = hashlib.sha256(data).digest()
    if args.tamper == "image":
        data = data[:len(data) // 2] + bytes([data[len(data) // 2] ^ 1]) + data[len(data) // 2 + 1:]
    elif args.tamper == "signature":
        signature = bytes([signature[0] ^ 1]) + signature[1:]
    files = {
        name + ".jar": (data, "application/java-archive"),
        name + ".json": (json.dumps({"signature": base64.b64encode(signature).decode(),
                                     "digest": base64.b64encode(digest).decode()}).encode(), "application/json"),
    }
    base = "http://127.0.0.1:%d/release/" % args.port
    status = {"url": base + "info.html", "download": base + "download.html", "interval": args.interval}
    if args.offer in ("release", "both"):
        status.update(release=build, image=base + name + ".jar")
    if args.offer in ("auto", "both"):
        status["autoUpdate"] = {"release": build, "image": base + name + ".jar"}
    for path in ("livechess-2.json", "snapshot.json"):
        files[path] = (json.dumps(status).encode(), "application/json")
    page = "<html><body><h1>DGT LiveChess build %d</h1><p>%s</p></body></html>"
    files["info.html"] = ((page % (build, "A new version is available.")).encode(), "text/html")
    files["download.html"] = ((page % (build, "Download " + name + ".jar")).encode(), "text/html")
    print("offering build", build, "as", args.offer, json.dumps(status))
    return files


class Updates(BaseHTTPRequestHandler):
    def do_GET(self):
        found = files.get(self.path[len("/release/"):]) if self.path.startswith("/release/") else None
        print("GET", self.path, self.headers.get("User-Agent"), 200 if found else 404, flush=True)
        if not found:
            self.send_response(404)
            self.end_headers()
            return
        self.send_response(200)
        self.send_header("Content-Type", found[1])
        self.send_header("Content-Length", str(len(found[0])))
        self.end_headers()
        self.wfile.write(found[0])

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8092)
    parser.add_argument("--image", required=True, help="application image (jar) to offer")
    parser.add_argument("--build", type=int, help="Build to stamp into the offered image")
    parser.add_argument("--version", help="Version to stamp into the offered image")
    parser.add_argument("--offer", choices=("release", "auto", "both"), default="both")
    parser.add_argument("--interval", type=int, default=168, help="hours between prompts")
    parser.add_argument("--tamper", choices=("image", "signature"))
    parser.add_argument("--dir", help="where the offered files are made (default: a new temporary folder)")
    args = parser.parse_args()
    args.dir = args.dir or tempfile.mkdtemp(prefix="update001-")
    files = prepare(args)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Updates)
    print("serving on port", args.port, flush=True)
    server.serve_forever()
