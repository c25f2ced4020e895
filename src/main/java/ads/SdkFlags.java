/*
 * Holds the flag definition for the SDK core location and its default value.
 */
package ads;

public abstract class SdkFlags {
    public static final FlagDefinition sdkCoreLocationFlag = FlagDefinition.define("gads:sdk_core_location", "https://127.0.0.1/");

}
