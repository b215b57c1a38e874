/*
 * Carries a version string, an int save flag and a URL, each exposed through a getter and a setter
 * that assign without checks.
 */
package com.lorsaria.qudian.bean;

public class Main_class {

    /**
     * Kept as text, so any version comparison falls to the caller.
     */
    private String versions;
    private int issave;
    private String url;

    public String getVersions() {
        return versions;
    }

    public int getIssave() {
        return issave;
    }

    public String getUrl() {
        return url;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public void setIssave(int issave) {
        this.issave = issave;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
