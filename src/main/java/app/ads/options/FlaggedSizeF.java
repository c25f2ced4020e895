/*
 * SizeSpec subtype whose constructor ignores its flag and both sizes.
 */
package app.ads.options;

import core.SizeSpec;

public final class FlaggedSizeF extends SizeSpec {
    public FlaggedSizeF(boolean flag, int firstSize, int secondSize) {}
}
