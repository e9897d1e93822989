/*
 * Stand-in for the printer maker's native I/O library "hprtio", which can't be had here.
 * It holds only the calls that IOPortStream makes for a TCP/IP port, and does the real work over
 * a TCP socket for the string "NET,ip=<host>,port=<n>". Every call returns 0 on success and a
 * non-zero error code otherwise; any other protocol is refused.
 */
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define E_PROTOCOL 1
#define E_HANDLE 2
#define E_CONNECT 3
#define E_IO 4

typedef struct port {
    char host[256];
    char service[16];
    int fd;
    struct port *next;
} port_t;

/* Live handles: a call on a handle that was destroyed, or never made, is refused. */
static port_t *ports = NULL;
static pthread_mutex_t ports_lock = PTHREAD_MUTEX_INITIALIZER;

static int is_live(port_t *p) {
    port_t *q;
    pthread_mutex_lock(&ports_lock);
    for (q = ports; q != NULL && q != p; q = q->next)
        ;
    pthread_mutex_unlock(&ports_lock);
    return p != NULL && q == p;
}

int hprt_io_port_creator(void **port, const char *protocol) {
    port_t *p;
    int n = 0;
    if (port == NULL || protocol == NULL)
        return E_HANDLE;
    p = calloc(1, sizeof(port_t));
    if (p == NULL)
        return E_HANDLE;
    if (sscanf(protocol, "NET,ip=%255[^,],port=%15[0-9]%n", p->host, p->service, &n) != 2
            || protocol[n] != '\0') {
        free(p);
        return E_PROTOCOL;
    }
    p->fd = -1;
    pthread_mutex_lock(&ports_lock);
    p->next = ports;
    ports = p;
    pthread_mutex_unlock(&ports_lock);
    *port = p;
    return 0;
}

int hprt_io_open(void *port) {
    port_t *p = port;
    struct addrinfo hints, *res, *ai;
    if (!is_live(p))
        return E_HANDLE;
    if (p->fd >= 0)
        return 0;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(p->host, p->service, &hints, &res) != 0)
        return E_CONNECT;
    for (ai = res; ai != NULL && p->fd < 0; ai = ai->ai_next) {
        p->fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (p->fd >= 0 && connect(p->fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            close(p->fd);
            p->fd = -1;
        }
    }
    freeaddrinfo(res);
    return p->fd >= 0 ? 0 : E_CONNECT;
}

int hprt_io_write(void *port, const unsigned char *buf, int offset, int size, int *written) {
    port_t *p = port;
    ssize_t n;
    *written = 0;
    if (!is_live(p) || p->fd < 0)
        return E_HANDLE;
    n = send(p->fd, buf + offset, size, MSG_NOSIGNAL);
    if (n < 0)
        return E_IO;
    *written = (int) n;
    return 0;
}

int hprt_io_flush(void *port) {
    return is_live(port) ? 0 : E_HANDLE;
}

/* Waits about 100 ms at most and reports 0 bytes when nothing came. */
int hprt_io_read(void *port, unsigned char *buf, int offset, int size, int *read) {
    port_t *p = port;
    struct pollfd pfd;
    ssize_t n;
    *read = 0;
    if (!is_live(p) || p->fd < 0)
        return E_HANDLE;
    pfd.fd = p->fd;
    pfd.events = POLLIN;
    n = poll(&pfd, 1, 100);
    if (n < 0)
        return E_IO;
    if (n == 0)
        return 0;
    n = recv(p->fd, buf + offset, size, 0);
    if (n <= 0)
        return E_IO;
    *read = (int) n;
    return 0;
}

int hprt_io_close(void *port) {
    port_t *p = port;
    if (!is_live(p))
        return E_HANDLE;
    if (p->fd >= 0)
        close(p->fd);
    p->fd = -1;
    return 0;
}

int hprt_io_port_destroy(void *port) {
    port_t **link;
    int found = 0;
    pthread_mutex_lock(&ports_lock);
    for (link = &ports; *link != NULL; link = &(*link)->next) {
        if (*link == port) {
            *link = ((port_t *) port)->next;
            found = 1;
            break;
        }
    }
    pthread_mutex_unlock(&ports_lock);
    if (!found)
        return E_HANDLE;
    if (((port_t *) port)->fd >= 0)
        close(((port_t *) port)->fd);
    free(port);
    return 0;
}
