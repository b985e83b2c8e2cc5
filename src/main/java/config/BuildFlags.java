package config;

public final class BuildFlags {

    /** 1 turns on the H5 test channels (swt, kst) for new chats. */
    public static Integer webTestMode = 0;

    private BuildFlags() {
    }
}
