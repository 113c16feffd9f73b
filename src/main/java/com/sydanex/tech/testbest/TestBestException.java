/*
 * Checked exception that carries an int type code alongside the usual message and cause; each
 * constructor passes the message and cause on to Exception and stores the type. ERROR_DEFAULT
 * gives callers a ready code value.
 */
package com.sydanex.tech.testbest;

public class TestBestException extends Exception {
    public static final int
    ERROR_DEFAULT = -1;
    /**
     * Set by every constructor; nothing in this class reads it back.
     */
    private int type;

    public TestBestException(int type) {
        this.type = type;
    }

    public TestBestException(String detailMessage, int type) {
        super(detailMessage);
        this.type = type;
    }

    public TestBestException(String detailMessage, Throwable throwable, int type) {
        super(detailMessage, throwable);
        this.type = type;
    }

    public TestBestException(Throwable throwable, int type) {
        super(throwable);
        this.type = type;
    }


    /**
     * Protected, so only subclasses can turn off suppression or stack-trace capture.
     */
    protected TestBestException(String detailMessage, Throwable throwable,
                                boolean enableSuppression, boolean writableStackTrace,
                                int type) {
        super(detailMessage, throwable, enableSuppression, writableStackTrace);
        this.type = type;
    }

}
