// Stand-in for the MPush Java client's connection handle (made by ClientConfig.create()).
package com.mpush.api;

public interface Client {

    /** Connects to serverHost:serverPort in the background and keeps the connection up. */
    void start();

    /** Closes the connection; start() may be called again. */
    void stop();

    /** Stops for good and drops the listener. */
    void destroy();

    boolean isRunning();

    /** Binds the user with tags (may be null); the result comes in ClientListener.onBind. */
    void bindUser(String userId, String tags);

    /** Unbinds the bound user; the result comes in ClientListener.onUnbind. */
    void unbindUser();

    /** Tells the server the push with this id was received. */
    void ack(int messageId);
}
