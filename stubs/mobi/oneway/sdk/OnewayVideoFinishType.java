// Stand-in for the Oneway ad SDK (mobi.oneway.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
    COMPLETED, SKIPPED, ERROR
}
