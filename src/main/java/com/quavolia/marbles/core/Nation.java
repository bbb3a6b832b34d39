/*
 * Nations a player can be listed under, each with a display name.
 */
package com.quavolia.marbles.core;

import org.apache.commons.lang.StringUtils;

public enum Nation {

    ENGLAND,
    SCOTLAND,
    WALES,
    N_IRELAND,
    IRELAND,
    CHINA,
    AUSTRALIA;

    /**
     * N_IRELAND becomes "N ireland": lower-cased, first letter capitalised, underscores turned to
     * spaces.
     */
    public String getName() {
        return StringUtils.replace(StringUtils.capitalize(toString().toLowerCase()), "_", " ");
    }
}
