package listener;

/** What the chat input bar reports; action 1 is "send". */
public interface OnBottomActionListener {
    void onAction(int type);
}
