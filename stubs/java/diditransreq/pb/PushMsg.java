/*
 * Stand-in for the push channel's protobuf message (outside code that can't be had here); the
 * SDK only names it in PushConnection's listener, and no push channel runs here.
 */
package diditransreq.pb;

public final class PushMsg {
}
