/*
 * Stand-in for the JNI serial library that com.caldetor.serio.NativeSerialPort loads
 * (libserio-<intel|arm>-64.so, version 6). The original library is not part of the project; this
 * one does the same work on Linux with termios: raw mode, VMIN=0 and VTIME=timeout (tenths of a
 * second) so a read returns -1 when nothing arrives in time. The build compiles it into
 * com/caldetor/serio/ on the class path (003_caldetor/pom.xml).
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <string.h>
#include <sys/ioctl.h>
#include <termios.h>
#include <unistd.h>

static void fail(JNIEnv *env, const char *cls, int err) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), strerror(err));
}

static speed_t baud(int speed) {
    switch (speed) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    default: return B0;
    }
}

JNIEXPORT jint JNICALL Java_com_caldetor_serio_NativeSerialPort_nativeVersion(JNIEnv *env, jclass c) {
    return 6;
}

/* A device that does not exist throws SerialPortUnavailable, any other failure IOException. */
JNIEXPORT jlong JNICALL Java_com_caldetor_serio_NativeSerialPort_nativeOpen(JNIEnv *env, jclass c,
        jstring device) {
    const char *path = (*env)->GetStringUTFChars(env, device, NULL);
    /* O_NONBLOCK so a real port without carrier does not hang the open; reads block up to VTIME. */
    int fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
    int err = errno;
    (*env)->ReleaseStringUTFChars(env, device, path);
    if (fd < 0) {
        fail(env, err == ENOENT || err == ENXIO || err == ENODEV
                ? "com/caldetor/serio/SerialPortUnavailable" : "java/io/IOException", err);
        return -1;
    }
    fcntl(fd, F_SETFL, 0);
    return fd;
}

JNIEXPORT void JNICALL Java_com_caldetor_serio_NativeSerialPort_nativeClose(JNIEnv *env, jclass c,
        jlong handle) {
    if (close((int) handle) != 0)
        fail(env, "java/io/IOException", errno);
}

/* The byte read, -1 when none arrived within the timeout, -2 on error. */
JNIEXPORT jint JNICALL Java_com_caldetor_serio_NativeSerialPort_nativeRead(JNIEnv *env, jclass c,
        jlong handle) {
    unsigned char b;
    ssize_t n = read((int) handle, &b, 1);
    if (n == 1)
        return b;
    return n == 0 || errno == EAGAIN || errno == EINTR ? -1 : -2;
}

JNIEXPORT jint JNICALL Java_com_caldetor_serio_NativeSerialPort_nativeWrite(JNIEnv *env, jclass c,
        jlong handle, jint data) {
    unsigned char b = (unsigned char) data;
    return write((int) handle, &b, 1) == 1 ? 1 : -1;
}

/* parity 0 none, 1 odd, 2 even; nstop 1 or 2; rts and dtr 0 or 1 (ignored where the line has none). */
JNIEXPORT void JNICALL Java_com_caldetor_serio_NativeSerialPort_nativeSetup(JNIEnv *env, jclass c,
        jlong handle, jint speed, jint nbits, jint nstop, jint parity, jint timeout, jint rts, jint dtr) {
    int fd = (int) handle, bits;
    struct termios t;
    speed_t s = baud(speed);
    if (s == B0) {
        fail(env, "java/io/IOException", EINVAL);
        return;
    }
    if (tcgetattr(fd, &t) != 0) {
        fail(env, "java/io/IOException", errno);
        return;
    }
    cfmakeraw(&t);
    cfsetispeed(&t, s);
    cfsetospeed(&t, s);
    t.c_cflag &= ~(CSIZE | CSTOPB | PARENB | PARODD | CRTSCTS);
    t.c_cflag |= CLOCAL | CREAD | (nbits == 5 ? CS5 : nbits == 6 ? CS6 : nbits == 7 ? CS7 : CS8);
    if (nstop == 2)
        t.c_cflag |= CSTOPB;
    if (parity == 1)
        t.c_cflag |= PARENB | PARODD;
    else if (parity == 2)
        t.c_cflag |= PARENB;
    t.c_cc[VMIN] = 0;
    t.c_cc[VTIME] = timeout < 0 ? 0 : timeout > 255 ? 255 : timeout;
    if (tcsetattr(fd, TCSANOW, &t) != 0) {
        fail(env, "java/io/IOException", errno);
        return;
    }
    bits = TIOCM_RTS;
    ioctl(fd, rts ? TIOCMBIS : TIOCMBIC, &bits);
    bits = TIOCM_DTR;
    ioctl(fd, dtr ? TIOCMBIS : TIOCMBIC, &bits);
}
