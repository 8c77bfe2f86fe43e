/*
 * Stand-in for nfxcore, the app's native proxy core. The real library is a
 * full proxy engine that can't be had here. This one answers the same JNI
 * calls from com.jalvirix.app.RustCore with a plain TCP relay (inbound port
 * on 127.0.0.1 -> first outbound's address and port) and a TCP connect timer
 * for node latency.
 */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define DIAL_TIMEOUT_MS 10000

struct conn {
    int cfd, sfd;       /* client side, outbound side (-1 while dialing) */
    int dead;           /* set by stop; checked once the dial returns */
    char host[256], port[12];
    struct conn *next;
};

static char *dat_dir;   /* kept as init asks; the relay itself needs no data files */

static pthread_mutex_t ctl_lock = PTHREAD_MUTEX_INITIALIZER;  /* start/stop */
static pthread_mutex_t conn_lock = PTHREAD_MUTEX_INITIALIZER; /* conns list */
static atomic_int running;
static int listen_fd = -1;
static pthread_t accept_thread;
static char out_host[256], out_port[12];
static struct conn *conns;
static atomic_llong up_bytes, down_bytes;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    if (!u) return NULL;
    char *d = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return d;
}

/* --- Minimal JSON scanning: enough to pull a port and an address. --- */

static const char *skip_ws(const char *p) {
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    return p;
}

/* Copy of the {...} object starting at p (after whitespace), or NULL.
 * Braces inside strings don't count toward the nesting. */
static char *object_at(const char *p) {
    p = skip_ws(p);
    if (*p != '{') return NULL;
    int depth = 0, in_str = 0;
    for (const char *q = p; *q; q++) {
        if (in_str) {
            if (*q == '\\' && q[1]) q++;
            else if (*q == '"') in_str = 0;
        } else if (*q == '"') {
            in_str = 1;
        } else if (*q == '{') {
            depth++;
        } else if (*q == '}' && --depth == 0) {
            size_t n = (size_t)(q - p) + 1;
            char *o = malloc(n + 1);
            if (o) { memcpy(o, p, n); o[n] = '\0'; }
            return o;
        }
    }
    return NULL;
}

/* Start of the value of the first "key": in s, or NULL. A match not followed
 * by a colon is a string value, not a key, so the search goes on. */
static const char *value_of(const char *s, const char *key) {
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    for (const char *p = strstr(s, pat); p; p = strstr(p + 1, pat)) {
        const char *v = skip_ws(p + strlen(pat));
        if (*v == ':') return skip_ws(v + 1);
    }
    return NULL;
}

/* Copy of the first object in the array under key, e.g. inbounds[0]. */
static char *first_in_array(const char *s, const char *key) {
    const char *v = value_of(s, key);
    return v && *v == '[' ? object_at(v + 1) : NULL;
}

/* Port under "port" in obj, as a number or a quoted number; -1 if absent. */
static int read_port(const char *obj) {
    const char *v = value_of(obj, "port");
    if (!v) return -1;
    if (*v == '"') v++;
    char *end;
    long n = strtol(v, &end, 10);
    return end != v && n > 0 && n < 65536 ? (int)n : -1;
}

/* First "address" and "port" inside an outbound object, as strings for
 * getaddrinfo. Covers plain, settings.vnext[0] and settings.servers[0]. */
static int read_target(const char *obj, char *host, size_t hlen, char *port, size_t plen) {
    const char *v = value_of(obj, "address");
    int p = read_port(obj);
    if (!v || *v != '"' || p < 0) return 0;
    const char *e = strchr(++v, '"');
    if (!e || e == v || (size_t)(e - v) >= hlen) return 0;
    memcpy(host, v, (size_t)(e - v));
    host[e - v] = '\0';
    snprintf(port, plen, "%d", p);
    return 1;
}

/* --- Sockets --- */

/* Non-blocking connect that gives up at deadline; leaves fd blocking again. */
static int connect_by(int fd, const struct addrinfo *ai, long long deadline) {
    int fl = fcntl(fd, F_GETFL);
    if (fl < 0 || fcntl(fd, F_SETFL, fl | O_NONBLOCK) != 0) return -1;
    if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
        if (errno != EINPROGRESS) return -1;
        struct pollfd p = { .fd = fd, .events = POLLOUT };
        int r;
        do {
            long long left = deadline - now_ms();
            if (left <= 0) return -1;
            r = poll(&p, 1, (int)left);
        } while (r < 0 && errno == EINTR);
        int err = 0;
        socklen_t len = sizeof err;
        if (r <= 0 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) != 0 || err) return -1;
    }
    return fcntl(fd, F_SETFL, fl) == 0 ? 0 : -1;
}

/* Hands fd to RustCore.protectSocket so the app's VPN keeps it out of the
 * tunnel. Best effort: with no VPN up it fails, and the connect still goes
 * ahead. Any Java exception is cleared so it doesn't surface on return. */
static void protect(JNIEnv *env, jclass cls, int fd) {
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "protectSocket", "(I)I");
    if (m) (*env)->CallStaticIntMethod(env, cls, m, (jint)fd);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* Connected fd to host:port within timeout_ms (all resolved addresses share
 * the budget), or -1. env is NULL on relay threads, which skip protect. */
static int dial(const char *host, const char *port, int timeout_ms, JNIEnv *env, jclass cls) {
    struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *res;
    long long deadline = now_ms() + timeout_ms;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    int fd = -1;
    for (struct addrinfo *ai = res; ai && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        if (env) protect(env, cls, fd);
        if (connect_by(fd, ai, deadline) != 0) { close(fd); fd = -1; }
    }
    freeaddrinfo(res);
    return fd;
}

static int send_all(int fd, const char *b, size_t n) {
    while (n > 0) {
        /* MSG_NOSIGNAL: a peer gone away must not raise SIGPIPE in the VM. */
        ssize_t w = send(fd, b, n, MSG_NOSIGNAL);
        if (w < 0 && errno == EINTR) continue;
        if (w <= 0) return -1;
        b += w;
        n -= (size_t)w;
    }
    return 0;
}

/* Copies both ways until both sides have finished. EOF on one side becomes a
 * half-close on the other; an error ends the whole connection. */
static void pump(int cfd, int sfd) {
    struct pollfd p[2] = { { .fd = cfd, .events = POLLIN }, { .fd = sfd, .events = POLLIN } };
    const int to[2] = { sfd, cfd };
    atomic_llong *count[2] = { &up_bytes, &down_bytes };
    char buf[16384];
    int open = 2;
    while (open > 0) {
        if (poll(p, 2, -1) < 0) {
            if (errno == EINTR) continue;
            return;
        }
        for (int i = 0; i < 2; i++) {
            if (p[i].fd < 0 || !p[i].revents) continue;
            ssize_t n = recv(p[i].fd, buf, sizeof buf, 0);
            if (n < 0 && errno == EINTR) continue;
            if (n < 0) return;
            if (n == 0) {
                shutdown(to[i], SHUT_WR);
                p[i].fd = -1;   /* poll ignores negative fds */
                open--;
                continue;
            }
            /* Counted before forwarding, so whoever has seen the bytes
             * arrive also sees them in the next query. */
            atomic_fetch_add(count[i], (long long)n);
            if (send_all(to[i], buf, (size_t)n) != 0) return;
        }
    }
}

static void *relay(void *arg) {
    struct conn *c = arg;
    int sfd = dial(c->host, c->port, DIAL_TIMEOUT_MS, NULL, NULL);

    /* Publish sfd so stop can shut it down; if stop already ran, do it here. */
    pthread_mutex_lock(&conn_lock);
    c->sfd = sfd;
    if (c->dead && sfd >= 0) shutdown(sfd, SHUT_RDWR);
    pthread_mutex_unlock(&conn_lock);

    if (sfd >= 0) pump(c->cfd, sfd);

    /* Unlink before closing, so stop never shuts down a reused fd number. */
    pthread_mutex_lock(&conn_lock);
    struct conn **pp = &conns;
    while (*pp != c) pp = &(*pp)->next;
    *pp = c->next;
    pthread_mutex_unlock(&conn_lock);
    close(c->cfd);
    if (sfd >= 0) close(sfd);
    free(c);
    return NULL;
}

static void *accept_loop(void *arg) {
    (void)arg;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    for (;;) {
        int cfd = accept(listen_fd, NULL, NULL);
        if (cfd < 0) {
            if (!atomic_load(&running)) break;
            /* Transient failure such as a full fd table: pause, don't spin. */
            if (errno != EINTR && errno != ECONNABORTED) poll(NULL, 0, 50);
            continue;
        }
        struct conn *c = calloc(1, sizeof *c);
        int ok = 0;
        if (c) {
            c->cfd = cfd;
            c->sfd = -1;
            memcpy(c->host, out_host, sizeof c->host);
            memcpy(c->port, out_port, sizeof c->port);
            /* Linked under the lock the new thread needs to unlink itself. */
            pthread_mutex_lock(&conn_lock);
            pthread_t t;
            ok = atomic_load(&running) && pthread_create(&t, &attr, relay, c) == 0;
            if (ok) { c->next = conns; conns = c; }
            pthread_mutex_unlock(&conn_lock);
        }
        if (!ok) { close(cfd); free(c); }
    }
    pthread_attr_destroy(&attr);
    return NULL;
}

/* --- JNI entry points (static natives of com.jalvirix.app.RustCore) --- */

JNIEXPORT jint JNICALL Java_com_jalvirix_app_RustCore_nativeInit(JNIEnv *env, jclass cls, jstring dir) {
    (void)cls;
    char *d = dup_jstring(env, dir);
    struct stat st;
    if (!d || stat(d, &st) != 0 || !S_ISDIR(st.st_mode)) {
        free(d);
        return 1;
    }
    free(dat_dir);
    dat_dir = d;
    return 0;
}

/* Returns 1 for an unreadable config, 2 when already running (start does
 * not restart; stop first), 3 when the inbound port can't be bound. */
JNIEXPORT jint JNICALL Java_com_jalvirix_app_RustCore_nativeStart(JNIEnv *env, jclass cls, jstring json) {
    (void)cls;
    char *cfg = dup_jstring(env, json);
    char *in = cfg ? first_in_array(cfg, "inbounds") : NULL;
    char *out = cfg ? first_in_array(cfg, "outbounds") : NULL;
    char host[256], port[12];
    int in_port = in ? read_port(in) : -1;
    int ok = in_port > 0 && out && read_target(out, host, sizeof host, port, sizeof port);
    free(cfg); free(in); free(out);
    if (!ok) return 1;

    pthread_mutex_lock(&ctl_lock);
    int rc = 0;
    if (atomic_load(&running)) {
        rc = 2;
        goto done;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    int one = 1;
    struct sockaddr_in sa = { .sin_family = AF_INET, .sin_port = htons((unsigned short)in_port) };
    sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (fd < 0 || setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one) != 0
        || bind(fd, (struct sockaddr *)&sa, sizeof sa) != 0 || listen(fd, 128) != 0) {
        if (fd >= 0) close(fd);
        rc = 3;
        goto done;
    }
    memcpy(out_host, host, sizeof out_host);
    memcpy(out_port, port, sizeof out_port);
    listen_fd = fd;
    atomic_store(&running, 1);
    if (pthread_create(&accept_thread, NULL, accept_loop, NULL) != 0) {
        atomic_store(&running, 0);
        close(fd);
        listen_fd = -1;
        rc = 3;
    }
done:
    pthread_mutex_unlock(&ctl_lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_jalvirix_app_RustCore_nativeStop(JNIEnv *env, jclass cls) {
    (void)env; (void)cls;
    pthread_mutex_lock(&ctl_lock);
    if (atomic_load(&running)) {
        atomic_store(&running, 0);
        /* On Linux, shutdown() on a listener wakes the thread blocked in accept(). */
        shutdown(listen_fd, SHUT_RDWR);
        pthread_join(accept_thread, NULL);
        close(listen_fd);
        listen_fd = -1;
        /* Relay threads see EOF or errors, then unlink, close and exit on their own. */
        pthread_mutex_lock(&conn_lock);
        for (struct conn *c = conns; c; c = c->next) {
            c->dead = 1;
            shutdown(c->cfd, SHUT_RDWR);
            if (c->sfd >= 0) shutdown(c->sfd, SHUT_RDWR);
        }
        pthread_mutex_unlock(&conn_lock);
    }
    pthread_mutex_unlock(&ctl_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalvirix_app_RustCore_nativeIsRunning(JNIEnv *env, jclass cls) {
    (void)env; (void)cls;
    return atomic_load(&running) ? 1 : 0;
}

/* Milliseconds to complete a TCP connect to the outbound, or -1. Takes an
 * outbound object, or a whole config whose outbounds[0] is used. */
JNIEXPORT jlong JNICALL
Java_com_jalvirix_app_RustCore_nativeTestNodeLatency(JNIEnv *env, jclass cls, jstring json, jint timeout_ms) {
    char *s = dup_jstring(env, json);
    char *ob = s ? first_in_array(s, "outbounds") : NULL;
    if (s && !ob) ob = object_at(s);
    char host[256], port[12];
    jlong rc = -1;
    if (ob && read_target(ob, host, sizeof host, port, sizeof port)) {
        long long t0 = now_ms();
        int fd = dial(host, port, timeout_ms, env, cls);
        if (fd >= 0) {
            rc = (jlong)(now_ms() - t0);
            close(fd);
        }
    }
    free(ob); free(s);
    return rc;
}

JNIEXPORT jlong JNICALL Java_com_jalvirix_app_RustCore_nativeQueryUpload(JNIEnv *env, jclass cls) {
    (void)env; (void)cls;
    return (jlong)atomic_exchange(&up_bytes, 0);
}

JNIEXPORT jlong JNICALL Java_com_jalvirix_app_RustCore_nativeQueryDownload(JNIEnv *env, jclass cls) {
    (void)env; (void)cls;
    return (jlong)atomic_exchange(&down_bytes, 0);
}
