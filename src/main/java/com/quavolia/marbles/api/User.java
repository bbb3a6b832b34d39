/*
 * Serializable user record holding id, username and numeric rating.
 */
package com.quavolia.marbles.api;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 8948035364941662243L;
    public String id;
    public String username;
    public long rating;
}
