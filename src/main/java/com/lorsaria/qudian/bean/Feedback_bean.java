/*
 * Request body for a feedback post: user id, message, contact text and source, as public fields,
 * each with a setter.
 */
package com.lorsaria.qudian.bean;

public class Feedback_bean {

    public String uid;
    public String content;
    public String contacts;
    public String source;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
