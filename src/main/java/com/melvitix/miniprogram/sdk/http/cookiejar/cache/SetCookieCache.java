package com.melvitix.miniprogram.sdk.http.cookiejar.cache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

/**
 * In-memory cookies, one per name, domain, path, secure and host-only flags: a newer cookie with
 * the same identity replaces the older one.
 */
public class SetCookieCache implements Iterable<Cookie> {

    private final Set<Identity> cookies = new HashSet<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            Identity identity = new Identity(cookie);
            cookies.remove(identity);
            cookies.add(identity);
        }
    }

    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        final Iterator<Identity> it = cookies.iterator();
        return new Iterator<Cookie>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Cookie next() {
                return it.next().cookie;
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }

    private static final class Identity {
        final Cookie cookie;

        Identity(Cookie cookie) {
            this.cookie = cookie;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Identity)) {
                return false;
            }
            Cookie that = ((Identity) other).cookie;
            return that.name().equals(cookie.name()) && that.domain().equals(cookie.domain())
                    && that.path().equals(cookie.path()) && that.secure() == cookie.secure()
                    && that.hostOnly() == cookie.hostOnly();
        }

        @Override
        public int hashCode() {
            int hash = 17;
            hash = 31 * hash + cookie.name().hashCode();
            hash = 31 * hash + cookie.domain().hashCode();
            hash = 31 * hash + cookie.path().hashCode();
            hash = 31 * hash + (cookie.secure() ? 0 : 1);
            hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
            return hash;
        }
    }
}
