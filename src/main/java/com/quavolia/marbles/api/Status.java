/*
 * Holds a status string together with an API name and code.
 */
package com.quavolia.marbles.api;

public class Status {
    public String status;
    public String apiName;
    public int apiCode;
}
