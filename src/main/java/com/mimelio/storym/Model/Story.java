/*
 * Plain data holder for three public, mutable strings: type, thumb, url.
 */
package com.mimelio.storym.Model;

public class Story {
    public String type, thumb, url;

    /**
     * Stores each argument unchanged, with no null or format checks.
     */
    public Story(String type, String thumb, String url) {
        this.type = type;
        this.thumb = thumb;
        this.url = url;
    }
}
