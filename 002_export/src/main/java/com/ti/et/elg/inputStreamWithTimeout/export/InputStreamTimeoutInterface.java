/*
 * Declares one operation through which implementers receive an integer timeout.
 */
package com.ti.et.elg.inputStreamWithTimeout.export;

public interface InputStreamTimeoutInterface {
    /**
     * Units and handling of zero or negative values are left to implementers.
     */
    public void setTimeout(int timeout);
}
