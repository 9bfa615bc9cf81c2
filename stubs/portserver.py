#!/usr/bin/env python3
"""Stand-in for the network e-board "port server" of the old Swing program (002).

Plays one DGT board itself and relays it over TCP as
com.caldetor.livechess.dgt.network.NetworkProtocolController reads it, and announces
itself by UDP discovery type 2 (PORT_SERVER) to 127.255.255.255:1980, loopback only.

Server -> client: 'N' len name; 'S'/'U' addr len eebytes (board memory: start / update);
'C' addr 7 clock bytes; 'T' addr (timeout). Client -> server: 'E' enable, 'D' disable,
'P' detect (resend the memory), 'K' keepalive.
Steps (--moves, or one per line on stdin): e2e4 (move; castling moves the rook),
K@e4 (put a piece on a square: PNBRQK white, pnbrqk black), -e4 (empty a square).
"""
import argparse, socket, struct, sys, threading, time, uuid

PIECES = {c: i for i, c in enumerate(" PRNBKQprnbkq") if c != " "}  # DGT piece codes 1..12
START, BEGIN = 0x7B, 0x6F


def square(name):  # DGT numbering: a8 = 0 ... h1 = 63
    return (8 - int(name[1])) * 8 + "abcdefgh".index(name[0])


class Board:
    def __init__(self):
        # the memory log starts with the pieces being set up on an empty board
        self.squares, self.memory = [0] * 64, bytearray([START])
        for rank, row in (("8", "rnbqkbnr"), ("7", "p" * 8), ("2", "P" * 8), ("1", "RNBQKBNR")):
            for f, p in enumerate(row):
                self.memory += self.put(square("abcdefgh"[f] + rank), PIECES[p])
        self.memory.append(BEGIN)

    def put(self, sq, piece):
        self.squares[sq] = piece
        return bytes([0x40 | piece, sq])

    def step(self, text):
        """Applies one step and returns the memory bytes it adds."""
        text = text.strip()
        if text.startswith("-"):
            out = self.put(square(text[1:3]), 0)
        elif "@" in text:
            out = self.put(square(text[2:4]), PIECES[text[0]])
        else:
            a, b = square(text[0:2]), square(text[2:4])
            piece = self.squares[a]
            out = self.put(a, 0) + self.put(b, piece)
            if piece in (PIECES["K"], PIECES["k"]) and abs(a - b) == 2:
                rook_from, rook_to = (b + 1, b - 1) if b > a else (b - 2, b + 1)
                out += self.put(rook_from, 0) + self.put(rook_to, piece - 3)
        self.memory += out
        return out


class PortServer:
    def __init__(self, args):
        self.args, self.board = args, Board()
        self.clients, self.lock = {}, threading.Lock()
        self.listener = socket.create_server(("127.0.0.1", args.port))
        self.port = self.listener.getsockname()[1]
        self.uuid, self.luuid = uuid.uuid4(), uuid.uuid4()

    def frame(self, kind, payload):
        return kind + struct.pack(">HH", self.args.address, len(payload)) + payload

    def send(self, conn, data):
        try:
            conn.sendall(data)
        except OSError:
            pass

    def relay(self, data):
        with self.lock:
            for conn, enabled in list(self.clients.items()):
                if enabled:
                    self.send(conn, data)

    def step(self, text):
        with self.lock:
            out = self.board.step(text)
        print("step", text.strip(), out.hex(), flush=True)
        self.relay(self.frame(b"U", out))

    def serve(self, conn):
        name = self.args.name.encode("utf-8")
        self.send(conn, b"N" + struct.pack(">H", len(name)) + name)
        with self.lock:
            self.clients[conn] = False
        try:
            while True:
                c = conn.recv(1)
                if not c:
                    break
                if c in b"EP":
                    with self.lock:
                        self.clients[conn] = True
                        self.send(conn, self.frame(b"S", bytes(self.board.memory)))
                elif c == b"D":
                    with self.lock:
                        self.clients[conn] = False
                print("client sent", c.decode(), flush=True)
        except OSError:
            pass
        finally:
            with self.lock:
                self.clients.pop(conn, None)
            conn.close()

    def accept(self):
        while True:
            conn, peer = self.listener.accept()
            print("client", peer, flush=True)
            threading.Thread(target=self.serve, args=(conn,), daemon=True).start()

    def announce(self):
        udp = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        udp.setsockopt(socket.SOL_SOCKET, socket.SO_BROADCAST, 1)
        while True:
            packet = struct.pack(">BH16s16sq", 2, self.port, self.uuid.bytes, self.luuid.bytes,
                                 int(time.time() * 1000))
            udp.sendto(packet, ("127.255.255.255", 1980))
            time.sleep(2.5)


def main():
    p = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    p.add_argument("--port", type=int, default=0, help="TCP port (0: any free one)")
    p.add_argument("--name", default="Port server stand-in")
    p.add_argument("--address", type=int, default=1, help="board address")
    p.add_argument("--moves", default="", help="comma separated steps, played after --delay")
    p.add_argument("--delay", type=float, default=10.0, help="seconds before the first step")
    p.add_argument("--interval", type=float, default=3.0, help="seconds between steps")
    args = p.parse_args()
    server = PortServer(args)
    print("port server on 127.0.0.1:%d uuid %s" % (server.port, server.uuid), flush=True)
    threading.Thread(target=server.accept, daemon=True).start()
    threading.Thread(target=server.announce, daemon=True).start()
    time.sleep(args.delay)
    for text in filter(None, args.moves.split(",")):
        server.step(text)
        time.sleep(args.interval)
    for line in sys.stdin:
        if line.strip():
            server.step(line)
    while True:
        time.sleep(3600)


if __name__ == "__main__":
    main()
