/*
 * Map key pairing a required feed with an optional name, whose equals and hashCode agree and treat
 * two null names as equal.
 */
package com.caldetor.livechess.webserver.api;

public final class SubscriptionKey {
    private String feed;
    private String name;

    public SubscriptionKey(String feed, String name) {
        // hashCode and equals dereference feed without a check, so null is rejected here.
        if (feed == null)
            throw new IllegalArgumentException("Feed may not be null");
        this.feed = feed;
        this.name = name;
    }

    public String getFeed() {
        return feed;
    }

    public String getName() {
        return name;
    }

    public int hashCode() {
        // XOR of both hashes; a null name adds nothing, so the key for feed "a" and a null name
        // hashes like "a".hashCode().
        int retv = feed.hashCode();
        if (name != null) {
            retv ^= name.hashCode();
        }
        return retv;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof SubscriptionKey) {
            SubscriptionKey that = (SubscriptionKey) obj;
            return this.feed.equals(that.feed)
                    && (this.name == null ? that.name == null : this.name.equals(that.name));
        }
        return false;
    }
}
