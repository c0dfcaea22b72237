/*
 * Stand-in for libvpn.so, the native VPN engine that com.quararix.vpn.core.VpnHandlers loads with
 * System.loadLibrary("vpn"). Plain, for running the app off-device:
 *  - connect(fd, ...) takes over the tunnel descriptor, reads what passes it and counts it, and
 *    blocks until disconnect() is called; then it closes the descriptor and returns. Nothing is
 *    sent on to a server.
 *  - getStat() returns {packets, bytes} read from the tunnel since the last connect.
 *  - sendPing(...) fills one latency in milliseconds per server by timing a TCP connect to the
 *    server address on the given ports (first one that answers); -1 when none answers in time.
 * Built by Maven (pom.xml, exec-maven-plugin) with gcc into ${project.build.directory}/native.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define PING_TIMEOUT_MS 2000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int wake_pipe[2] = {-1, -1};
static long long stat_packets = 0;
static long long stat_bytes = 0;

static int ensure_pipe(void) {
    pthread_mutex_lock(&lock);
    if (wake_pipe[0] < 0) {
        if (pipe(wake_pipe) == 0) {
            fcntl(wake_pipe[0], F_SETFL, O_NONBLOCK);
            fcntl(wake_pipe[1], F_SETFL, O_NONBLOCK);
        }
    }
    pthread_mutex_unlock(&lock);
    return wake_pipe[0] >= 0;
}

static long long now_us(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000000LL + ts.tv_nsec / 1000;
}

JNIEXPORT void JNICALL Java_com_quararix_vpn_core_VpnHandlers_connect(JNIEnv *env, jobject self, jint fd,
        jstring serverName, jintArray tcpPorts, jintArray udpPorts, jlong authId, jlong authToken,
        jstring sessionTag, jboolean allowBypass, jint mtu) {
    char buf[65536];
    char drain[64];
    if (!ensure_pipe()) {
        if (fd >= 0) close(fd);
        return;
    }
    /* a disconnect from before this connect does not end it */
    while (read(wake_pipe[0], drain, sizeof(drain)) > 0) {
    }
    __atomic_store_n(&stat_packets, 0, __ATOMIC_SEQ_CST);
    __atomic_store_n(&stat_bytes, 0, __ATOMIC_SEQ_CST);
    size_t len = mtu > 0 && (size_t) mtu < sizeof(buf) ? (size_t) mtu : sizeof(buf);
    int tunnel_open = fd >= 0;
    int idle = 0;
    for (;;) {
        struct pollfd fds[2];
        fds[0].fd = wake_pipe[0];
        fds[0].events = POLLIN;
        fds[1].fd = tunnel_open && !idle ? fd : -1;
        fds[1].events = POLLIN;
        /* after an end of data (a file or a pipe with no writer), look again every 100 ms */
        int n = poll(fds, 2, idle ? 100 : -1);
        if (n < 0) {
            if (errno == EINTR) continue;
            break;
        }
        if (fds[0].revents & POLLIN) {
            break;
        }
        idle = 0;
        if (fds[1].revents & (POLLIN | POLLHUP)) {
            ssize_t got = read(fd, buf, len);
            if (got > 0) {
                __atomic_add_fetch(&stat_packets, 1, __ATOMIC_SEQ_CST);
                __atomic_add_fetch(&stat_bytes, got, __ATOMIC_SEQ_CST);
            } else if (got == 0) {
                idle = 1;
            } else if (errno != EINTR && errno != EAGAIN) {
                tunnel_open = 0;
            }
        } else if (fds[1].revents & (POLLERR | POLLNVAL)) {
            tunnel_open = 0;
        }
    }
    if (fd >= 0) close(fd);
}

JNIEXPORT void JNICALL Java_com_quararix_vpn_core_VpnHandlers_disconnect(JNIEnv *env, jobject self) {
    if (ensure_pipe()) {
        char c = 1;
        ssize_t ignored = write(wake_pipe[1], &c, 1);
        (void) ignored;
    }
}

JNIEXPORT jlongArray JNICALL Java_com_quararix_vpn_core_VpnHandlers_getStat(JNIEnv *env, jobject self) {
    jlong values[2];
    values[0] = (jlong) __atomic_load_n(&stat_packets, __ATOMIC_SEQ_CST);
    values[1] = (jlong) __atomic_load_n(&stat_bytes, __ATOMIC_SEQ_CST);
    jlongArray result = (*env)->NewLongArray(env, 2);
    if (result != NULL) {
        (*env)->SetLongArrayRegion(env, result, 0, 2, values);
    }
    return result;
}

/* Starts a non-blocking TCP connect; returns the socket, or -1 when it failed at once. */
static int start_connect(const char *host, int port) {
    struct addrinfo hints, *res = NULL;
    char port_text[16];
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port_text, sizeof(port_text), "%d", port);
    if (host == NULL || getaddrinfo(host, port_text, &hints, &res) != 0 || res == NULL) {
        return -1;
    }
    int s = socket(res->ai_family, SOCK_STREAM, 0);
    if (s >= 0) {
        fcntl(s, F_SETFL, fcntl(s, F_GETFL) | O_NONBLOCK);
        if (connect(s, res->ai_addr, res->ai_addrlen) != 0 && errno != EINPROGRESS) {
            close(s);
            s = -1;
        }
    }
    freeaddrinfo(res);
    return s;
}

JNIEXPORT void JNICALL Java_com_quararix_vpn_core_VpnHandlers_sendPing(JNIEnv *env, jobject self, jint mode,
        jobjectArray names, jobjectArray values, jintArray ports, jintArray results) {
    jsize count = names != NULL ? (*env)->GetArrayLength(env, names) : 0;
    jsize port_count = ports != NULL ? (*env)->GetArrayLength(env, ports) : 0;
    if (results == NULL || count == 0) return;
    jint *port_list = port_count > 0 ? (*env)->GetIntArrayElements(env, ports, NULL) : NULL;
    jint *latency = calloc((size_t) count, sizeof(jint));
    char **hosts = calloc((size_t) count, sizeof(char *));
    for (jsize i = 0; i < count; i++) {
        latency[i] = -1;
        jstring name = (jstring) (*env)->GetObjectArrayElement(env, names, i);
        if (name != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
            hosts[i] = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, name, chars);
            (*env)->DeleteLocalRef(env, name);
        }
    }
    /* every server tries its ports one after another; all servers are timed at the same time */
    int *sock = malloc(sizeof(int) * (size_t) count);
    int *next_port = calloc((size_t) count, sizeof(int));
    long long *started = calloc((size_t) count, sizeof(long long));
    struct pollfd *fds = calloc((size_t) count, sizeof(struct pollfd));
    for (jsize i = 0; i < count; i++) {
        sock[i] = -1;
        while (sock[i] < 0 && next_port[i] < port_count) {
            started[i] = now_us();
            sock[i] = start_connect(hosts[i], port_list[next_port[i]++]);
        }
    }
    long long deadline = now_us() + PING_TIMEOUT_MS * 1000LL;
    for (;;) {
        int open = 0;
        for (jsize i = 0; i < count; i++) {
            fds[i].fd = sock[i];
            fds[i].events = POLLOUT;
            fds[i].revents = 0;
            if (sock[i] >= 0) open++;
        }
        long long left = (deadline - now_us()) / 1000;
        if (open == 0 || left <= 0) break;
        if (poll(fds, (nfds_t) count, (int) left) < 0 && errno != EINTR) break;
        for (jsize i = 0; i < count; i++) {
            if (sock[i] < 0 || fds[i].revents == 0) continue;
            int err = 0;
            socklen_t err_len = sizeof(err);
            getsockopt(sock[i], SOL_SOCKET, SO_ERROR, &err, &err_len);
            long long took = now_us() - started[i];
            close(sock[i]);
            sock[i] = -1;
            if (err == 0) {
                /* whole milliseconds, rounded up, so a reachable server never reads as 0 */
                latency[i] = (jint) ((took + 999) / 1000);
                if (latency[i] < 1) latency[i] = 1;
            } else {
                while (sock[i] < 0 && next_port[i] < port_count) {
                    started[i] = now_us();
                    sock[i] = start_connect(hosts[i], port_list[next_port[i]++]);
                }
            }
        }
    }
    for (jsize i = 0; i < count; i++) {
        if (sock[i] >= 0) close(sock[i]);
        free(hosts[i]);
    }
    jsize result_count = (*env)->GetArrayLength(env, results);
    (*env)->SetIntArrayRegion(env, results, 0, result_count < count ? result_count : count, latency);
    if (port_list != NULL) (*env)->ReleaseIntArrayElements(env, ports, port_list, JNI_ABORT);
    free(fds);
    free(started);
    free(next_port);
    free(sock);
    free(hosts);
    free(latency);
}
