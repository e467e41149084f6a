// Stand-in for the MPush Java client's listener: connection, handshake, bind and push events.
// Called on the client's own connection thread.
package com.mpush.api;

public interface ClientListener {

    void onConnected(Client client);

    void onDisConnected(Client client);

    /** heartbeat: interval in ms the server asked for. */
    void onHandshakeOk(Client client, int heartbeat);

    /** content: the pushed bytes; messageId > 0 asks for an ack(messageId). */
    void onReceivePush(Client client, byte[] content, int messageId);

    void onKickUser(String deviceId, String userId);

    void onBind(boolean success, String userId);

    void onUnbind(boolean success, String userId);
}
