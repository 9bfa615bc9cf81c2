#!/usr/bin/env python3
"""Stand-in for a Caissa gateway (Ambient DDI serial protocol) with one Caissa board module, on a
pseudo-terminal linked as /dev/ttyUSB<n>. It is not the maker's hardware or firmware: it gives the
programs' own serial code a peer, with the behaviour their callers expect.

Gateway: answers ChannelRequest (REQUEST 3:2:3) with ChannelReturn [channel] and EchoRequest
(REQUEST 0:1:1) with an empty return.
Module (PUSH frames from the module's MAC): Hello (2:2:0) after a SetTime and whenever a World with a
new magic arrives; then the module's data stream, one START record placing the pieces per board, one per
move it plays (--moves, one option per board), in Update frames (2:2:2) with a clock per board, and a
Status frame (2:2:3) every 10 s. World reset records naming the module's key restart the stream at
offset 0; nack records for its index resend from the given offset. Both are acknowledged.
Bootloader: sixteen 0x00 then 0xB0 enter the module's serial bootloader, as driven by the firmware
updater (0xB0/0xB4 echo, 0x70 status, 0x50 clear, 0xF5 unlock, 0xFB version, 0x75 erase, 0x41 page
write into 0x8000-0xFFFF). The first status poll more than 1.5 s after the last page unplugs the
module: the result is printed and the bootloader stays silent from then on.

Start: python3 stubs/caissa-gateway.py --link /dev/ttyUSB20 [--boards 101,102] [--moves "e2e4 e7e5"]
"""
import argparse, os, select, signal, struct, sys, time, tty

REQUEST, RETURN, PUSH, INVOKE = 0, 1, 2, 3
PIECES = '.PRNBKQprnbkq'


def crc16(data):  # poly 0x8005, init 0, MSB first, no reflection, no final xor
    c = 0
    for b in data:
        c ^= b << 8
        for _ in range(8):
            c = ((c << 1) ^ 0x8005 if c & 0x8000 else c << 1) & 0xffff
    return c


def word(b0, b1, b2, first=False):
    return bytes([(b0 & 0x7f) | (0x80 if first else 0), b1 & 0x7f, b2 & 0x7f,
                  (b0 >> 7) | (b1 >> 7) << 1 | (b2 >> 7) << 2])


def wire(payload):
    c = crc16(payload)
    out = word(c & 0xff, c >> 8, len(payload), True)
    p = payload + bytes(-len(payload) % 3)
    for i in range(0, len(p), 3):
        out += word(*p[i:i + 3])
    return out


def unwire(buf):
    """Returns (frames, rest); a byte >= 0x80 inside a frame restarts it, a bad CRC drops it."""
    frames = []
    while True:
        while buf and buf[0] < 0x80:
            buf = buf[1:]
        if len(buf) < 4:
            return frames, buf
        f = buf[3]
        crc = (buf[0] & 0x7f | (f & 1) << 7) | (buf[1] | (f & 2) << 6) << 8
        size = buf[2] | (f & 4) << 5
        need = 4 + 4 * ((size + 2) // 3)
        bad = [i for i in range(1, min(len(buf), need)) if buf[i] >= 0x80]
        if bad:
            buf = buf[bad[0]:]
            continue
        if len(buf) < need:
            return frames, buf
        p = b''
        for i in range(4, need, 4):
            w = buf[i:i + 4]
            p += bytes([w[0] | (w[3] & 1) << 7, w[1] | (w[3] & 2) << 6, w[2] | (w[3] & 4) << 5])
        p, buf = p[:size], buf[need:]
        if crc16(p) == crc:
            frames.append(p)


def ddi(typ, cls, drv, fnc, payload, src, req=0, prio=0):
    return bytes([prio << 4 | typ, 0]) + src + bytes(6) + bytes([req, cls, drv, fnc << 4]) + payload


def square(name):
    return (8 - int(name[1])) * 8 + ord(name[0]) - ord('a')


def bcd(n):
    return n // 10 << 4 | n % 10


class Board:
    def __init__(self, moves, seconds):
        self.pos = [PIECES.index(c) for c in 'rnbqkbnrpppppppp' + '.' * 32 + 'PPPPPPPPRNBQKBNR']
        self.moves, self.time, self.white, self.running = moves, [seconds, seconds], True, False

    def play(self):
        """Plays the next move; returns its EE opcodes: lift = 0x40 sq, place = 0x40|piece sq."""
        m = self.moves.pop(0)
        if '@' in m:                                       # K@e4 places a piece, @e4 lifts one
            sq = square(m[-2:])
            self.pos[sq] = PIECES.index(m[0]) if m[0] != '@' else 0
            return [0x40 | self.pos[sq], sq]
        a, b = square(m[0:2]), square(m[2:4])
        piece, ops = self.pos[a], []
        if self.pos[b]:
            ops += [0x40, b]                               # the captured piece is lifted first
        elif piece in (1, 7) and a % 8 != b % 8:
            ops += [0x40, a - a % 8 + b % 8]               # en passant
            self.pos[a - a % 8 + b % 8] = 0
        if len(m) > 4:
            piece = PIECES.index(m[4].upper() if self.white else m[4].lower())
        ops += [0x40, a, 0x40 | piece, b]
        self.pos[a], self.pos[b] = 0, piece
        if piece in (5, 11) and abs(a - b) == 2:           # castling moves the rook too
            r, f = (a + 3, a + 1) if b > a else (a - 4, a - 1)
            ops += [0x40, r, 0x40 | self.pos[r], f]
            self.pos[r], self.pos[f] = 0, self.pos[r]
        self.white, self.running = not self.white, True
        return ops

    def tick(self, dt):
        if self.running:
            side = 0 if self.white else 1
            self.time[side] = max(0, self.time[side] - dt)

    def clock(self):
        """BWTIME: right h/mm/ss, left h/mm/ss, status; white is on the left, bit 1 = right to move."""
        out = b''
        for t in (int(self.time[1]), int(self.time[0])):
            out += bytes([t // 3600, bcd(t // 60 % 60), bcd(t % 60)])
        return out + bytes([int(self.running) | (0 if self.white else 2)])


class Gateway:
    def __init__(self, a, fd):
        self.a, self.fd, self.t0 = a, fd, time.time()
        self.mac = bytes.fromhex(a.mac.replace(':', ''))
        self.keys = [int(x) for x in a.boards.split(',')][:4]
        moves = (a.moves or []) + [''] * 4
        self.boards = [Board(moves[i].split(), a.clock * 60) for i in range(len(self.keys))]
        self.mem = bytearray()
        for i, b in enumerate(self.boards):                  # START, then the pieces placed
            ops = [0x7b] + [x for sq, pc in enumerate(b.pos) if pc for x in (0x40 | pc, sq)]
            self.mem += bytes([i] + ops[:-1] + [ops[-1] | 0x80])
        self.sent, self.ack, self.index, self.magic, self.hello = 0, 0, None, None, False
        self.counts = dict(hello=0, world=0, update=0, status=0, reset=0, nack=0)
        self.buf, self.zeros, self.boot, self.plugged = b'', 0, None, True
        self.flash, self.pages, self.last_page = bytearray(b'\xff' * 0x8000), 0, 0
        self.unlocked, self.errors = False, 0

    def uptime(self):
        return int(time.time() - self.t0 + 100) & 0xffff

    def send(self, frame):
        os.write(self.fd, wire(frame))

    def push(self, fnc, payload):
        self.send(ddi(PUSH, 2, 2, fnc, payload, self.mac))

    def send_hello(self):
        self.hello, self.sent = True, 0
        self.counts['hello'] += 1
        addrs = (self.keys + [0, 0, 0])[:4]
        self.push(0, struct.pack('<H16sBHH4H', self.uptime(), self.mac * 2 + bytes(4), 1, 0,
                                 self.a.battery, *addrs) + b'1.4.1')
        print('Hello boards=%s' % self.keys, flush=True)

    def send_update(self):
        n = len(self.boards)
        data = bytes(self.mem[self.sent:self.sent + 180])
        clocks = b''.join(b.clock() for b in self.boards)
        self.push(2, struct.pack('<HBHB', self.uptime(), self.ack, self.sent & 0xffff,
                                 ((1 << n) - 1) << 4 | (1 << n) - 1) + clocks + data)
        self.sent += len(data)
        self.counts['update'] += 1

    def send_status(self):
        c = self.counts
        flag = sum(1 << 2 * i for i in range(len(self.boards)))
        self.push(3, struct.pack('<HBHHH5H2B2H5H', self.uptime(), self.ack, self.sent & 0xffff,
                                 len(self.mem) & 0xffff, self.a.battery, 0, 0, 0, 0, 0,
                                 c['hello'] & 0xff, c['world'] & 0xff, c['update'], c['status'],
                                 c['reset'], c['nack'], 0, 0, 0)
                  + bytes(9 + 4 + 5) + struct.pack('<HHB', 0, 0, flag))
        c['status'] += 1

    def play(self):
        for i, b in enumerate(self.boards):
            if b.moves:
                ops = b.play()
                self.mem += bytes([i] + ops[:-1] + [ops[-1] | 0x80])
                print('board %d plays %s' % (self.keys[i], ' '.join('%02X' % o for o in ops)), flush=True)

    def frame(self, p):
        typ, cls, drv, fnc, off = p[0] & 15, p[15], p[16], p[17] >> 4, 18 + (p[17] & 15)
        if (typ, cls, drv, fnc) == (REQUEST, 3, 2, 3):
            self.send(ddi(RETURN, 3, 2, 3, bytes([self.a.channel]), bytes(6), req=p[14]))
        elif (typ, cls, drv, fnc) == (REQUEST, 0, 1, 1):
            self.send(ddi(RETURN, 0, 1, 1, b'', bytes(6), req=p[14]))
        elif (typ, cls, drv, fnc) == (REQUEST, 3, 2, 1):
            self.send_hello()
        elif (typ, cls, drv, fnc) == (INVOKE, 3, 8, 1):
            w = p[off + 10:off + 10 + p[off + 9]]
            if len(w) >= 20 and (w[0] & 15, w[15], w[16], w[17] >> 4) == (PUSH, 2, 2, 1):
                self.world(w[18 + (w[17] & 15):])

    def world(self, w):
        self.counts['world'] += 1
        magic = struct.unpack_from('<H', w)[0]
        if magic != self.magic:
            self.magic = magic
            self.send_hello()
        for i in range(2, len(w) - 3, 4):
            idx, flag, val = struct.unpack_from('<BBH', w, i)
            if idx & 0x80 and val == self.keys[0]:
                self.index, self.ack, self.sent = idx & 0x7f, flag, 0
                self.counts['reset'] += 1
            elif idx == self.index:
                self.ack, self.sent = flag, min(len(self.mem), (self.sent & ~0xffff) + val)
                self.counts['nack'] += 1

    def input(self, data):
        for b in data:
            if self.boot is not None:
                self.boot += bytes([b])
                self.bootloader()
            elif b == 0xb0 and self.zeros >= 16 and self.plugged:
                self.boot, self.buf = b'', b''
                os.write(self.fd, b'\xb0')
                print('bootloader entered', flush=True)
            else:
                self.zeros = self.zeros + 1 if b == 0 else 0
                self.buf += bytes([b])
        frames, self.buf = unwire(self.buf)
        for p in frames:
            self.frame(p)

    def bootloader(self):
        c = self.boot[0]
        need = {0x41: 259, 0xf5: 12, 0x75: 3}.get(c, 1)
        if len(self.boot) < need:
            return
        cmd, self.boot = self.boot, b''
        if c in (0xb0, 0xb4):
            os.write(self.fd, bytes([c]))
        elif c == 0x70:
            if self.pages and time.time() - self.last_page > 1.5:
                self.unplug()
            else:
                os.write(self.fd, bytes([0x80 | self.errors, 0x0c if self.unlocked else 0]))
        elif c == 0x50:
            self.errors = 0
        elif c == 0xf5:
            self.unlocked = cmd[1:5] == bytes([0xdf, 0xff, 0x00, 0x07]) and cmd[5:] == b'\xff' * 7
        elif c == 0xfb:
            os.write(self.fd, b'VER.1.00')
        elif c == 0x75 and cmd[1:] == bytes([0xa7, 0xd0]):
            if self.unlocked:
                self.flash[:] = b'\xff' * 0x8000
            else:
                self.errors |= 0x20
        elif c == 0x41:
            addr = (cmd[1] << 8 | cmd[2] << 16) - 0x8000
            page = self.flash[addr:addr + 256]
            if not self.unlocked or not 0 <= addr <= 0x7f00 or any(o & n != n for o, n in zip(page, cmd[3:])):
                self.errors |= 0x10
            else:
                self.flash[addr:addr + 256] = cmd[3:]
                self.pages, self.last_page = self.pages + 1, time.time()

    def unplug(self):
        self.boot, self.plugged, self.zeros = None, False, 0
        sig = b'(#) CAISSA FIRMWARE: '
        page = bytes(self.flash[:256])
        if page.startswith(sig):
            end = page.index(0, len(sig))
            cfg = page[end + 2:end + 19]
            print("flashed %d pages: firmware '%s' uuid %s channel %d" % (
                self.pages, page[len(sig):end].decode('ascii', 'replace'), cfg[:16].hex(), cfg[16]),
                flush=True)
        else:
            print('flashed %d pages: no Caissa firmware signature' % self.pages, flush=True)
        print('module unplugged', flush=True)


def main():
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('--link', required=True, help='e.g. /dev/ttyUSB20')
    ap.add_argument('--boards', default='101', help='up to four board addresses, comma separated')
    ap.add_argument('--moves', action='append',
                    help='moves for the next board, e.g. "e2e4 e7e5"; K@e4 places a piece, @e4 lifts one')
    ap.add_argument('--interval', type=float, default=3, help='seconds between moves')
    ap.add_argument('--clock', type=int, default=90, help='minutes on each clock')
    ap.add_argument('--channel', type=int, default=15)
    ap.add_argument('--battery', type=int, default=3900, help='mV')
    ap.add_argument('--mac', default='00:1b:c5:0c:a1:55')
    a = ap.parse_args()
    master, slave = os.openpty()
    tty.setraw(slave)  # the slave stays open, so the master never sees a hang-up
    try:
        os.symlink(os.ttyname(slave), a.link)  # never replaces another device's link
    except FileExistsError:
        sys.exit('%s exists' % a.link)
    signal.signal(signal.SIGTERM, lambda *x: sys.exit(0))
    print('Caissa gateway on %s -> %s' % (os.ttyname(slave), a.link), flush=True)
    g = Gateway(a, master)
    last = next_move = next_status = time.time()
    try:
        while True:
            if select.select([master], [], [], 0.1)[0]:
                g.input(os.read(master, 4096))
            now = time.time()
            if g.hello and g.boot is None and now - last >= 1:
                for b in g.boards:
                    b.tick(now - last)
                if now >= next_move:
                    g.play()
                    next_move = now + a.interval
                g.send_update()
                if now >= next_status:
                    g.send_status()
                    next_status = now + 10
                last = now
            elif not g.hello:
                last, next_move = now, now + a.interval
    except KeyboardInterrupt:
        pass
    finally:
        os.unlink(a.link)


if __name__ == '__main__':
    main()
