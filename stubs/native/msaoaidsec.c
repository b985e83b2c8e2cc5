/*
 * Stand-in for libmsaoaidsec, the MSA OAID SDK's native library (not served). The app only loads it
 * (System.loadLibrary("msaoaidsec")); the SDK's Java stand-in in stubs/java needs nothing from it.
 */
int msaoaidsec_loaded(void) {
    return 1;
}
