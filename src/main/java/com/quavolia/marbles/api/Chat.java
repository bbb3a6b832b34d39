/*
 * Serializable chat message holding its id, the sender's user id, creation time and text.
 */
package com.quavolia.marbles.api;

import java.io.Serializable;
import java.time.Instant;

public class Chat implements Serializable {
    private static final long serialVersionUID = 8948035364941662243L;
    public long id;
    public String userId;
    public Instant created;
    public String message;
}
