#!/usr/bin/env python3
"""Stand-in for a DGT e-board with clock on a serial line (there is no real board here).

It opens its own pseudo-terminal and links it as /dev/ttyUSB<n>, so the port scanners of both
programs (001 and 002) list it, and answers the DGT byte protocol as com.caldetor.dgt decodes it:
normal (USB) commands (trademark, bus address, serial numbers, version, board dump, clock, battery,
field update mode) and bus commands (ping, ignore next ping, version, serial number, EE memory from
start, changes, repeat changes, set start game, clock, board dump). It answers only while the line
is set to 9600 baud, as a board would, so the Ambient/DDI probes at other speeds go unanswered.

Moves are given as arguments (played every --interval seconds once the host has polled the board)
or typed on standard input, one command a line:
  e2e4 | e7e8q          move a piece (captures, castling and en passant move the other pieces too)
  put e4 K | put e4 .   set or clear one square (pieces PRNBKQ white, prnbkq black)
  fen <placement>       change the squares that differ from the given FEN placement
  clock start | stop | press | <left h:mm:ss> <right h:mm:ss>
  show | quit
"""
import argparse
import os
import select
import signal
import sys
import termios
import time
import tty

PIECES = ".PRNBKQprnbkq"  # DGT piece codes 0..12
START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR"
USB = "Digital Game Technology - DGT Projects USB e-Board"
BUS = "DGT Projects - This DGT board is produced by DGT Projects."


def square(name):  # a8 = 0 .. h1 = 63
    if len(name) != 2 or name[0] not in "abcdefgh" or name[1] not in "12345678":
        raise ValueError("bad square " + name)
    return (8 - int(name[1])) * 8 + ord(name[0]) - 97


def fields(placement):
    out = []
    for c in placement:
        if c.isdigit():
            out += [0] * int(c)
        elif c != "/":
            out.append(PIECES.index(c))
    if len(out) != 64:
        raise ValueError("bad placement " + placement)
    return out


def normal(kind, payload):  # [type, len_hi, len_lo, payload]; the length counts the whole frame
    n = 3 + len(payload)
    return bytes([kind, n >> 7 & 0x7F, n & 0x7F]) + bytes(payload)


def bus(kind, addr, payload):  # [type, len_hi, len_lo, addr_hi, addr_lo, payload, checksum]
    n = 6 + len(payload)
    f = bytes([kind, n >> 7 & 0x7F, n & 0x7F, addr >> 7 & 0x7F, addr & 0x7F]) + bytes(payload)
    return f + bytes([sum(f) & 0x7F])


def bcd(n):
    return n // 10 << 4 | n % 10


def seconds(text):
    h, m, s = (int(x) for x in text.split(":"))
    return h * 3600 + m * 60 + s


class Clock:
    """Left and right time; the active side (left = white to move at first) runs while started."""

    def __init__(self, left, right, present):
        self.time, self.active, self.running, self.since, self.present = [left, right], 0, False, 0, present

    def settle(self):
        if self.running:
            now = time.time()
            self.time[self.active] = max(0.0, self.time[self.active] - (now - self.since))
            self.since = now

    def run(self, on):
        self.settle()
        self.running, self.since = on, time.time()

    def press(self):
        self.settle()
        self.active ^= 1

    def frame(self):  # BWTIME: right h|flags, mm, ss, left h|flags, mm, ss, status
        self.settle()
        out = []
        for t in (int(self.time[1]), int(self.time[0])):
            out += [min(t // 3600, 9) | (0x50 if t == 0 else 0), bcd(t // 60 % 60), bcd(t % 60)]
        return out + [(1 if self.running else 0) | self.active << 1 | (0 if self.present else 0x20)]


class Board:
    def __init__(self, a, out):
        self.addr, self.serial, self.version = a.address, a.serial, [int(x) for x in a.version.split(".")]
        self.trademark = (a.trademark or (BUS if a.bus else USB)).encode()
        self.fields = fields(a.fen)
        self.clock = Clock(seconds(a.clock), seconds(a.clock), not a.no_clock)
        self.clock.run(a.run)
        self.out, self.update_mode, self.ignore_ping, self.polled, self.last_to = out, False, False, False, None
        self.set_start()

    def set_start(self):  # EE memory since "set start game": START, then the position
        if self.fields == fields(START):
            self.memory = [0x7B, 0x6F]
        else:
            self.memory = [0x7B, 0x6D] + [b for sq, p in enumerate(self.fields) if p for b in (0x40 | p, sq)]
        self.pending, self.last = [], []

    def put(self, sq, piece):
        if self.fields[sq] == piece:
            return
        if self.fields[sq] and piece:  # a piece is lifted before another is set there
            self.put(sq, 0)
        self.fields[sq] = piece
        self.memory += [0x40 | piece, sq]
        self.pending += [0x40 | piece, sq]
        if self.update_mode:
            self.out(normal(0x8E, [sq, piece]))

    def move(self, m):
        f, t = square(m[0:2]), square(m[2:4])
        p = self.fields[f]
        if not p:
            raise ValueError("no piece on " + m[0:2])
        white, capture = p <= 6, self.fields[t] != 0
        if len(m) > 4:
            p = PIECES.index(m[4].upper() if white else m[4].lower())
        self.put(t, 0)
        self.put(f, 0)
        self.put(t, p)
        if PIECES[p] in "Kk" and abs(f - t) == 2:  # castling: the rook follows
            rf, rt = (f + 3, f + 1) if t > f else (f - 4, f - 1)
            rook = self.fields[rf]
            self.put(rf, 0)
            self.put(rt, rook)
        elif PIECES[p] in "Pp" and f % 8 != t % 8 and not capture and self.last_to == f // 8 * 8 + t % 8:
            self.put(self.last_to, 0)  # en passant
        self.last_to = t
        self.clock.press()

    def command(self, line):
        w = line.split()
        if not w:
            return
        if w[0] == "put":
            self.put(square(w[1]), PIECES.index(w[2]))
        elif w[0] == "fen":
            for sq, p in enumerate(fields(w[1])):
                if self.fields[sq] != p:
                    self.put(sq, p)
        elif w[0] == "clock":
            if w[1] in ("start", "stop"):
                self.clock.run(w[1] == "start")
            elif w[1] == "press":
                self.clock.press()
            else:
                self.clock.settle()
                self.clock.time = [seconds(w[1]), seconds(w[2])]
        elif w[0] == "show":
            for r in range(8):
                print(" ".join(PIECES[p] for p in self.fields[r * 8:r * 8 + 8]))
            print("clock", self.clock.frame(), flush=True)
        else:
            self.move(w[0])
        print("done:", line.strip(), flush=True)

    def normal_command(self, c):
        if c in (0x40, 0x4A):  # reset, to bus mode
            self.update_mode = False
        elif c in (0x43, 0x44, 0x4B):
            self.update_mode = True
        replies = {
            0x41: lambda: normal(0x8D, self.clock.frame()),
            0x42: lambda: normal(0x86, self.fields),
            0x45: lambda: normal(0x91, ("%s %d.%d" % (self.serial, *self.version)).encode()),
            0x46: lambda: normal(0x90, [self.addr >> 7 & 0x7F, self.addr & 0x7F]),
            0x47: lambda: normal(0x92, self.trademark),
            0x49: lambda: normal(0x8F, self.memory),
            0x4C: lambda: normal(0xA0, [90, 0, 100, 0, 120, 0, 2, 0, 2]),
            0x4D: lambda: normal(0x93, self.version),
            0x55: lambda: normal(0xA2, self.serial.encode()),
        }
        if c in (0x42, 0x43, 0x44):
            self.polled = True
        return replies[c]() if c in replies else b""

    def bus_command(self, c, addr):
        if c == 0x87 and addr == 0:  # broadcast ping, unless told to ignore it
            if self.ignore_ping:
                self.ignore_ping = False
                return b""
            return bus(0x87, self.addr, [])
        if addr != self.addr:
            return b""
        if c in (0x83, 0x86):
            self.polled = True
        if c == 0x83:
            self.last, self.pending = self.pending, []
            return bus(0x85, self.addr, self.last)
        if c == 0x85:
            self.set_start()
            return bus(0x88, self.addr, [])
        if c == 0x8A:
            self.ignore_ping = True
        replies = {
            0x81: lambda: bus(0x84, self.addr, self.clock.frame()),
            0x82: lambda: bus(0x83, self.addr, self.fields),
            0x84: lambda: bus(0x85, self.addr, self.last),
            0x86: lambda: bus(0x86, self.addr, self.memory),
            0x87: lambda: bus(0x87, self.addr, []),
            0x8A: lambda: bus(0x87, self.addr, []),
            0x8B: lambda: bus(0x89, self.addr, self.version),
            0x91: lambda: bus(0xB0, self.addr, ("%s %d.%d" % (self.serial, *self.version)).encode()),
            0x92: lambda: bus(0x87, self.addr, []),
        }
        return replies[c]() if c in replies else b""  # 0x88 end bus mode, 0x89 reset: no reply


def main():
    ap = argparse.ArgumentParser(description="DGT e-board stand-in on a pseudo-terminal")
    ap.add_argument("moves", nargs="*", help="moves to play, e.g. e2e4 e7e5")
    ap.add_argument("--link", default="/dev/ttyUSB0", help="name the programs scan (default /dev/ttyUSB0)")
    ap.add_argument("--address", type=int, default=1234, help="bus address 1..16383")
    ap.add_argument("--serial", default="24680", help="serial number, digits")
    ap.add_argument("--version", default="3.1", help="firmware version major.minor")
    ap.add_argument("--bus", action="store_true", help="report a bus board's trademark (001: bus mode)")
    ap.add_argument("--trademark", help="trademark text (default: a USB or bus board's)")
    ap.add_argument("--fen", default=START, help="position on the board at start")
    ap.add_argument("--clock", default="1:30:00", help="time on both sides of the clock")
    ap.add_argument("--run", action="store_true", help="start the clock at once (left side runs)")
    ap.add_argument("--no-clock", action="store_true", help="no clock attached")
    ap.add_argument("--interval", type=float, default=2.0, help="seconds between argument moves")
    ap.add_argument("-v", "--verbose", action="store_true", help="log the bytes on the line")
    a = ap.parse_args()

    master, slave = os.openpty()
    tty.setraw(slave)  # the slave stays open here, so the host may close and reopen the port
    if os.path.lexists(a.link):
        sys.exit("%s exists; remove it if no stand-in uses it" % a.link)
    os.symlink(os.ttyname(slave), a.link)
    signal.signal(signal.SIGTERM, lambda *x: sys.exit(0))
    signal.signal(signal.SIGHUP, lambda *x: sys.exit(0))

    def out(data):
        if a.verbose:
            print(">", data.hex(" "), file=sys.stderr, flush=True)
        os.write(master, data)

    board = Board(a, out)
    print("e-board %d on %s -> %s" % (a.address, os.ttyname(slave), a.link), flush=True)
    moves, next_move, inputs, cmd = list(a.moves), None, [master, sys.stdin], []
    try:
        while True:
            ready = select.select(inputs, [], [], 0.05)[0]
            if moves and board.polled:
                next_move = next_move or time.time() + a.interval
                if time.time() >= next_move:
                    board.command(moves.pop(0))
                    next_move = time.time() + a.interval
            if sys.stdin in ready:
                line = sys.stdin.buffer.raw.readline().decode()  # unbuffered: the lines not yet read stay ready for select
                if not line:
                    inputs.remove(sys.stdin)
                elif line.strip() == "quit":
                    break
                else:
                    try:
                        board.command(line)
                    except (ValueError, IndexError) as e:
                        print("?", e, flush=True)
            if master not in ready:
                continue
            data = os.read(master, 1024)
            if termios.tcgetattr(slave)[5] != termios.B9600:
                cmd = []  # another speed: noise to a DGT board
                continue
            if a.verbose:
                print("<", data.hex(" "), file=sys.stderr, flush=True)
            noise = False  # the rest of a frame that is no bus command (another protocol's probe)
            for c in data:
                if c >= 0x80:  # a bus command: command, address high, address low, checksum
                    cmd, noise = [c], False
                elif cmd:
                    cmd.append(c)
                    if len(cmd) == 4:
                        if (cmd[0] + cmd[1] + cmd[2]) & 0x7F == cmd[3]:
                            reply = board.bus_command(cmd[0], cmd[1] << 7 | cmd[2])
                            if reply:
                                out(reply)
                        else:
                            noise = True
                        cmd = []
                elif not noise:
                    reply = board.normal_command(c)
                    if reply:
                        out(reply)
    finally:
        os.unlink(a.link)


if __name__ == "__main__":
    main()
