/*
 * Checked exception that carries an error message text from the server.
 */
package com.raldeto.maiysdk.net;

public class ServerException  extends Exception{
    public ServerException(String msg) {
        super(msg);
    }
}
