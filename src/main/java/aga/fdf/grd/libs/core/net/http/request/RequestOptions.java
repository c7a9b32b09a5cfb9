/*
 * Mutable pair of strings, both null until set. HttpRequester joins them as group/name for its log
 * label, so an unset pair logs as null/null.
 */
package aga.fdf.grd.libs.core.net.http.request;

/**
 * Names a request: its group (the part of the SDK asking) and name, sent with it and logged when
 * it fails.
 */
public class RequestOptions {

    private String group;
    private String name;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
