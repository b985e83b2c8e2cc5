package helper;

/** The H5 chat's connection states by code, and the joining of script pieces. */
public final class ConcatHelper {

    /** 1 page requested, 2 the agent answers, 3 cut off (blocked or page missing), 4 left while connected. */
    private static final String[] STATES = {"", "connecting", "connected", "disconnected", "left"};

    private ConcatHelper() {
    }

    public static String stateOf(int code) {
        return STATES[code];
    }

    public static String concat(String head, String text, String tail) {
        return head + text + tail;
    }
}
